/*
 * Plain holder for a report on one news item: ids, a reason string and an integer reason type.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

public class NewsAccuseInfo {
    public String newsId;
    public String reason;//举报理由
    public String userId;
    public int typeId;//理由分类id

    public NewsAccuseInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
