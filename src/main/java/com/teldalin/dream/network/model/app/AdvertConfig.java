/*
 * Lists the ad slots for each screen, each entry pairing an ad type number with a slot id; the
 * upper-case field names have no SerializedName mapping.
 */
package com.teldalin.dream.network.model.app;

import java.util.List;

public class AdvertConfig {
    public List<AdvertItem> FEED; //信息流广告
    public List<AdvertItem> COMMENT; //评论页广告
    public List<AdvertItem> HOT_COMMENT; //详情页广告
    public List<AdvertItem> MY; //侧边栏广告
    public List<AdvertItem> OPEN_SCREEN; //开屏广告

    public static class AdvertItem {
        public int value; //广告类型
        public String adId; //广告位id
    }
}
