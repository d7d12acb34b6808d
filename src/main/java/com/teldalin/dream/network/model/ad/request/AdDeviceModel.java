/*
 * Describes the device that sends a bid request. It covers the user agent, location, IP address,
 * maker and model, OS and version, and screen size and density. It also holds advertising
 * identifiers with their digest fields, the MAC address, the carrier code, the network type, the
 * orientation and boot and update marks. Every field has a preset value, so a BidRequest built
 * without changes sends this fixed profile; callers assign fields to send other values.
 */
package com.teldalin.dream.network.model.ad.request;

import com.teldalin.dream.network.model.ad.AdGeoModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdDeviceModel implements Serializable {
    /**
     * UA
     */
    @SerializedName("ua")
    public String ua = "Mozilla/5.0 (Linux; Android 13.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.0.0 Mobile Safari/537.36";
    /**
     * 地理位置
     */
    @SerializedName("geo")
    public AdGeoModel geo = new AdGeoModel();
    /**
     * Ipv4地址
     */
    @SerializedName("ip")
    public String ip = "192.168.1.102";
    /**
     * 设备类型
     */
    @SerializedName("devicetype")
    public int devicetype = 4;
    /**
     * 设备厂商，如 Samsung
     */
    @SerializedName("make")
    public String make = "Xiaomi";
    /**
     * 手机机型
     */
    @SerializedName("model")
    public String model = "M2012K11C";
    /**
     * 操作系统
     */
    @SerializedName("os")
    public String os = "android";
    /**
     * 操作系统版本，如 10.1.2
     */
    @SerializedName("osv")
    public String osv = "13";
    /**
     * 设备屏幕高度（以像素为单位）
     */
    @SerializedName("h")
    public int h = 2400;
    /**
     * 设备屏幕宽度（以像素为单位）
     */
    @SerializedName("w")
    public int w = 1080;

    /**
     * sw and sh default to 360 and 800, which equal w and h divided by the dpi default of 3: 1080
     * / 3 = 360 and 2400 / 3 = 800.
     */
    @SerializedName("sw")
    public int sw = 360;

    @SerializedName("sh")
    public int sh = 800;
    /**
     * 屏幕分辨率
     */
    @SerializedName("ppi")
    public int ppi = 300;
    /**
     * 屏幕密度
     */
    @SerializedName("dpi")
    public int dpi = 3;

    @SerializedName("caid")
    public String caid = "caid123456789";

    @SerializedName("caidVer")
    public String caidVer = "caidVer123456789";

    @SerializedName("ifa")
    public String ifa = "ifa123456789";

    /**
     * Each md5-suffixed field, macmd5 included, is its own string set independently; nothing in
     * this class derives it from its plain counterpart.
     */
    @SerializedName("ifamd5")
    public String ifamd5 = "ifamd5123456789";

    @SerializedName("did")
    public String did = "did123456789";

    @SerializedName("didmd5")
    public String didmd5 = "didmd5123456789";

    @SerializedName("dpid")
    public String dpid = "dpid123456789";

    @SerializedName("dpidmd5")
    public String dpidmd5 = "dpidmd5123456789";

    @SerializedName("oaid")
    public String oaid = "oaid123456789";

    @SerializedName("mac")
    public String mac = "02:01:00:00:00:00";

    @SerializedName("macmd5")
    public String macmd5 = "02:01:00:00:00:00";
    /**
     * 移动网络运营商或服务提供商的 MNC (Mobile Network Code) 和 MCC (Mobile Country Code) 代码的组合
     */
    @SerializedName("carrier")
    public String carrier = "46020";
    /**
     * 网络类型
     */
    @SerializedName("connectiontype")
    public int connectiontype = 0;
    /**
     * 屏幕方向
     */
    @SerializedName("orientation")
    public int orientation = 0;
    /**
     * 启动标识
     */
    @SerializedName("boot_mark")
    public String boot_mark = "ec7f4f33-411a-47bc-8067-744a4e7e072";
    /**
     * 更新标识
     */
    @SerializedName("update_mark")
    public String update_mark = "1004697.70999999";
}
