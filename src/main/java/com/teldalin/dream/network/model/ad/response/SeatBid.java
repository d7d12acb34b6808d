/*
 * Groups the bids of one seat; toString prints the list, and the list prints each BidModel in
 * turn.
 */
package com.teldalin.dream.network.model.ad.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SeatBid implements Serializable {
    @SerializedName("bid")
    public List<BidModel> bid;

    @Override
    public String toString() {
        return "SeatBid{" +
                "bid=" + bid +
                '}';
    }
}
