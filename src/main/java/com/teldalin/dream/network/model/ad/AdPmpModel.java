/*
 * Holds a single private_auction flag under the same JSON key, defaulting to 0.
 */
package com.teldalin.dream.network.model.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdPmpModel implements Serializable {
    @SerializedName("private_auction")
    public int private_auction = 0;
}
