/*
 * Builds Universal Image Loader options for list images: one placeholder for loading, empty or
 * failed URIs, memory and disk caching, and a fade-in.
 */
package com.teldalin.cronus.ui.news.bean;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.teldalin.cronus.R;

public class Options {
	
	/**
	 * Builds a fresh options object on every call, so callers never share one instance.
	 */
	public static DisplayImageOptions getListOptions() {
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory; the
		// fade-in lasts 100 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.mipmap.load_default_image) //载入中显示的图片
			.showImageForEmptyUri(R.mipmap.load_default_image) //url为空显示的图片
			.showImageOnFail(R.mipmap.load_default_image) //有错误显示的图片
			.cacheInMemory(true) //是否在内存缓存
			.cacheOnDisk(true) // 是否在磁盘中缓存
			.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//xy轴都拉伸到完全填充目标view
			.bitmapConfig(Bitmap.Config.RGB_565) //提高显示速度
			.considerExifParams(true)
			.resetViewBeforeLoading(true)
			.displayer(new FadeInBitmapDisplayer(100)) //图片淡入
			.build();
		return options;
	}

}
