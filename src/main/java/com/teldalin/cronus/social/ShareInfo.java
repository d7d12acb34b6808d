/*
 * Holds a share's content as plain public fields. ShareManager copies them into SocialSdk's
 * ShareContent, using image when set and bitmap otherwise, with imageUrl copied as well.
 */
package com.teldalin.cronus.social;

import android.graphics.Bitmap;

import com.teldalin.dream.social.SocialSdk;

/**
 * What the older screens share: a page url, title and summary, and an image given as a url or a
 * bitmap (image and bitmap are the two builds' names for the bitmap).
 */
public class ShareInfo {
    /**
     * The partner type id that a share reports, by share target: 0 QQ, 1 QZone, 2 WeChat,
     * 3 Moments, 4 Weibo (EventParam.SHARE_CODES order).
     */
    public static final String[] PARTNER_TYPE_IDS = SocialSdk.SHARE_CHANNEL_CODES;
    /**
     * Refers to the same array as PARTNER_TYPE_IDS, so a change to an element shows through both
     * names.
     */
    public static final String[] partnerTypeIds = PARTNER_TYPE_IDS;

    public String url;
    public String title;
    public String summary;
    public String imageUrl;
    /**
     * ShareManager prefers image over bitmap when both are set.
     */
    public Bitmap image;
    public Bitmap bitmap;

    public ShareInfo() {
    }

    /**
     * Fills image, not bitmap; imageUrl stays null until set.
     */
    public ShareInfo(String url, String title, String summary, Bitmap image) {
        this.url = url;
        this.title = title;
        this.summary = summary;
        this.image = image;
    }
}
