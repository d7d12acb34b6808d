/*
 * Plain holder for one interaction with a news item. interactType uses
 * NewsDetailInfo.InteractType, and clickCount is an int that defaults to 0.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

/**
 * 新闻互动
 */
public class NewsInteractReqInfo {

    public String newsId;
    public String parentId;
    public NewsSummaryInfo.ParentType parentType;
    public NewsSummaryInfo.NewsType newsType;
    public NewsDetailInfo.InteractType interactType;
    public int clickCount;//只有赞和踩的时候用，其他的传0

    public NewsInteractReqInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
