/*
 * Builds the top-level bid request from an id, a protocol version, and app, device and extension
 * objects created with their defaults; the imp slot list starts null.
 */
package com.teldalin.dream.network.model.ad.request;

import com.google.gson.annotations.SerializedName;

import app.digest.Md5Utils;

import java.io.Serializable;
import java.util.List;

public class BidRequest implements Serializable {
    /**
     * 请求id
     */
    @SerializedName("id")
    public String id = Md5Utils.md5(String.valueOf(System.currentTimeMillis()));
    /**
     * 协议版本
     */
    @SerializedName("version")
    public String version = "2.0.0";
    @SerializedName("app")
    public AdAppModel app = new AdAppModel();
    /**
     * 广告曝光对象列表，此次请求曝光广告位列表。
     */
    @SerializedName("imp")
    public List<AdImpModel> imp;
    /**
     * 流量设备属性.
     */
    @SerializedName("device")
    public AdDeviceModel device = new AdDeviceModel();
    /**
     * 扩展字段
     */
    @SerializedName("ext")
    public AdExtRequestModel ext = new AdExtRequestModel();
}
