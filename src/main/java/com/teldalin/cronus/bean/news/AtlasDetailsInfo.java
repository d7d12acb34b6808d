/*
 * Holds one atlas entry: its message id and type, share link and collect status. It also carries
 * two lists, of AtlasRelevantDTOCollectionInfo and AtlasItemDTOCollectionInfo, and both lists
 * start null.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

import java.util.List;

public class AtlasDetailsInfo {
    public int collectStatus;
    public String messageId;
    public String shareLink;
    public String messageType;
    public List<AtlasRelevantDTOCollectionInfo> atlasRelevantDTOCollection;
    public List<AtlasItemDTOCollectionInfo> atlasItemDTOCollection;

    public AtlasDetailsInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
