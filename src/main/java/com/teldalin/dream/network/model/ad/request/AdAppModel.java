/*
 * Identifies the requesting app in a bid request by id, name, bundle and version; BidRequest
 * creates one with these defaults.
 */
package com.teldalin.dream.network.model.ad.request;

import com.google.gson.annotations.SerializedName;

public class AdAppModel {
    /**
     * appid
     */
    @SerializedName("id")
    public String id = "";
    /**
     * app 名称
     */
    @SerializedName("name")
    public String name = "\u5514\u54e9\u5934\u6761";
    /**
     * 包名
     */
    @SerializedName("bundle")
    public String bundle = "com.teldalin.cronus";
    /**
     * 版本号
     */
    @SerializedName("ver")
    public String ver = "7.2.3";
}
