/*
 * Plain holder for one related entry listed in AtlasDetailsInfo. Its comment level, parent type
 * and message type reuse the enums nested in NewsSummaryInfo, so only those enums' constants or
 * null fit there.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

public class AtlasRelevantDTOCollectionInfo {
    public NewsSummaryInfo.CommentLevel commentLevel;
    public String tag;
    public String messageId;
    public String newsSourceType;
    public String summary;
    public String image;
    public String parentId;
    public NewsSummaryInfo.ParentType parentType;
    public String categoryIds;
    public String title;
    public NewsSummaryInfo.NewsType messageType;

    public AtlasRelevantDTOCollectionInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
