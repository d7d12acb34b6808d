/*
 * Describes a video ad request's height, width, type and minimum duration; the 2400 by 1080 size
 * matches the AdImpModel slot and AdDeviceModel screen defaults.
 */
package com.teldalin.dream.network.model.ad.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdVideoRequestModel implements Serializable {
    /**
     * 视频广告高
     */
    @SerializedName("h")
    public int h = 2400;
    /**
     * 视频广告宽
     */
    @SerializedName("w")
    public int w = 1080;
    /**
     * 类型
     */
    @SerializedName("type")
    public int type = 1;
    /**
     * 最短时长
     */
    @SerializedName("minduration")
    public int minduration = 3;
}
