/*
 * Click handler for the emoticon button: after the shared throttle check, it toggles the emoticon
 * panel, with the image picker as the panel it replaces.
 */
package com.teldalin.cronus.ui.comment;

class EmoticonToggleClickListener extends CommentFragment.ThrottledClickListener {
    final CommentFragment commentFragment;

    EmoticonToggleClickListener(final CommentFragment commentFragmentArg) {
        commentFragmentArg.super();
        commentFragment = commentFragmentArg;
    }

    @Override
    public void onThrottledClick() {
        commentFragment.togglePanel(commentFragment.emoticonLayout, commentFragment.imagePickerLayout);
    }
}
