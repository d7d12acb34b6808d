package com.teldalin.cronus.bean.video;

public class VideoInfo {
    public String id;
    public String source;
    public long publishTime;
    public String title;
    public String summary;
    public String cover;
    public String url;
    public long duration;
}
