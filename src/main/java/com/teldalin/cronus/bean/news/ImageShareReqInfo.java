/*
 * Plain holder for an image share request: string ids and author, the NewsSummaryInfo message and
 * parent types, and shareId and wallpaperId declared after the constructor.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

/**
 * 美女图分享
 */
public class ImageShareReqInfo {
    public String newsId;
    public String parentId;
    public String partnerTypeId;
    public String author;
    public NewsSummaryInfo.NewsType messageType;
    public NewsSummaryInfo.ParentType parentType;

    public ImageShareReqInfo() {
        Class<Hack> hackClass = Hack.class;
    }
    public String shareId;
    public int wallpaperId;
}
