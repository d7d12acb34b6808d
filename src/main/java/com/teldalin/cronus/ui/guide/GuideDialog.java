/*
 * A plain Dialog whose whole content is one centred text view. The dialog listens to taps on that
 * view and dismisses itself.
 */
package com.teldalin.cronus.ui.guide;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The comment guide over a news page: comments fly by as a barrage; a tap closes it.
 */
public class GuideDialog extends Dialog implements View.OnClickListener {

    public GuideDialog(Context context) {
        super(context);
        TextView guide = new TextView(context);
        guide.setText("评论会变成弹幕从屏幕飘过，点右下角的按钮可以关掉弹幕");
        guide.setTextColor(Color.WHITE);
        // The colour is ARGB with an alpha of 0xCC, so the page shows dimly through the black.
        guide.setBackgroundColor(0xCC000000);
        guide.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so this margin looks smaller on denser screens.
        guide.setPadding(48, 48, 48, 48);
        guide.setOnClickListener(this);
        setContentView(guide);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
