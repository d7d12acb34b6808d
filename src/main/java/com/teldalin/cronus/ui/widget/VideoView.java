/*
 * TextureView that can hold on to its hardware layer across a detach and reattach. detachLayer
 * copies the superclass's private mLayer field into savedLayer and clears it. onAttachedToWindow
 * puts the saved layer back before the superclass runs; on API 21 and above it first points the
 * layer's mRenderer at the renderer of the new attach info. It then calls onVisibilityChanged with
 * VISIBLE. Each private field is reached by reflection set up in initReflection, and any lookup
 * failure is only printed, leaving that field null.
 */
package com.teldalin.cronus.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

import com.dodola.rocoo.Hack;

import java.lang.reflect.Field;

public class VideoView extends TextureView {

	Field layerField;
	Object savedLayer;
	Field rendererField;
	Field attachInfoField;
	Field hardwareRendererField;

	public VideoView(Context context) {
		super(context);
		initReflection();
		Class<Hack> hackClass = Hack.class;
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initReflection();
		Class<Hack> hackClass = Hack.class;
	}

	public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initReflection();
		Class<Hack> hackClass = Hack.class;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VideoView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initReflection();
		Class<Hack> hackClass = Hack.class;
	}

	private void initReflection() {
		try {
			layerField = getClass().getSuperclass().getDeclaredField("mLayer");
			layerField.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These three fields are looked up only on API 21 and above; below that they stay null,
		// and onAttachedToWindow then restores only the layer.
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				rendererField = Class.forName("android.view.HardwareLayer")
						.getDeclaredField("mRenderer");
				rendererField.setAccessible(true);

				attachInfoField = Class.forName("android.view.View")
						.getDeclaredField("mAttachInfo");
				attachInfoField.setAccessible(true);
				hardwareRendererField = Class
						.forName("android.view.View$AttachInfo")
						.getDeclaredField("mHardwareRenderer");
				hardwareRendererField.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		if (savedLayer != null) {
			try {
				if (rendererField != null && attachInfoField != null
						&& hardwareRendererField != null) {
					rendererField.set(savedLayer, hardwareRendererField
							.get(attachInfoField.get(this)));
				}
				layerField.set(this, savedLayer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The layer is put back before super runs, so the superclass sees the saved layer when
		// attaching.
		super.onAttachedToWindow();
		if (savedLayer != null) {
			onVisibilityChanged(this, VISIBLE);
		}
		// Cleared so that a later attach without a new detachLayer call takes the normal path.
		savedLayer = null;
	}

	public void detachLayer() {
		try {
			// The layer object is kept here until the next onAttachedToWindow restores it.
			savedLayer = layerField.get(this);
			layerField.set(this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
