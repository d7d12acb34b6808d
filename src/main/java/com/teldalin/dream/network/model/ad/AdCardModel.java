/*
 * Describes an ad card read or written through Gson: a numeric type, a link, an HTML body with its
 * charset, an icon, a title, content text and an optional button.
 */
package com.teldalin.dream.network.model.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdCardModel implements Serializable {
    /**
     * 类型
     */
    @SerializedName("type")
    public int type = 0;
    @SerializedName("url")
    public String url = "";
    @SerializedName("html")
    public String html = "";
    @SerializedName("charset")
    public String charset = "";
    /**
     * 图标地址
     */
    @SerializedName("icon")
    public String icon = "";
    /**
     * 标题
     */
    @SerializedName("title")
    public String title = "";
    /**
     * 文本内容
     */
    @SerializedName("content")
    public String content = "";
    /**
     * The JSON key is AdCardButtonModel, not button, and the field stays null when that key is
     * absent.
     */
    @SerializedName("AdCardButtonModel")
    public AdCardButtonModel button;
}
