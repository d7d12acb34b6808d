/*
 * Plain holder for a collect request on one news item, typed by LayoutInfo.LayoutType and by the
 * NewsSummaryInfo parent and news type enums.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

public class NewsCollectReqInfo {
    public String newsId;
    public String newsEngineType;
    public LayoutInfo.LayoutType layoutType;
    public String parentId;
    public NewsSummaryInfo.ParentType parentType;
    public NewsSummaryInfo.NewsType newsType;

    public NewsCollectReqInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
