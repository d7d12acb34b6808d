/*
 * Holds a long version plus two arrays of ITEM, stamps and themes. Each ITEM has an id, integer w
 * and h, and an INFO for its thumb and one for its image.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

/**
 * Class Note: 主题皮肤
 */

public class ImageTheme {

    public long version;
    public ITEM[] stamps;
    public ITEM[] themes;

    public ImageTheme() {
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Static nested class, so it can be created without an ImageTheme instance.
     */
    public static class ITEM {
        public int id;
        public int w;
        public int h;
        public INFO thumb;
        public INFO image;

        public ITEM() {
            Class<Hack> hackClass = Hack.class;
        }
    }

    /**
     * Per-image details: a url string and the integers w, h, x, y and d.
     */
    public static class INFO {
        public String url;
        public int w;
        public int h;
        public int x, y;//手机端需要下载的图片位置
        public int d;//手机中图片位置，key&d

        public INFO() {
            Class<Hack> hackClass = Hack.class;
        }
    }
}
