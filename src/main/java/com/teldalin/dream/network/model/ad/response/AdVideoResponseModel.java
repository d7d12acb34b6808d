/*
 * Describes the video part of an ad, with a numeric type, an image URL and an optional card; both
 * AdAssertModel and BidModel use it.
 */
package com.teldalin.dream.network.model.ad.response;

import com.teldalin.dream.network.model.ad.AdCardModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdVideoResponseModel implements Serializable {
    @SerializedName("type")
    public int type = 0;
    @SerializedName("iurl")
    public String iurl = "";
    @SerializedName("card")
    public AdCardModel card;
}
