/*
 * Carries a text description and its length limit for Gson; type starts at 2 and len at 25 when
 * the JSON omits them.
 */
package com.teldalin.dream.network.model.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdDataModel implements Serializable {
    /**
     * 类型
     */
    @SerializedName("type")
    public int type = 2;
    /**
     * 文本长度限制长度
     */
    @SerializedName("len")
    public int len = 25;
    /**
     * 文本描述内容
     */
    @SerializedName("value")
    public String value;
}
