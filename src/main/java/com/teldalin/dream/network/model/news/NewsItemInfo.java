/*
 * Display model for one feed row. The row is filled either by NewsFineInfo.switchNewsItem or from
 * private video and layout fields that updateItem resolves. updateItem gives a VIDEO item with a
 * cover a single cover image. Otherwise it takes the preferred entry from layouts and then drops
 * the list. Extra lets a row carry an ad slot or a rotating image set instead of news.
 */
package com.teldalin.dream.network.model.news;

import com.teldalin.dream.network.model.app.AdvertConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsItemInfo implements Serializable {
    public LayoutType layoutType;
    public String messageId; //新闻ID
    public long timestamp; //采集时间戳
    public String shareUrl; //新闻分享页面连接
    public String shareLink; //短链
    public long publishTime; //发布时间
    public long createTime; //创建、获取时间

    public NewsType messageType;
    public String title;
    public String summary;
    public List<ImageInfo> imageList;
    public Extra paraMap;

    public String origin;
    public long videoDuration; //视频时长
    public boolean hasRead;

    private int videoWidth;
    private int videoHeight;
    private String videoImage; //视频封面
    private List<NewsLayout> layouts;

    public void updateItem() { //根据视频封面或布局列表补全展示类型与图片
        // Runs only when the item has an id and type but no layout yet, so an item that already
        // has a layout, such as one from switchNewsItem, is left as is.
        if (messageId == null || messageType == null || layoutType != null) {
            return;
        }

        // Replaced before either branch, so an item that matches neither branch ends with an empty
        // list and a null layout.
        imageList = new ArrayList<>();

        // A cover alone is not enough: a NEWS item with a cover falls through to the layout list.
        if (videoImage != null) {
            if (messageType == NewsType.VIDEO) {
                layoutType = LayoutType.VIDEO;
                // The cover URL serves as both src and url, and the image takes the private video
                // dimensions.
                ImageInfo imageInfo = new ImageInfo(videoImage, videoImage);
                imageInfo.width = videoWidth;
                imageInfo.height = videoHeight;
                imageList.add(imageInfo);
                return;
            }
        }
        if (layouts != null) {
            NewsLayout layout = null;
            // Entries with a null type are skipped. A THREE entry wins at once; otherwise only
            // index 0 is kept as the fallback. So [SINGLE, BIG, THREE] picks THREE and [BIG,
            // SINGLE] picks BIG. [null, SINGLE] picks nothing, because the skipped null entry held
            // index 0.
            if (layouts.size() > 0) { //优先使用三图布局，否则使用第一个布局
                for (int i = 0; i < layouts.size(); i++) {
                    if (layouts.get(i).layoutType == null) {
                        continue;
                    }
                    if (layouts.get(i).layoutType == LayoutType.THREE) {
                        layout = layouts.get(i);
                        break;
                    }
                    if (i == 0) {
                        layout = layouts.get(i);
                    }
                }
            }
            if (layout != null) {
                layoutType = layout.layoutType;
                imageList = layout.images;
                // A chosen layout with no images falls back to WORDS.
                if (imageList == null || imageList.size() == 0) {
                    layoutType = LayoutType.WORDS;
                }
            }
            // Dropped after one pass, so a later call finds no layouts to choose from.
            layouts = null;
        }
    }

    public NewsItemInfo(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public NewsItemInfo() {
    }

    private static class NewsLayout {
        public LayoutType layoutType;
        public List<ImageInfo> images;
    }

    /**
     * Extra lets a feed row carry an ad slot, its view as an untyped Object, or a rotating image
     * set.
     */
    public static class Extra {
        public AdvertConfig.AdvertItem advertItem; //广告单元
        public Object advertView; //广告单元
        public TurnsImageInfo turnsImage;
    }
}
