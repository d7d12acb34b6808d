/*
 * Plain holder for a dislike on one news item: ids, the NewsSummaryInfo parent and message types,
 * and a tag.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

public class NewsDislikeReqInfo {

    public String newsId;
    public String parentId;
    public NewsSummaryInfo.ParentType parentType;
    public NewsSummaryInfo.NewsType messageType;
    public String tag;

    public NewsDislikeReqInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
