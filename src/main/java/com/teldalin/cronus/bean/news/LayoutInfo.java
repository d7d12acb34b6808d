/*
 * Serializable holder that ties a layout id and a LayoutType to a list of NewsSummaryInfo items
 * and a long timestamp. NewsSummaryInfo and NewsCollectReqInfo reuse the nested LayoutType.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 本地的，不和接口映射
 */
public class LayoutInfo implements Serializable {
    public int id; //布局的ID，对应于节目数据的ID
    public LayoutType layoutType;
    /**
     * Null until assigned. Because the class is Serializable, every list element must also be
     * serializable, which NewsSummaryInfo is.
     */
    public List<NewsSummaryInfo> newsSummaryInfoList;
    public long timestamp;

    public LayoutInfo() {
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Constants are declared in groups: plain, scene, activity, vote and live video. ordinal() and
     * any ordinal-based storage follow this order, so inserting a constant shifts every later
     * ordinal.
     */
    public enum LayoutType {
        BIG,    // 单行大图
        BLANK,
        DOUBLE, // 双行小图
        PIECE,
        SINGLE, // 单行小图
        THREE,  // 单行三图

        /******* 场景化 ************/
        SCENE_DOUBLE,   //场景双图
        SCENE_BIG,      //场景大图
        SCENE_CHENDU,   //场景纯文
        SCENE_GAME,     //场景游戏
        SCENE_VIDEO,     //场景视频

        /******* 活动 ************/
        MOVIE_SINGLE,           //电影票单图
        FUNNY_PICTURE_SINGLE,   //搞笑图片单图
        ACTIVITY_SINGLE,        //活动单图
        VOTE_BIG_IMAGE,

        /******* 投票 ************/
        VOTE_BIG_TEXT, //投票大图 投票文图
        VIDEO_GROUP,
        REFRESH_BAR,

        /**视频直播*/
        VIDEO;

        LayoutType() {
            Class<Hack> hackClass = Hack.class;
        }
    }
}
