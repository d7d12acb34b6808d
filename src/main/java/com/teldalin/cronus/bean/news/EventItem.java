/*
 * Plain holder for one event entry: title, icon, link, display text, activity id, a visibility
 * flag, and long start and end times.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

public class EventItem {

    public String title;
    public String icon;//图标
    public String link;
    public boolean status;//状态:false隐藏,true显示
    public String display;//显示格式
    public String activityId;//活动id
    public long startTime;//开始时间
    public long endTime;//结束时间

    public EventItem() {
        Class<Hack> hackClass = Hack.class;
    }
}
