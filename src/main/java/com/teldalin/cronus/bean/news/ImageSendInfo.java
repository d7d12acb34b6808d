/*
 * Mutable holder of four public strings, read and written directly with no accessors.
 */
package com.teldalin.cronus.bean.news;

public class ImageSendInfo {
	public String shareId;
	public String token;
	public String storage;
	public String shareLink;
}
