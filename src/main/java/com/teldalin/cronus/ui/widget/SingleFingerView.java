/*
 * Shows one image inside a frame, with a push handle centred on its bottom-right corner and a
 * close button centred on its top-left corner. One finger either drags the image or, through the
 * handle, scales and rotates it around its centre. The constructor reads optional XML attributes
 * into fields, inflates the layout and wires the listeners. onSizeChanged then sizes and places
 * all three views. ImageDragListener moves the image and both buttons by the same finger delta.
 * ImageRotateScaleListener resizes and rotates the image from the handle's position relative to
 * the image centre, then repositions both buttons. Both listeners work by rewriting FrameLayout
 * margins, so each child must carry FrameLayout.LayoutParams.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teldalin.cronus.R;
import com.dodola.rocoo.Hack;

public class SingleFingerView extends FrameLayout {


	private ImageView imageView;
	private ImageView closeView;
	private ImageView pushView;
	private Drawable imageDrawable;
	private float imageWidth;
	private float imageHeight;
	private Drawable pushDrawable;
	private float pushWidth;
	private float pushHeight;
	private Drawable closeDrawable;
	/**
	 * Pixels per dp, from applyDimension of 1 dip. For example it is 3.0 on a 3x screen, so a 200
	 * dp default becomes 600 px.
	 */
	private float density;
	/**
	 * When true, onSizeChanged centres the image and ignores marginLeft and marginTop.
	 */
	private boolean centered = true;
	private int marginLeft = 0;
	private int marginTop = 0;

	public SingleFingerView(Context context) {
		this(context, null);
		Class<Hack> hackClass = Hack.class;
	}

	public SingleFingerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		Class<Hack> hackClass = Hack.class;
	}

	public SingleFingerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Computed before readAttributes, because the attribute defaults there are multiplied by
		// it.
		density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources()
				.getDisplayMetrics());

		// Attributes are read before the drawables are applied below; the sizes they set are used
		// only later, in onSizeChanged.
		readAttributes(context, attrs);
		View content = View.inflate(context, R.layout.single_finger_view, null);
		// The content fills this frame, so the margins later written on its children are offsets
		// from this view's top-left corner.
		addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		closeView = (ImageView) content.findViewById(R.id.close_view);
		closeView.setOnClickListener(new CloseClickListener(this));

		pushView = (ImageView) content.findViewById(R.id.push_view);
		imageView = (ImageView) content.findViewById(R.id.image_view);
		// The handle gets the rotate/scale listener, which needs the image and close views so it
		// can move them along with the handle.
		pushView.setOnTouchListener(new ImageRotateScaleListener(imageView,
				closeView));
		imageView.setOnTouchListener(new ImageDragListener());
		imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// A drawable left null by the attributes keeps whatever image the inflated layout set.
		if (imageDrawable != null) {
			imageView.setImageDrawable(imageDrawable);
		}
		if (pushDrawable != null) {
			pushView.setImageDrawable(pushDrawable);
		}
		if (closeDrawable != null) {
			closeView.setImageDrawable(closeDrawable);
		}
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While disabled, no child receives touches and the event is reported as unhandled, so
		// dragging and rotating stop.
		if (isEnabled()) {
			return super.dispatchTouchEvent(ev);
		}

		return false;
	}

	public void setOnItemListener(OnItemListener l) {
		itemListener = l;
	}

	/**
	 * With null attrs, every field keeps its initial value: sizes 0, margins 0 and centered true.
	 * Only attributes that are actually set come back from getIndex, so a field whose attribute is
	 * not set stays unchanged; for example imageWidth stays 0 until setImage runs.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.SingleFingerView);
		if (arr == null) {
			return;
		}

		int count = arr.getIndexCount();
		for (int i = 0; i < count; i++) {
			int index = arr.getIndex(i);
			// Indices are positions in the R.styleable.SingleFingerView array. Each matched index
			// fills one field, and any other index is ignored.
			if (index == 9) {
				centered = arr.getBoolean(index, true);
			} else if (index == 0) {
				imageDrawable = arr.getDrawable(index);
			} else if (index == 2) {
				imageHeight = arr.getDimension(index, 200 * density);
			} else if (index == 1) {
				imageWidth = arr.getDimension(index, 200 * density);
			} else if (index == 3) {
				pushDrawable = arr.getDrawable(index);
			} else if (index == 4) {
				pushWidth = arr.getDimension(index, 50 * density);
			} else if (index == 5) {
				pushHeight = arr.getDimension(index, 50 * density);
			} else if (index == 8) {
				marginLeft = (int) arr.getDimension(index, 0 * density);
			} else if (index == 7) {
				marginTop = (int) arr.getDimension(index, 0 * density);
			} else if (index == 6) {
				closeDrawable = arr.getDrawable(index);
			}
		}

		// recycle hands the array back to the framework, so arr must not be read after this line.
		arr.recycle();
	}

	/**
	 * Re-places the image and both buttons from the stored sizes, overwriting any margins and
	 * sizes left by dragging or scaling, though not the rotation. Example: for w=1080, h=1920 and
	 * a centred 600x600 image, left=240 and top=660. A 150 px handle then gets margins
	 * 240+600-75=765 and 660+600-75=1185, and the close button gets 165 and 585.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero or negative size would place the image at meaningless offsets, so it is ignored
		// and the last placement is kept.
		if (w <= 0 || h <= 0) {
			return;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView
				.getLayoutParams();
		params.width = (int) imageWidth;
		params.height = (int) imageHeight;
		int left = 0;
		int top = 0;
		if (centered) {
			left = w / 2 - params.width / 2;
			top = h / 2 - params.height / 2;
		} else {
			// Non-centred mode honours only positive margins; a zero or negative margin leaves the
			// image at 0 on that axis.
			if (marginLeft > 0) {
				left = marginLeft;
			}
			if (marginTop > 0) {
				top = marginTop;
			}
		}
		params.leftMargin = left;
		params.topMargin = top;

		imageView.setLayoutParams(params);

		FrameLayout.LayoutParams pushParams = (FrameLayout.LayoutParams) pushView
				.getLayoutParams();
		pushParams.width = (int) pushWidth;
		pushParams.height = (int) pushHeight;
		pushParams.leftMargin = (int) (params.leftMargin + imageWidth - pushWidth
				/ 2);
		pushParams.topMargin = (int) (params.topMargin + imageHeight - pushHeight
				/ 2);
		pushView.setLayoutParams(pushParams);

		FrameLayout.LayoutParams closeParams = (LayoutParams) closeView
				.getLayoutParams();
		// The close button reuses the handle's size, because there is no separate close size.
		closeParams.width = (int) pushWidth;
		closeParams.height = (int) pushHeight;
		closeParams.leftMargin = (int) (params.leftMargin - pushWidth / 2);
		closeParams.topMargin = (int) (params.topMargin - pushHeight / 2);
		closeView.setLayoutParams(closeParams);
	}

	/**
	 * Swaps in a drawable resource at the given pixel size and resets the rotation to 0, keeping
	 * the current top-left margin. It then re-anchors the handle on the new bottom-right corner
	 * and the close button on the top-left corner. The stored width and height are also used by
	 * the next onSizeChanged.
	 */
	public void setImage(int image, int width, int height) {

		imageDrawable = getResources().getDrawable(image);
		imageWidth = width;
		imageHeight = height;
		imageView.setRotation(0);
		imageView.setImageDrawable(imageDrawable);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView
				.getLayoutParams();
		params.width = width;
		params.height = height;
		// params was changed in place, so a layout pass must be requested explicitly.
		imageView.requestLayout();

		FrameLayout.LayoutParams pushParams = (FrameLayout.LayoutParams) pushView
				.getLayoutParams();
		pushParams.leftMargin = (int) (params.leftMargin + width - pushWidth / 2);
		pushParams.topMargin = (int) (params.topMargin + height - pushHeight / 2);
		pushView.setLayoutParams(pushParams);

		FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeView
				.getLayoutParams();
		closeParams.leftMargin = (int) (params.leftMargin - pushWidth / 2);
		closeParams.topMargin = (int) (params.topMargin - pushHeight / 2);
		closeView.setLayoutParams(closeParams);
	}
	
	/**
	 * Blanks all three ImageViews and forgets their drawables, but the views and their touch
	 * listeners stay in place. A later setImage restores the image while the buttons remain blank.
	 */
	public void clearImages() {
		imageView.setImageDrawable(null);
		closeView.setImageDrawable(null);
		pushView.setImageDrawable(null);
		imageDrawable = null;
		closeDrawable = null;
		pushDrawable = null;
	}
	
	/**
	 * Drops the images and the listener of a stamp whose screen is going away.
	 */
	public void release() {
		clearImages();
		itemListener = null;
	}

	/**
	 * A hidden handle receives no touches, so rotating and scaling stop while dragging the image
	 * still works.
	 */
	public void setButtonVisibility (int visibility) {
		closeView.setVisibility(visibility);
		pushView.setVisibility(visibility);
	}

	/**
	 * Static, so it reaches the image and close views only through the constructor; the handle
	 * itself arrives as v in onTouch. The values captured on ACTION_DOWN are the baseline that
	 * every ACTION_MOVE scales and rotates from, so each move is measured against the start of the
	 * gesture, not the previous move.
	 */
	static class ImageRotateScaleListener implements OnTouchListener {

		private View imageView;

		private FrameLayout.LayoutParams pushParams;
		private FrameLayout.LayoutParams imageParams;
		private FrameLayout.LayoutParams closeParams;
		private View closeView;

		/** imageView中心点 */
		private Point center;

		/** 触控点 */
		private Point startPoint;

		/** imageView起始width height left top */
		int imageBaseWidth;
		int imageBaseHeight;
		int imageBaseLeft;
		int imageBaseTop;
		int imageBaseRotation;
		/**
		 * Rotation added by the current gesture, in degrees from 0 to 360. It is kept between
		 * moves so that a NaN acos can be resolved to 0 or 180 from the previous value.
		 */
		double angle;
		/** closeView、pushView 起始 left top */
		int closeLeft, closeTop, pushLeft, pushTop;
		int pushWidth, pushHeight;

		/**
		 * -1 means no position has been recorded yet, so the first move is not treated as a small
		 * step.
		 */
		float lastRawX = -1;
		float lastRawY = -1;

		public ImageRotateScaleListener(View imageView, View closeView) {
			this.imageView = imageView;
			this.closeView = closeView;
			Class<Hack> hackClass = Hack.class;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				pushParams = (FrameLayout.LayoutParams) v.getLayoutParams();
				imageParams = (FrameLayout.LayoutParams) imageView
						.getLayoutParams();
				closeParams = (FrameLayout.LayoutParams) closeView
						.getLayoutParams();
				// The finger in this frame's coordinates: the handle's margins plus the touch
				// offset inside the handle.
				startPoint = touchPoint(pushParams, event);
				imageBaseWidth = imageParams.width;
				imageBaseHeight = imageParams.height;
				imageBaseLeft = imageParams.leftMargin;
				imageBaseTop = imageParams.topMargin;
				// Truncated to whole degrees; each move adds the gesture angle to this base.
				imageBaseRotation = (int) imageView.getRotation();
				pushLeft = pushParams.leftMargin;
				pushTop = pushParams.topMargin;
				closeLeft = closeParams.leftMargin;
				closeTop = closeParams.topMargin;
				pushWidth = pushParams.width;
				pushHeight = pushParams.height;
				lastRawX = event.getRawX();
				lastRawY = event.getRawY();
				computeCenter();
				break;
			case MotionEvent.ACTION_MOVE:
				// 手指移动很小时不处理
				final float currX = event.getRawX();
				final float currY = event.getRawY();
				// Moves under 5 px on both axes since the last handled move are dropped, so tiny
				// jitter does not re-layout.
				if (lastRawX != -1 && Math.abs(currX - lastRawX) < 5
						&& Math.abs(currY - lastRawY) < 5) {
					break;
				}
				lastRawX = currX;
				lastRawY = currY;

				Point c = center;
				Point s = startPoint;
				Point e = touchPoint(pushParams, event);
				float differS = distance(c, s);
				float differE = distance(c, e);

				// Scale factor is the distance from the centre now divided by that distance at
				// touch-down. For example, 300 px at the start and 450 px now gives 1.5, so a
				// 400x400 base becomes 600x600.
				float diff = differE / differS;

				int width = (int) (diff * imageBaseWidth);
				int height = (int) (diff * imageBaseHeight);
				// Shifting by half the growth keeps the centre fixed; in the example above, left
				// and top each move back by (600-400)/2 = 100 px.
				int left = imageBaseLeft - (width - imageBaseWidth) / 2;
				int top = imageBaseTop - (height - imageBaseHeight) / 2;

				imageParams.leftMargin = left;
				imageParams.topMargin = top;
				imageParams.width = width;
				imageParams.height = height;
				imageView.setLayoutParams(imageParams);

				// 已知三角形三边求角
				double a = Math.acos(((s.x - c.x) * (e.x - c.x) + (s.y - c.y)
						* (e.y - c.y))
						/ (differS * differE))
						* 180 / Math.PI;
				// The acos argument is the dot product over both distances, giving 0 to 180
				// degrees. It turns NaN when rounding of the two-decimal distances pushes the
				// argument past ±1, or when a distance is 0.
				if (Double.isNaN(a)) {
					// 当a 为 nan的时候有可能是180度也有可能是没有变化
					if (angle >= 90 && angle <= 270) {
						a = 180;
					} else {
						a = 0;
					}
				} else if ((e.y - c.y) * (s.x - c.x) < (s.y - c.y)
						* (e.x - c.x)) {
					// A negative cross product means the finger turned counter-clockwise on
					// screen. The angle is then mirrored, for example 30 becomes 330, which the
					// clockwise setRotation shows as a 30 degree turn back.
					a = 360 - a;
				}
				angle = a;
				// 限制角度的范围在0-360之间
				final float rotation = (float) (angle + imageBaseRotation) % 360;
				// The sum of base and gesture angle is wrapped into [0,360); for example a base of
				// 300 plus 90 gives 30.
				imageView.setRotation(rotation);

				// 调整两个操作按钮的位置
				Point imageRightBottom = new Point(imageView.getLeft()
						+ imageView.getWidth(), imageView.getTop()
						+ imageView.getHeight());
				// The image's unrotated bottom-right corner is turned by the full rotation about
				// the centre, and the handle is centred on that point.
				Point newPos = rotatePoint(c, imageRightBottom, rotation);
				int lastBtnLeft = pushParams.leftMargin;
				int lastBtnTop = pushParams.topMargin;
				pushParams.leftMargin = newPos.x - pushWidth / 2;
				pushParams.topMargin = newPos.y - pushHeight / 2;
				v.setLayoutParams(pushParams);

				// The close button moves by the opposite of the handle's step, keeping it roughly
				// mirrored through the centre.
				closeParams.leftMargin = closeParams.leftMargin
						- (pushParams.leftMargin - lastBtnLeft);
				closeParams.topMargin = closeParams.topMargin
						- (pushParams.topMargin - lastBtnTop);
				closeView.setLayoutParams(closeParams);

				break;
			}
			return false;
		}

		// 点b绕点o旋转r度后的位置
		private Point rotatePoint(Point o, Point b, float r) {
			// acos((b.x-o.x)/radius) gives b's angle in 0..180 degrees only, which fits a corner
			// that lies below the centre on screen. r degrees are added to it and the point is
			// rebuilt. Example: o=(0,0), b=(100,100) gives radius 141.42 and 45 degrees; with r=90
			// the result is about (-100,100).
			final float radius = distance(o, b);
			final double angleTemp = r * Math.PI / 180;
			int x = (int) (o.x + radius
					* Math.cos(angleTemp + Math.acos((b.x - o.x) / radius)));
			int y = (int) (o.y + radius
					* Math.sin(angleTemp + Math.acos((b.x - o.x) / radius)));
			Point p = new Point(x, y);
			return p;
		}

		// 点的原点位置是左上角
		private Point touchPoint(FrameLayout.LayoutParams params,
				MotionEvent event) {
			// getX and getY are relative to the handle, so adding the handle's margins gives a
			// point in the parent frame.
			return new Point(params.leftMargin + (int) event.getX(),
					params.topMargin + (int) event.getY());
		}

		// 两点的距离
		private float distance(Point a, Point b) {
			// Rounded down to two decimals by scaling by 100, casting to int and dividing; for
			// example points 3 and 4 apart give 5.0.
			return (int) (Math.sqrt((float) ((a.x - b.x) * (a.x - b.x) + (a.y - b.y)
					* (a.y - b.y))) * 100) / 100.0f;
		}

		private void computeCenter() {
			// Uses the laid-out position and size rather than the layout params, so the centre
			// comes from the last completed layout.
			int x = imageView.getLeft() + imageView.getWidth() / 2;
			int y = imageView.getTop() + imageView.getHeight() / 2;

			center = new Point(x, y);
		}
	}

	/**
	 * Inner class, so it can reach pushView, closeView and itemListener. The params are fetched on
	 * the first touch-down and reused, because every later change writes to these same objects.
	 * Each touch-down records the start margins, and each move adds the finger delta to all three
	 * views, so the image and both buttons move as one.
	 */
	class ImageDragListener implements OnTouchListener {

		FrameLayout.LayoutParams imageParams;
		FrameLayout.LayoutParams pushParams;
		FrameLayout.LayoutParams closeParams;

		/** 触控点 */
		Point touchStart;

		/** imageView起始left top */
		int imageLeft;
		int imageTop;

		/** closeView、pushView 起始 left top */
		int closeLeft, closeTop, pushLeft, pushTop;

		ImageDragListener() {
			Class<Hack> hackClass = Hack.class;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (imageParams == null) {
					imageParams = (FrameLayout.LayoutParams) v
							.getLayoutParams();
				}
				if (pushParams == null) {
					pushParams = (FrameLayout.LayoutParams) pushView
							.getLayoutParams();
				}
				if (closeParams == null) {
					closeParams = (FrameLayout.LayoutParams) closeView
							.getLayoutParams();
				}
				touchStart = touchPoint(event);
				imageLeft = imageParams.leftMargin;
				imageTop = imageParams.topMargin;

				pushLeft = pushParams.leftMargin;
				pushTop = pushParams.topMargin;

				closeLeft = closeParams.leftMargin;
				closeTop = closeParams.topMargin;

				if (itemListener != null) {
					// Every touch-down on the image reports index 1 to the listener.
					itemListener.onItemTouched(SingleFingerView.this, 1);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Point current = touchPoint(event);

				// Raw screen coordinates keep the delta independent of the image moving under the
				// finger. For example, a finger going from (500,800) to (560,780) shifts
				// everything 60 px right and 20 px up.
				float left = current.x - touchStart.x;
				float top = current.y - touchStart.y;

				imageParams.leftMargin = (int) (imageLeft + left);
				imageParams.topMargin = (int) (imageTop + top);
				v.setLayoutParams(imageParams);

				pushParams.leftMargin = (int) (pushLeft + left);
				pushParams.topMargin = (int) (pushTop + top);
				pushView.setLayoutParams(pushParams);

				closeParams.leftMargin = (int) (closeLeft + left);
				closeParams.topMargin = (int) (closeTop + top);
				closeView.setLayoutParams(closeParams);

				break;
			}
			return false;
		}

		private Point touchPoint(MotionEvent event) {
			return new Point((int) event.getRawX(), (int) event.getRawY());
		}
	}

	/**
	 * Null until setOnItemListener is called; release sets it back to null, after which
	 * touch-downs notify nobody.
	 */
	OnItemListener itemListener = null;

	/**
	 * Receives touch-downs on the image together with this view; the only index this class ever
	 * passes is 1.
	 */
	public static interface OnItemListener {
		public void onItemTouched(View v, int index);
	}
}
