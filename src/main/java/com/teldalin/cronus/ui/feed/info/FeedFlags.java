/*
 * Constants for feed layouts: STYLE_ values are matched by equality against FeedContext.style, and
 * FLAG_ values are bits tested with & against FeedContext.flags.
 */
package com.teldalin.cronus.ui.feed.info;

public interface FeedFlags {
    static final int STYLE_TEXT_ONLY = 0x60000001;
    static final int STYLE_SINGLE_IMAGE = 0x60000002;
    static final int STYLE_BANNER = 0x60000011;
    static final int STYLE_TINT_IMAGE = 0x60000003;
    static final int STYLE_TINT_VIDEO = 0x60000004;
    static final int STYLE_MULTI_IMAGE = 0x60000005;

    static final int FLAG_TITLE = 0x2;
    static final int FLAG_SOURCE = 0x4;
    static final int FLAG_TEXT = 0xc;
    static final int FLAG_MARK_READ = 0x8;
    static final int FLAG_TIME = 0x10;

    static final int FLAG_ALL_TEXT = 0xe;
}
