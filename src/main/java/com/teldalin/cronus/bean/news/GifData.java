/*
 * Plain holder of an integer net value and a list of ImageInfo entries; the list is null until
 * assigned.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

import java.util.List;

/**
 * Class Note: GifData lib
 */
public class GifData {
    public int net;
    public List<ImageInfo> imageList;

    public GifData() {
        Class<Hack> hackClass = Hack.class;
    }
}
