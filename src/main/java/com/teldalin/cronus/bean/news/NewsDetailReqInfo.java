/*
 * Plain holder for fetching one news item's details: its id, parent id and type, news type and
 * category ids.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

public class NewsDetailReqInfo {

    public String newsId;
    public String parentId;
    public NewsSummaryInfo.ParentType parentType;
    public NewsSummaryInfo.NewsType newsType;
    public String categoryIds;

    public NewsDetailReqInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
