/*
 * Plain holder for one channel with an id, name, sort order, status and image id. The no-argument
 * constructor leaves every field at its default; the other sets all fields except imageId.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

/**
 * Class Note: 主页面频道
 */
public class ChannelInfo {

    public int id;
    public String name;
    public int sort;//顺序，默认0，位降序
    public int status;//状态，默认0，不显示，1显示
    public int imageId;

    public ChannelInfo() {
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * imageId is not a parameter here, so it stays 0.
     */
    public ChannelInfo(int id, String name, int sort, int status) {
        this.id = id;
        this.name = name;
        this.sort = sort;
        this.status = status;
        Class<Hack> hackClass = Hack.class;
    }
}
