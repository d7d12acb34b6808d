/*
 * Holds a title's length limit, default 15, and its text, which is null until set.
 */
package com.teldalin.dream.network.model.ad.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdTitleModel implements Serializable {
    /**
     * 标题长度限制
     */
    @SerializedName("len")
    public int len = 15;
    @SerializedName("text")
    public String text;
}
