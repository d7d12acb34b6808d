/*
 * An immutable pair of width and height; both fields are final and set only by the constructor.
 */
package com.teldalin.cronus.ui.widget.Danmu;

/**
 * The area that a barrage may use, in pixels.
 */
public class DanmuSpace {

    public final int width;
    public final int height;

    public DanmuSpace(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
