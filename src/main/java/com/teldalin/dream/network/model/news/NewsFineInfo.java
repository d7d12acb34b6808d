/*
 * Holds a news summary in private fields and turns it into a NewsItemInfo for display.
 * switchNewsItem first adjusts the layout, then copies the fields into the given item. Along the
 * way it maps newsId and newsType onto messageId and messageType.
 */
package com.teldalin.dream.network.model.news;

import java.io.Serializable;
import java.util.List;

public class NewsFineInfo implements Serializable {
    private String newsId;
    private long timestamp;
    private String shareUrl;
    private String shareLink;
    private long publishTime;
    private long createTime;

    private NewsType newsType;
    private LayoutType layoutType;
    private String title;
    private String summary;
    private List<ImageInfo> newsImageInfoList;
    public Extra paraMap;

    private String origin;

    public LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * Changes this object's own layoutType as well as filling itemInfo; calling it again gives the
     * same result. A video with no images ends as WORDS, because the empty-image check runs
     * second.
     */
    public NewsItemInfo switchNewsItem(NewsItemInfo itemInfo) {
        if (layoutType == LayoutType.VIDEO) {
            layoutType = LayoutType.VIDEO_SINGLE_SMALL;
        }
        if (newsImageInfoList == null || newsImageInfoList.size() == 0) {
            layoutType = LayoutType.WORDS;
        }
        itemInfo.timestamp = timestamp;
        itemInfo.publishTime = publishTime;
        itemInfo.createTime = createTime;
        itemInfo.layoutType = layoutType;
        itemInfo.messageId = newsId;
        itemInfo.messageType = newsType;
        itemInfo.title = title;
        itemInfo.summary = summary;
        itemInfo.origin = origin;
        itemInfo.shareLink = shareLink;
        itemInfo.shareUrl = shareUrl;
        // The item gets the same list object, not a copy, so a change to one list shows in the
        // other.
        itemInfo.imageList = newsImageInfoList;
        if (paraMap != null) {
            // Integer division truncates, so a duration of 95500 gives 95; with no paraMap,
            // videoDuration keeps whatever value it already had.
            itemInfo.videoDuration = paraMap.duration / 1000;
        }
        return itemInfo;
    }

    public static class Extra {
        public long duration; //视频时长
    }
}
