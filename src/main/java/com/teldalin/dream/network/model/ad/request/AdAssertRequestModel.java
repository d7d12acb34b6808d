/*
 * Describes one asset of a native ad request: an id plus optional title, image, video and text
 * parts, each of which stays null unless set.
 */
package com.teldalin.dream.network.model.ad.request;

import com.teldalin.dream.network.model.ad.AdDataModel;
import com.teldalin.dream.network.model.ad.AdImgModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdAssertRequestModel implements Serializable {
    /**
     * 关联ID
     */
    @SerializedName("id")
    public int id = 1;
    /**
     * 标题
     */
    @SerializedName("title")
    public AdTitleModel title;
    /**
     * 图片
     */
    @SerializedName("img")
    public AdImgModel img;
    /**
     * 视频
     */
    @SerializedName("video")
    public AdVideoRequestModel video;
    /**
     * 文本描述
     */
    @SerializedName("data")
    public AdDataModel data;
}
