/*
 * Collects request extension flags sent as ints: redirected clicks, HTTPS assets and deep links
 * default to 1, while download, admt, vech and vecv default to 0.
 */
package com.teldalin.dream.network.model.ad.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdExtRequestModel implements Serializable {
    /**
     * 是否支持重定向点击
     */
    @SerializedName("rdt")
    public int rdt = 1;
    /**
     * 是否需要https格式的素材资源
     */
    @SerializedName("https")
    public int https = 1;
    /**
     * 是否支持下发deeplink
     */
    @SerializedName("deepLink")
    public int deepLink = 1;
    /**
     * 是否支持下载
     */
    @SerializedName("download")
    public int download = 0;

    @SerializedName("admt")
    public int admt = 0;

    @SerializedName("vech")
    public int vech = 0;

    @SerializedName("vecv")
    public int vecv = 0;
}
