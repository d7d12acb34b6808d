package com.teldalin.cronus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.teldalin.cronus";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "wandoujia";
	public static final int VERSION_CODE = 19;
	public static final String VERSION_NAME = "2.3.0";
}
