package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

/**
 * Class Note: 主页面下拉刷新,top_msg_id, bottom_msg_id 上拉加载
 */
public class NewsListReqInfo {
    public String newsId;// 上拉下拉的时候传
    public int initStatus;// 0非初始化，1初始化
    public String slipType;      //下拉刷新：down 和上拉加载：up
    public long timeStamp;
    public int recommend; // 服务器特殊处理，初始化的时候传0
    public ReferentType referentType;// 请求来源
    public String parentId;//所属parent id
    public String parentType;//所属parent type


    public NewsListReqInfo() {
        // Requests default to FEED unless the caller changes referentType.
        referentType = ReferentType.FEED;
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * 请求来源
     */
    public enum ReferentType {
        /**
         * The server reads these by name, so renaming a constant changes what is sent.
         */
        CHANNEL, // 栏目初始化请求和刷新

        HTML5,      // 服务器端拒绝请求

        SCENE,      // 从场景页进入
        FEED,       // 信息流刷新
        MARK,       // 用来标识，初始化和下拉刷新
        PUSH;       //PUSH推送

        ReferentType() {
            Class<Hack> hackClass = Hack.class;
        }
    }
}
