/*
 * A Fresco drawee view that loads an image by URL and hands zoom and pan handling to a
 * PhotoViewAttacher, which every constructor creates. Each layout pushes the image's actual bounds
 * and the view's size into the attacher. Each draw then applies the attacher's matrix before the
 * normal drawee drawing. Touches reach the attacher only while attacherEnabled is true. getBitmap
 * renders the top-level drawable at the size of the bounds recorded at the last layout.
 */
package com.teldalin.cronus.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLES10;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PhotoView extends GenericDraweeView {

	/**
	 * Package-visible and false by default, so touches go to the drawee view's own handling until
	 * it is switched on.
	 */
	boolean attacherEnabled = false;
	/**
	 * Static, so one query result serves every PhotoView; 0 means the GL limit has not been read
	 * yet.
	 */
	private static int maxTextureSize = 0;
	private final RectF displayRect = new RectF();
	private final RectF viewRect = new RectF();

	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		super(context);
		initAttacher();

	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttacher();
	}

	public PhotoView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
		initAttacher();
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttacher();
	}

	public void setImageUrl(String url) {
		if (maxTextureSize == 0) {
			// Query the largest texture size supported, falling back to 2048
			int[] maxTextureSizeA = new int[1];
			GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeA, 0);
			maxTextureSize = maxTextureSizeA[0] > 0 ? maxTextureSizeA[0] : 2048;
		}
		// The resize options cap the decoded width and height at the texture limit, e.g. at 2048 a
		// larger image is scaled down to fit 2048 by 2048; progressive rendering lets partial
		// scans show while loading.
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true)
				.setResizeOptions(new ResizeOptions(maxTextureSize, maxTextureSize))
				.build();

		// A new listener and controller are built per call; setOldController hands the current
		// controller to the builder so it can be reused.
		PhotoControllerListener controllerListener = new PhotoControllerListener(this);
		PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
				.setImageRequest(imageRequest).setOldController(getController()).setAutoPlayAnimations(true).setTapToRetryEnabled(true)
				.setControllerListener(controllerListener);
		setController(builder.build());
	}

	private void initAttacher() {
		attacher = new PhotoViewAttacher(this, new PhotoViewAttacherListener(this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving and restoring around the concat keeps the attacher's matrix confined to this
		// drawing pass.
		int saveCount = canvas.save();
		canvas.concat(attacher.getDrawMatrix());
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}

	public Bitmap getBitmap() {

		Drawable mDrawable = getTopLevelDrawable();

		Bitmap bitmap = null;

		if (mDrawable != null) {
			// The size comes from displayRect as filled by updateAttacherRects, so it reflects the
			// image bounds from the last layout, truncated to whole pixels.
			int intrinsicWidth = (int) displayRect.width();
			int intrinsicHeight = (int) displayRect.height();
			bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			// The old bounds are restored afterwards so the drawable keeps its on-screen
			// placement.
			Rect oldBounds = mDrawable.copyBounds();
			mDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
			mDrawable.draw(canvas);

			// Restore the bounds
			mDrawable.setBounds(oldBounds);
		}
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (attacherEnabled) {
			// While enabled, the event is consumed and the drawee view's own touch handling is
			// skipped.
			attacher.onTouch(this, event);
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The rects are refreshed after every layout, so the attacher tracks size changes.
		updateAttacherRects();
	}

	/**
	 * Fills displayRect with the placed image's actual bounds and viewRect with the whole view
	 * from the origin, then passes the same two RectF objects to the attacher on each call.
	 */
	final void updateAttacherRects() {
		getHierarchy().getActualImageBounds(displayRect);
		viewRect.set(0, 0, getWidth(), getHeight());

		attacher.setDisplayRect(displayRect);
		attacher.setViewRect(viewRect);
	}

}
