/*
 * Switches CommentActivity between the keyboard and the emoticon pages, with
 * activity.emoticonShown as the flag that KeyListener and InputTouchListener read as well.
 */
package com.teldalin.cronus.ui.news.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The emoticon button: shows the emoticon pages in the keyboard's place, or puts them away for
 * the keyboard.
 */
class EmoticonClickListener implements View.OnClickListener {

    private final CommentActivity activity;

    EmoticonClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommentActivity.CommentInputHolder holder = activity.inputHolder;
        if (activity.emoticonShown) {
            activity.resetInput(holder, false);
            // The input gets focus first so the keyboard opens on it.
            holder.inputEdit.requestFocus();
            holder.inputManager.showSoftInput(holder.inputEdit, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // The keyboard is hidden before the pages show so the two never share the screen;
            // LayoutListener gives the pages the keyboard's last height.
            holder.inputManager.hideSoftInputFromWindow(holder.inputEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            holder.emoticonPager.setVisibility(View.VISIBLE);
            holder.pageIndicator.setVisibility(View.VISIBLE);
            // The button turns into an edit icon, offering the way back to typing.
            holder.emoticonButton.setImageResource(android.R.drawable.ic_menu_edit);
            activity.emoticonShown = true;
        }
    }
}
