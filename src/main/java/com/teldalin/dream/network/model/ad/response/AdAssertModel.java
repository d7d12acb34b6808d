/*
 * Holds one ad asset from a bid response, filled through the SerializedName keys; the title,
 * image, video and data parts stay null when absent.
 */
package com.teldalin.dream.network.model.ad.response;

import com.teldalin.dream.network.model.ad.AdDataModel;
import com.teldalin.dream.network.model.ad.AdImgModel;
import com.teldalin.dream.network.model.ad.request.AdTitleModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 应答广告资源
 */
public class AdAssertModel implements Serializable {
    @SerializedName("id")
    public int id = 1;
    @SerializedName("title")
    public AdTitleModel title; //标题
    @SerializedName("img") //图片
    public AdImgModel img;
    @SerializedName("video")
    public AdVideoResponseModel video;
    @SerializedName("data")
    public AdDataModel data;
}
