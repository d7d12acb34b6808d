/*
 * Horizontal scroller that shows or hides a left and a right arrow image to hint whether more
 * content lies past either edge. Both onScrollChanged and updateArrowVisibility set the arrows
 * from the content width, the screen width and a position. onScrollChanged calls
 * updateArrowVisibility first and then runs its own checks, so when those checks pass, its
 * settings are the ones that remain. Nothing changes unless the activity is present and not
 * finishing and the views each method needs are set.
 */
package com.teldalin.cronus.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class ColumnHorizontalScrollView extends HorizontalScrollView{

	/** Context */
	private Activity activity;
	
	/** 屏幕宽度 */
	private int screenWidth = 0;
	
	/** 整个布局 */
	private View contentView;
	
	/** 左边按钮 */
	private View leftView;
	
	/** 右边按钮 */
	private View rightView;
	
	/** 左边箭头*/
	private ImageView leftArrow;
	
	/** 右边箭头*/
	private ImageView rightArrow;
	
	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * scrollview 对应位置，左右两边的符号做相应的改变*
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateArrowVisibility();
		// Arrow views are read and changed only while the host activity is present and not
		// finishing.
		if(activity != null && !activity.isFinishing()){
			if(contentView != null && leftArrow != null && rightArrow !=null && rightView != null && leftView != null)
			{
				//如果布局长度不超过屏幕长度，去除左右箭头
				if (contentView.getWidth() <= screenWidth) {
					leftArrow.setVisibility(View.GONE);
					rightArrow.setVisibility(View.GONE);
				}
				//如果滚动条在左边，显示右箭头；如果滚动条在右边，显示左箭头；如果滚动条在中间，左右箭头都显示
				if (l == 0) {
					leftArrow.setVisibility(View.GONE);
					rightArrow.setVisibility(View.VISIBLE);
				} else {
					// The right end is reached when the remaining content plus the right button
					// and the left offset exactly fill the screen. With content 1500, screen 1080,
					// right button 60 and left offset 0, this happens at l = 480, since 1500 - 480
					// + 60 + 0 = 1080, so only the left arrow shows.
					if (contentView.getWidth() - l + rightView.getWidth() + leftView.getLeft() == screenWidth) {
						leftArrow.setVisibility(View.VISIBLE);
						rightArrow.setVisibility(View.GONE);
					}else{
						leftArrow.setVisibility(View.VISIBLE);
						rightArrow.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * 根据当前位置更新左右箭头的显示
	 */
	public void updateArrowVisibility() {
		if(activity != null && !activity.isFinishing())
		{
			if(contentView != null){
				// Both specs are 0, meaning UNSPECIFIED with no size, so the measured width is the
				// content's natural width rather than one limited by the parent.
				measure(0, 0);
				//如果屏幕宽度不小于测量宽度，去除左右箭头
				if (screenWidth >= getMeasuredWidth()) {
					leftArrow.setVisibility(View.GONE);
					rightArrow.setVisibility(View.GONE);
				}
				//如果滚动条在左边，显示右箭头；如果滚动条在右边，显示左箭头；如果滚动条在中间，左右箭头都显示
				if (getLeft() == 0) {
					leftArrow.setVisibility(View.GONE);
					rightArrow.setVisibility(View.VISIBLE);
				} else {
					if (getRight() == getMeasuredWidth() - screenWidth) {
						leftArrow.setVisibility(View.VISIBLE);
						rightArrow.setVisibility(View.GONE);
					}else{
						leftArrow.setVisibility(View.VISIBLE);
						rightArrow.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
