/*
 * Lists enabled window events (cls) and element events (els) as string lists; either list stays
 * null when its JSON key is missing.
 */
package com.teldalin.dream.network.model.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdEventsModel implements Serializable {
    /**
     * 启用的窗口事件
     */
    @SerializedName("cls")
    public List<String> cls;
    /**
     * 启用的元素事件
     */
    @SerializedName("els")
    public List<String> els;
}
