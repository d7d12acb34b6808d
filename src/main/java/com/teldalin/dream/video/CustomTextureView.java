/*
 * Sizes a TextureView so it keeps the aspect ratio of the video size it was given, within the
 * limits of the parent's measure specs. setVideoSize and setRotation request a new layout only
 * when their value really changes. onMeasure swaps the two specs for quarter-turn rotations, so
 * the ratio is fitted inside the rotated frame.
 */
package com.teldalin.dream.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class CustomTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;

    public CustomTextureView(Context context) {
        super(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float rotation = getRotation();
        // At 90 or 270 degrees the view is drawn sideways, so the parent's width limit applies to
        // its height and the other way round.
        if (rotation == 90 || rotation == 270) {
            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }

        // Until both video dimensions are positive, these spec-based defaults are the final size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                // Cross-multiplying compares the two ratios without dividing. With both specs
                // exactly 1080 by 1080 and a 1920 by 1080 video, 1920*1080 is larger than
                // 1080*1080, so height becomes 1080*1080/1920 = 607 and the view is letterboxed.
                if (videoWidth * height < width * videoHeight) {
                    width = videoWidth * height / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = videoHeight * width / videoWidth;
                }

            } else if (widthMode == MeasureSpec.EXACTLY) {
                int desiredHeight = width * videoHeight / videoWidth;
                // When an AT_MOST height is smaller than the ratio needs, the height is kept and
                // the width is narrowed instead.
                if (heightMode == MeasureSpec.AT_MOST && desiredHeight > height) {
                    width = videoWidth * height / videoHeight;
                } else {
                    height = desiredHeight;
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                int desiredWidth = height * videoWidth / videoHeight;
                if (widthMode == MeasureSpec.AT_MOST && desiredWidth > width) {
                    height = videoHeight * width / videoWidth;
                } else {
                    width = desiredWidth;
                }
            } else {
                int desiredWidth;
                // With neither side exact, the video's own size is used, unless an AT_MOST limit
                // is smaller; in that case that side is scaled down and the ratio is kept.
                if (heightMode == MeasureSpec.AT_MOST && videoHeight > height) {
                    desiredWidth = height * videoWidth / videoHeight;
                } else {
                    desiredWidth = videoWidth;
                    height = videoHeight;
                }

                if (widthMode == MeasureSpec.AT_MOST && desiredWidth > width) {
                    height = videoHeight * width / videoWidth;
                } else {
                    width = desiredWidth;
                }
            }

        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void setRotation(float rotation) {
        // Measurement depends on rotation, so a real change must trigger a new layout pass.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
