/*
 * Serializable holder for one image: three strings, a double width and height, and an integer
 * gifStatus. It appears in NewsSummaryInfo and GifData lists.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String src;
    public String url;//image 新接口
    public String key;//图片唯一标识
    public double width;
    public double height;
    public int gifStatus;

    public ImageInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
