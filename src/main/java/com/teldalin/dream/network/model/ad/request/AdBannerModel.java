/*
 * Describes a banner slot's image URL, video URL and duration, with empty strings and 0 as
 * defaults so that none of them is null.
 */
package com.teldalin.dream.network.model.ad.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdBannerModel implements Serializable {
    /**
     * 图片地址
     */
    @SerializedName("iurl")
    public String iurl = "";
    /**
     * 视频地址
     */
    @SerializedName("videoUrl")
    public String videoUrl = "";
    /**
     * 时长
     */
    @SerializedName("duration")
    public int duration = 0;
}
