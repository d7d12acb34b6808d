/*
 * Holds the reply to an ad display callback: request id, bid id and status code, all strings that
 * start empty rather than null.
 */
package com.teldalin.dream.network.model.ad.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//广告展示回调响应结果
public class AdResponse implements Serializable {
    @SerializedName("id") //id
    public String id = "";
    @SerializedName("bidid") // bidid
    public String bidid = "";
    @SerializedName("code") //状态码
    public String code = "";
}
