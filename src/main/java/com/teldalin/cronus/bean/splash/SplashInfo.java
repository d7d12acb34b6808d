/*
 * Public-field holder for a splash configuration: version, start and end times, a double duration,
 * a caption and IMAGE entries that extend FileLink with src, width and height.
 */
package com.teldalin.cronus.bean.splash;

import com.teldalin.cronus.bean.FileLink;

public class SplashInfo {
    public long version;
    public long startTime;
    public long endTime;
    public double duration;
    public IMAGE[] images;
    public String caption;

    public static class IMAGE extends FileLink {

        public String src;
        public int width;
        public int height;

    }
}
