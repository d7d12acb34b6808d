/*
 * Plain holder for a news share request: news, parent and partner ids with the NewsSummaryInfo
 * news and parent types.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

/**
 * 新闻分享
 */
public class NewsShareReqInfo {

    public String newsId;
    public String parentId;
    public String partnerTypeId;
    public NewsSummaryInfo.NewsType newsType;
    public NewsSummaryInfo.ParentType parentType;

    public NewsShareReqInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
