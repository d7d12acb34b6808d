/*
 * Grid whose items can be dragged to a new cell. On touch-down, startDrag runs at once when
 * dragMode is on; otherwise a DragLongClickListener carrying the down event is installed.
 * startDrag copies the touched cell into a bitmap and shows it 1.2 times larger in a separate
 * window that follows the finger. It also blanks the cell with a dashed background. While the
 * finger moves, reorderItems slides the cells between the start and the finger with translate
 * animations. On up or cancel the window is removed, targetPosition records the drop cell, and the
 * adapter, which must be a DragGridAdapter, shows the dragged item again.
 */
package com.teldalin.cronus.ui.center;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.dodola.rocoo.Hack;

public class DragGridView extends GridView {
	// 震动
	private Vibrator vibrator;
	public int downX;
	public int downY;
	private View dragView = null;// 拖拽元素view
	private View dragItem = null; // 拖拽元素item
	private WindowManager windowManager = null;// window管理者
	private WindowManager.LayoutParams dragLayoutParams = null;// window的参数
	public int dragPosition;
	private int numColumns = 4;
	private int rowCount;
	private int itemCount;
	private int remainder;
	private int animPosition;
	private int itemWidth;
	private int itemHeight;
	int startPosition, targetPosition;
	String animationInfo;
	boolean dragMode;
	private int grabOffsetX;// 点击的x位置与空间左边的距离
	private int grabOffsetY;// 点击的y位置与空间顶边的距离
	int rawOffsetX;
	int rawOffsetY;// 点击点与屏幕距离
	private double dragScale = 1.2;// 拖拽倍数
	/**
	 * This is slack added to each animated shift. init scales thresholdX by screen density, so 15
	 * at density 2.0 becomes 30.
	 */
	private int thresholdX = 15, thresholdY = 15;
	public int lastDownX, lastDownY;
	boolean dragStarted = false;

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		Class<Hack> hackClass = Hack.class;
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		Class<Hack> hackClass = Hack.class;
	}

	public DragGridView(Context context) {
		super(context);
		init(context);
		Class<Hack> hackClass = Hack.class;
	}

	/**
	 * Each constructor calls this once, after field initializers have set thresholdX to 15; a
	 * second call would scale it again.
	 */
	public void init(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// density密度比例
		float density = context.getResources().getDisplayMetrics().density;
		// 横向阈值由dp换算为像素
		thresholdX = (int) (thresholdX * density + 0.5f);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The touch point is recorded here because onTouchEvent handles touches only once a
			// drag is active, and startDrag reads downX and downY to compute the grab offset.
			lastDownX = (int) ev.getX();
			lastDownY = (int) ev.getY();
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			prepareDrag(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drag handling runs only while the overlay exists and a real cell was grabbed; otherwise
		// GridView handles the event alone.
		if (dragView != null && dragPosition != AdapterView.INVALID_POSITION) {
			super.onTouchEvent(ev);
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getX();
				lastDownX = (int) ev.getX();
				downY = (int) ev.getY();
				lastDownY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				moveDragView(x, y, (int) ev.getRawX(), (int) ev.getRawY());// 移动view
				if (!dragStarted) {
					reorderItems(x, y); // 重新排序
				}
				if (pointToPosition(x, y) != AdapterView.INVALID_POSITION) {

				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				removeDragView();
				updateTargetPosition(x, y);
				this.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setDragMode(boolean isDrag) {
		dragMode = isDrag;
	}

	private void moveDragView(int x, int y, int rawX, int rawY) {
		if (dragView != null) {
			// The overlay turns semi-transparent on the first move and is placed at screen
			// coordinates minus the grab offset, so the finger keeps the same spot on the picture.
			dragLayoutParams.alpha = 0.6f;
			dragLayoutParams.x = rawX - grabOffsetX; // 拖拽window随着触摸点移动
			dragLayoutParams.y = rawY - grabOffsetY;// 拖拽window随着触摸点移动
			windowManager.updateViewLayout(dragView, dragLayoutParams);
		}
	}

	private void updateTargetPosition(int x, int y) {
		targetPosition = pointToPosition(x, y);
		DragGridAdapter adapter = (DragGridAdapter) getAdapter();
		adapter.setDragItemVisible(true);
		adapter.notifyDataSetChanged();
	}

	public void prepareDrag(MotionEvent ev) {
		if (dragMode)
			startDrag(-1, ev);
		else
			setOnItemLongClickListener(new DragLongClickListener(this, ev));
	}

	protected boolean startDrag(int index, MotionEvent ev) {
		int startX = (int) ev.getX();
		int startY = (int) ev.getY();
		// An index of -1 means the cell under the touch point is used; any other index is used
		// directly.
		if (-1 == index)
			dragPosition = pointToPosition(startX, startY);
		else
			dragPosition = index;
		startPosition = dragPosition;

		// This returns false when the touch hit no cell, leaving everything except dragPosition
		// and startPosition unchanged.
		if (startPosition <= AdapterView.INVALID_POSITION)
			return false;
		// getChildAt counts visible children, so the adapter position is shifted by the first
		// visible one. The child must be a TextView.
		View item = getChildAt(dragPosition - getFirstVisiblePosition());

		TextView itmText = (TextView) item;
		itmText.setSelected(true);
		itmText.setEnabled(false);
		// 可以拖动
		itemHeight = item.getHeight();// 得到item的高度
		itemWidth = item.getWidth();// 得到item的宽度
		itemCount = getCount();// 得到item的数目
		rowCount = itemCount / numColumns;
		remainder = itemCount % numColumns;
		// This rounds rowCount up: 10 items in 4 columns give 2 full rows plus a remainder of 2,
		// so 3 rows.
		if (remainder != 0)
			rowCount += 1;
		if (dragPosition != AdapterView.INVALID_POSITION) {
			grabOffsetX = downX - item.getLeft(); // 触摸点与item左侧边距
			grabOffsetY = downY - item.getTop();// 触摸点与item顶侧边距

			rawOffsetX = (int) (ev.getRawX() - startX);
			rawOffsetY = (int) (ev.getRawY() - startY);
			dragItem = item;
			item.setDrawingCacheEnabled(true);// 开启item的DrawingCache
			Bitmap dragBitmap = Bitmap.createBitmap(item.getDrawingCache());// 创建第一层镜像的拷贝
			// The cache is dropped right after copying, so the overlay depends only on the copied
			// bitmap.
			item.setDrawingCacheEnabled(false);
			item.destroyDrawingCache();// 清除DrawingCache
			vibrator.vibrate(50);// 震动
			showDragView(dragBitmap, (int) ev.getRawX(), (int) ev.getRawY());// 显示拖拽镜像
			hideDragItem();// 开始适配器拖动
			itmText.setText(null);
			itmText.setBackgroundResource(R.drawable.bg_channel_dash);

			dragStarted = false;
			// Stops parents from taking the move events. This is released on ACTION_UP or ACTION_CANCEL.
			this.requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	public void showDragView(Bitmap dragBitmap, int x, int y) {
		// Any previous overlay is cleared first, so at most one drag window exists.
		removeDragView();
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragLayoutParams.x = x - grabOffsetX;
		dragLayoutParams.y = y - grabOffsetY;
		// For example, a 100 by 60 bitmap gives a 120 by 72 window.
		dragLayoutParams.width = (int) (dragScale * dragBitmap.getWidth());// 宽度
		dragLayoutParams.height = (int) (dragScale * dragBitmap.getHeight());// 高度
		// The window is neither focusable nor touchable, so touches keep reaching this grid while
		// the overlay sits above it.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT; // 透明背景
		dragLayoutParams.windowAnimations = 0;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(dragBitmap);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(iv, dragLayoutParams);
		dragView = iv;
	}

	private void removeDragView() {
		// This is a no-op when no overlay is showing, so up and cancel can both call it.
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST bound this large lets GridView measure every row, so its height covers all
		// items instead of scrolling internally.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private void hideDragItem() {
		DragGridAdapter adapter = (DragGridAdapter) getAdapter();
		adapter.setDragItemVisible(false);
	}

	public Animation createMoveAnimation(float x, float y) {
		// Shifts are fractions of the view's own width and height; for example, x = -1.2 moves it
		// 1.2 widths left. fillAfter keeps the view there after the 300 ms.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, y);
		anim.setFillAfter(true);
		anim.setDuration(300);
		return anim;
	}

	public void reorderItems(int x, int y) {
		int position = pointToPosition(x, y);
		if (position <= AdapterView.INVALID_POSITION) {
			return;
		}
		if (position != AdapterView.INVALID_POSITION && position != dragPosition) { // 与拖动开始的位置进行比较
			targetPosition = position;
			if (dragPosition != startPosition)
				dragPosition = startPosition;
			int offset = 0;
			if (dragPosition != startPosition && dragPosition == targetPosition) {
				offset = 0;
			} else {
				offset = targetPosition - dragPosition;// 跨度，如果往左跨了2格子，偏移量就为负2
			}
			if (offset != 0) {
				int leap = Math.abs(offset);// 相隔多少
				if (position == dragPosition) {
					return;
				}
				// Each step spans one cell plus the threshold as a fraction of it: thresholdX 30
				// with itemWidth 150 gives 1.2 widths.
				float maxOffsetX = (float) thresholdX / itemWidth + 1;
				float maxOffsetY = (float) thresholdY / itemHeight + 1;

				Log.d("x_vlaue", "x_vlaue = " + maxOffsetX);
				// Every cell from just past the start up to the target is animated. On forward
				// drags cells move left, but a first-column cell that is not on the start's row
				// moves three steps right and one up, to the end of the row above. With 4 columns,
				// start 1 and target 6, cells 2 and 3 go left, 4 goes right and up, and 5 and 6 go
				// left.
				for (int j = 0; j < leap; j++) {
					float shiftX = 0;
					float shiftY = 0;
					if (offset > 0) {
						animPosition = dragPosition + j + 1;
						if ((dragPosition / numColumns) == (animPosition / numColumns)) {// 直线
							shiftX = -maxOffsetX;
							shiftY = 0;
						} else if ((animPosition % 4) == 0) {// 转弯
							shiftX = maxOffsetX * 3;
							shiftY = -maxOffsetY;
						} else {// 平滑
							shiftX = -maxOffsetX;
							shiftY = 0;
						}
					} else {
						// 位置减一
						animPosition = dragPosition - j - 1;
						// Backward drags mirror this: cells move right, and a last-column cell
						// that is not on the start's row moves three steps left and one down.
						if ((dragPosition / numColumns) == (animPosition / numColumns)) {
							shiftX = maxOffsetX;
							shiftY = 0;
						} else if (((animPosition + 1) % 4) == 0) {// 转弯
							shiftX = -maxOffsetX * 3;
							shiftY = maxOffsetY;
						} else {
							shiftX = maxOffsetX;
							shiftY = 0;
						}
					}
					View moveView = getChildAt(animPosition);
					Animation animation = createMoveAnimation(shiftX, shiftY);
					moveView.startAnimation(animation);
					if (animPosition == targetPosition)
						animationInfo = animation.toString();
					animation.setAnimationListener(new DragAnimationListener(this));
				}
			}
		}
	}
}
