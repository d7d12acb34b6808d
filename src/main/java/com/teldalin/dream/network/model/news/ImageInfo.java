/*
 * Describes one image: its source and display URLs, size, a small variant and a GIF flag.
 */
package com.teldalin.dream.network.model.news;

import java.io.Serializable;

public class ImageInfo implements Serializable{
    public String url;
    public String src;
    public int width; //image宽度
    public int height; //image高度
    public String small; //image Small地址
    public boolean gif; //是否为gif

    public ImageInfo() {
    }

    /**
     * Uses src for both src and url, so the two point to the same image.
     */
    public ImageInfo(String src, int width, int height, boolean gif) {
        this.src = src;
        this.url = src;
        this.width = width;
        this.height = height;
        this.gif = gif;
    }

    public ImageInfo(String src, String url) {
        this.src = src;
        this.url = url;
    }
}
