package com.teldalin.cronus.ui.news.bean;

import android.content.Context;
import android.net.Uri;

import com.facebook.b.b.c_2;
import com.facebook.imagepipeline.c.z;
import com.facebook.imagepipeline.e.d_2;

/**
 * Holds the image pipeline settings: disk cache sizes in bytes, a memory cache budget, and one
 * shared config object built on first request.
 */
public class FrescoSettings {

	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes; the other sizes follow the same scheme.
	 */
	public static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
	public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * 1024 * 1024;
	public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * 1024 * 1024;

	private static final String IMAGE_PIPELINE_CACHE_DIR = "image_cache";
	private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "image_cache";
	public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * 1024 * 1024;
	public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * 1024 * 1024;
	public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * 1024 * 1024;

	private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
	/**
	 * Fixed at class load as a quarter of the heap limit; a 256 MiB limit gives 64 MiB.
	 */
	public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

	private static d_2 sImagePipelineConfig;

	private FrescoSettings() {
	}

	/**
	 * Built once and then reused. The first caller's context sets the cache directory, and later
	 * calls ignore their argument.
	 */
	public static d_2 getImagePipelineConfig(Context context) {
		if (sImagePipelineConfig == null) {
			sImagePipelineConfig = configureCaches(context);
		}
		return sImagePipelineConfig;
	}

	private static d_2 configureCaches(Context context) {
		final int MAX_MEMORY_CACHE_SIZE = FrescoSettings.MAX_MEMORY_CACHE_SIZE;
		final z memoryCacheParams = new z(MAX_MEMORY_CACHE_SIZE, Integer.MAX_VALUE, MAX_MEMORY_CACHE_SIZE,
				Integer.MAX_VALUE, Integer.MAX_VALUE);
		MemoryCacheSupplier mBitmapCacheSupplier = new MemoryCacheSupplier(memoryCacheParams);

		// Both disk caches live under the app's cache directory from context.getCacheDir().
		final c_2 smallDiskCacheConfig = c_2.j().a(context.getCacheDir()).a(IMAGE_PIPELINE_SMALL_CACHE_DIR).a(MAX_DISK_CACHE_SIZE).b(MAX_SMALL_DISK_LOW_CACHE_SIZE).c(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE).a();

		final c_2 mainDiskCacheConfig = c_2.j().a(context.getCacheDir()).a(IMAGE_PIPELINE_CACHE_DIR).a(MAX_DISK_CACHE_SIZE).b(MAX_DISK_CACHE_LOW_SIZE).c(MAX_DISK_CACHE_VERYLOW_SIZE).a();

		return d_2.a(context).a(mBitmapCacheSupplier).a(mainDiskCacheConfig).b(smallDiskCacheConfig).a(true).a();
	}

	/**
	 * 默认的圆角半径，可考虑下放到资源文件中(res/dimens/ragius)；
	 */
	public static com.facebook.drawee.d.c_2 getRoundingParams() {
		return com.facebook.drawee.d.c_2.b(7);
	}

	/**
	 * 设置图片地址、缓存键和监听器。
	 */
	public static com.facebook.drawee.f.d_2 getSimpleDraweeControllerBuilder(com.facebook.drawee.f.d_2 builder, Uri uri, Object mObjKeyCache,
			com.facebook.drawee.f.a_2 _listener) {
		return builder.b(uri).d(mObjKeyCache)
				.b(_listener);
	}

	/**
	 * ImageDecodeOptions 图像解码选项
	 */
	public static com.facebook.imagepipeline.d.a_2 getImageDecodeOptions() {
		return com.facebook.imagepipeline.d.a_2.b().a(true).g();
	}

}
