/*
 * Holds a latitude and longitude as floats, both 0 until set; AdDeviceModel embeds one by default.
 */
package com.teldalin.dream.network.model.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdGeoModel implements Serializable {
    /**
     * 纬度
     */
    @SerializedName("lat")
    public float lat = 0;
    /**
     * 经度
     */
    @SerializedName("lon")
    public float lon = 0;
}
