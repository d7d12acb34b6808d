package com.teldalin.cronus.ui.widget.Danmu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The barrage layer over a news page: each comment flies once from the right edge to the left
 * on one of a few lines.
 */
public class DanmuView extends FrameLayout {

    static final int LINES = 4;

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts one comment across the view on the given line (0 at the top); it leaves the view
     * after durationMillis.
     */
    void shoot(CharSequence text, int line, long durationMillis) {
        final TextView item = new TextView(getContext());
        item.setText(text);
        item.setSingleLine(true);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setBackgroundColor(0x66000000);
        int lineHeight = (int) (28 * getResources().getDisplayMetrics().density);
        item.setPadding(lineHeight / 3, 0, lineHeight / 3, 0);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, lineHeight);
        params.topMargin = (line % LINES) * lineHeight * 3 / 2;
        addView(item, params);
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        item.setTranslationX(getWidth());
        item.animate().translationX(-item.getMeasuredWidth()).setDuration(durationMillis)
                .setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(item);
                    }
                });
    }

    /**
     * Takes every comment off the view at once.
     */
    void clear() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
    }
}
