/*
 * Supplies one fixed MemoryCacheParams to the image pipeline; get returns the same object every
 * time, so the limits never change after construction.
 */
package com.teldalin.cronus.ui.news.bean;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Hands the image pipeline the bitmap memory cache limits that {@link FrescoSettings} sets.
 */
public class MemoryCacheSupplier implements Supplier<MemoryCacheParams> {

	private final MemoryCacheParams params;

	public MemoryCacheSupplier(MemoryCacheParams params) {
		this.params = params;
	}

	@Override
	public MemoryCacheParams get() {
		return params;
	}
}
