/*
 * Describes an image's width, height, position and type for Gson; w, h and pos default to 0 and
 * type defaults to 3.
 */
package com.teldalin.dream.network.model.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdImgModel implements Serializable {
    /**
     * 图片宽
     */
    @SerializedName("w")
    public int w = 0;
    /**
     * 图片高
     */
    @SerializedName("h")
    public int h = 0;

    @SerializedName("pos")
    public int pos = 0;
    /**
     * 图片类型
     */
    @SerializedName("type")
    public int type = 3;
}
