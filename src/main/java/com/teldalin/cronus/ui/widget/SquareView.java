/*
 * Makes a SimpleDraweeView always square, with its height taken from its width.
 */
package com.teldalin.cronus.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.dodola.rocoo.Hack;
import com.facebook.drawee.view.SimpleDraweeView;

public class SquareView extends SimpleDraweeView {

  public SquareView(Context context) {
    super(context);
    Class<Hack> hackClass = Hack.class;
  }

  public SquareView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Class<Hack> hackClass = Hack.class;
  }

  public SquareView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Class<Hack> hackClass = Hack.class;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public SquareView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    Class<Hack> hackClass = Hack.class;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width is resolved from the parent's width spec alone, with a minimum of 0. The same
    // EXACTLY spec is then passed for both dimensions, so the parent's height spec is ignored. For
    // example, a 360 px wide slot gives a 360x360 view even in a wrap_content row.
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
        getDefaultSize(0, heightMeasureSpec));
    int childWidthSize = getMeasuredWidth();
    widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
    heightMeasureSpec = widthMeasureSpec;
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
