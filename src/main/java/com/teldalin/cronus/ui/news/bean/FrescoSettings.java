/*
 * Builds one Fresco ImagePipelineConfig for the app and hands out small helpers for rounded
 * corners, controller builders and decode options. The config is made on the first call to
 * getImagePipelineConfig and reused on every later call, so the Context from that first call sets
 * the cache directory and later contexts are ignored. The bitmap memory cache is sized from the
 * heap. Two disk caches sit under the app's cache directory, with limits that shrink when the
 * device reports low or very low disk space.
 */
package com.teldalin.cronus.ui.news.bean;

import android.content.Context;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class FrescoSettings {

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
	 * A quarter of the heap limit: a 256 MB limit gives 64 MB.
	 */
	public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

	/**
	 * Set once by getImagePipelineConfig and never cleared.
	 */
	private static ImagePipelineConfig sImagePipelineConfig;

	private FrescoSettings() {
	}

	public static ImagePipelineConfig getImagePipelineConfig(Context context) {
		if (sImagePipelineConfig == null) {
			sImagePipelineConfig = configureCaches(context);
		}
		return sImagePipelineConfig;
	}

	private static ImagePipelineConfig configureCaches(Context context) {
		// Fresco takes these in order: total cache size, max entries, eviction queue size,
		// eviction queue entries and max single entry size. Only the two byte totals are bounded,
		// each at a quarter of the heap.
		final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(MAX_MEMORY_CACHE_SIZE, Integer.MAX_VALUE, MAX_MEMORY_CACHE_SIZE,
				Integer.MAX_VALUE, Integer.MAX_VALUE);
		MemoryCacheSupplier bitmapCacheSupplier = new MemoryCacheSupplier(memoryCacheParams);

		final DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(context.getCacheDir()).setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR).setMaxCacheSize(MAX_DISK_CACHE_SIZE).setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE).setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE).build();

		// The main disk cache holds 50 MB normally, 30 MB when disk space is low and 10 MB when it
		// is very low.
		final DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(context.getCacheDir()).setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR).setMaxCacheSize(MAX_DISK_CACHE_SIZE).setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE).setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE).build();

		// With downsampling on, the pipeline can decode large images at a reduced size instead of
		// only resizing them after decode.
		return ImagePipelineConfig.newBuilder(context).setBitmapMemoryCacheParamsSupplier(bitmapCacheSupplier).setMainDiskCacheConfig(mainDiskCacheConfig).setSmallImageDiskCacheConfig(smallDiskCacheConfig).setDownsampleEnabled(true).build();
	}

	/**
	 * 默认的圆角半径，可考虑下放到资源文件中(res/dimens/ragius)；
	 */
	public static RoundingParams getRoundingParams() {
		// The radius of 7 is in pixels, so the corners look smaller on denser screens.
		return RoundingParams.fromCornersRadius(7);
	}

	/**
	 * 设置图片地址、缓存键和监听器。
	 */
	public static SimpleDraweeControllerBuilder getSimpleDraweeControllerBuilder(SimpleDraweeControllerBuilder builder, Uri uri, Object callerContext,
			DraweeController oldController) {
		// Returns the same builder it was given, so callers can keep chaining. Passing the old
		// controller lets the view reuse it instead of building a new one.
		return builder.setUri(uri).setCallerContext(callerContext)
				.setOldController(oldController);
	}

	/**
	 * ImageDecodeOptions 图像解码选项
	 */
	public static ImageDecodeOptions getImageDecodeOptions() {
		// Decoding the preview frame lets a progressive image show an early pass before the full
		// image arrives.
		return ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build();
	}

}
