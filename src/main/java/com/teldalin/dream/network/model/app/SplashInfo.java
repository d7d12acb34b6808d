/*
 * Describes a splash screen image: its URL, display duration, the link it opens, and start and end
 * times kept as raw strings.
 */
package com.teldalin.dream.network.model.app;

import com.google.gson.annotations.SerializedName;

public class SplashInfo {
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("duration")
    public int duration;
    @SerializedName("imgLink")
    public String imgLink;
    @SerializedName("startTime")
    public String startTime;
    @SerializedName("endTime")
    public String endTime;

    @Override
    public String toString() {
        return "SplashInfo{" +
                "imgUrl='" + imgUrl + '\'' +
                ", duration=" + duration +
                ", imgLink='" + imgLink + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
