/*
 * Holds a deal id, an at value and a float bid floor for Gson, defaulting to an empty id and
 * zeros.
 */
package com.teldalin.dream.network.model.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdDealModel implements Serializable {
    @SerializedName("id")
    public String id = "";
    @SerializedName("at")
    public int at = 0;
    @SerializedName("bidfloor")
    public float bidfloor = 0;
}
