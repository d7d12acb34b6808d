/*
 * Plain fields for one news item's details; sourceType is either APP or null, and no field carries
 * any logic here.
 */
package com.teldalin.cronus.bean.news;

import java.util.List;

/**
 * A news item's details, as the older clients' getNewsDetail gives them. content is HTML in which
 * ${{key}}$ stands for the image of newsImageInfoList with that key.
 */
public class NewsDetailInfo {

    /**
     * APP: the article was written for the app, so there is no original to open.
     */
    public enum SourceType {
        APP
    }

    /**
     * The kind of a NewsInteractReqInfo; no constant is named anywhere.
     */
    public enum InteractType {
    }

    public String newsId;
    public String title;
    public String content;
    public List<ImageInfo> newsImageInfoList;
    public String source;
    public long createTime;
    public String srcLink;
    public SourceType sourceType;
    public String shareUrl;
    public int collectStatus;
    public String categoryIds;
    public Object debugInfo;
}
