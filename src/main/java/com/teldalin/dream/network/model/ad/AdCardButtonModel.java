/*
 * Holds the link and label of a card's button as Gson fields; both default to empty strings rather
 * than null.
 */
package com.teldalin.dream.network.model.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdCardButtonModel implements Serializable {
    /**
     * 按钮跳转地址
     */
    @SerializedName("url")
    public String url = "";
    /**
     * 文本内容
     */
    @SerializedName("text")
    public String text = "";
}
