/*
 * A ListView that reports vertical scroll changes to a ScrollListener. On each touch event it
 * reports the difference between the last recorded scrollY and the current one. After a finger
 * lift it polls every 5 ms and reports 0 once scrollY matches the last recorded value.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SceneListView extends ListView {

	public interface ScrollListener {
		void onScroll(int deltaY);
	}

	ScrollListener scrollListener = null;
	/**
	 * The scrollY seen at the latest touch event; the handler compares against this value.
	 */
	int lastScrollY = 0;

	public SceneListView(Context context) {
		super(context);
	}

	public SceneListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SceneListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each message checks again and schedules the next one 5 ms later until scrollY equals
	 * lastScrollY.
	 */
	Handler scrollHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			if (getScrollY() != lastScrollY) {
				sendMessageDelayed(obtainMessage(), 5);
			} else {
				if (scrollListener != null) {
					scrollListener.onScroll(0);
				}
			}
		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The delta is positive when scrollY fell, e.g. 30 recorded and 10 now gives 20.
		int deltaY = lastScrollY - getScrollY();
		lastScrollY = getScrollY();
		if (scrollListener != null) {
			scrollListener.onScroll(deltaY);
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				// Polling starts only on finger lift, so settling movement after release is
				// tracked.
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
				break;

			default:
				break;
		}

		return super.onTouchEvent(ev);
	}
}
