/*
 * Top-level reply to an ad fill request: ids and status code as strings, plus a list of SeatBid
 * groups that each hold BidModel entries.
 */
package com.teldalin.dream.network.model.ad.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

//对广告填充回调响应结果
public class BidResponse implements Serializable{
    @SerializedName("id")
    public String id = "";
    @SerializedName("bidid")
    public String bidid = "";
    @SerializedName("code")
    public String code = "";
    @SerializedName("seatbid")
    public List<SeatBid> seatbid;

    @Override
    public String toString() {
        return "BidResponse{" +
                "id='" + id + '\'' +
                ", bidid='" + bidid + '\'' +
                ", code='" + code + '\'' +
                ", seatbid=" + seatbid +
                '}';
    }
}
