/*
 * Describes one ad slot offered in a bid request: its id, size and tag, and an optional banner,
 * native or video object, each of which stays null unless set.
 */
package com.teldalin.dream.network.model.ad.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdImpModel implements Serializable {
    /**
     * 广告位id
     */
    @SerializedName("id")
    public String id = "1";
    /**
     * 广告位宽度
     */
    @SerializedName("aw")
    public int aw = 1080;
    /**
     * 广告位高度
     */
    @SerializedName("ah")
    public int ah = 2400;
    /**
     * 广告位标识
     */
    @SerializedName("tagid")
    public String tagid = "";
    /**
     * banner 对象
     */
    @SerializedName("banner")
    public AdBannerModel banner;
    /**
     * native 对象
     */
    @SerializedName("native")
    public AdNativeModel nativeAd;
    /**
     * 视频对象
     */
    @SerializedName("video")
    public AdVideoRequestModel video;
}
