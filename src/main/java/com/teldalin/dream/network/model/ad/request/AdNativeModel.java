/*
 * Describes a native ad request as a version string, default 1.2, and a list of asset requests
 * that stays null until assigned.
 */
package com.teldalin.dream.network.model.ad.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdNativeModel implements Serializable {
    /**
     * 信息流广告对象版本
     */
    @SerializedName("version")
    public String version = "1.2";

    @SerializedName("assets")
    public List<AdAssertRequestModel> assets;
}
