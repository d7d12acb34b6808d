/*
 * Represents one bid inside a SeatBid list. It names the impression it answers, its price, landing
 * target and action type, and carries optional banner, video, native and event parts.
 */
package com.teldalin.dream.network.model.ad.response;

import com.teldalin.dream.network.model.ad.AdEventsModel;
import com.teldalin.dream.network.model.ad.request.AdBannerModel;
import com.teldalin.dream.network.model.ad.request.AdNativeModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BidModel implements Serializable {
    @SerializedName("id")
    public String id = "";
    @SerializedName("impid")
    public String impid = "";
    @SerializedName("price")
    public float price = 0f;
    @SerializedName("target")
    public String target = "";
    @SerializedName("actionType") //广告落地页类型
    public String actionType = "";
    @SerializedName("banner")
    public AdBannerModel banner;
    @SerializedName("video")
    public AdVideoResponseModel video;
    @SerializedName("native")
    public AdNativeModel nativeAd;
    @SerializedName("events")
    public AdEventsModel events;

    @Override
    public String toString() {
        return "BidModel{" +
                "id='" + id + '\'' +
                ", impid='" + impid + '\'' +
                ", price=" + price +
                ", target='" + target + '\'' +
                ", actionType='" + actionType + '\'' +
                ", banner=" + banner +
                ", video=" + video +
                ", nativeAd=" + nativeAd +
                ", events=" + events +
                '}';
    }
}
