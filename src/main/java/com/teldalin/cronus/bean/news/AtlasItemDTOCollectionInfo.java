/*
 * Plain pair of strings, a description and an image, listed inside AtlasDetailsInfo.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

public class AtlasItemDTOCollectionInfo {
    public String description;
    public String image;

    public AtlasItemDTOCollectionInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
