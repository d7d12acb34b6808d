/*
 * Serializable summary of one feed item: ids, text, images, counts, layout, links and a free-form
 * paraMap. It also nests the comment level, parent type and news type enums that the request and
 * atlas classes reuse. readEventInfo() fills eventInfo lazily from paraMap, so paraMap must be set
 * before it is called.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Class Note: 新闻摘要
 */
public class NewsSummaryInfo implements Serializable {
    public String newsId;
    public String title;        //正式信息
    public String summary;      //正式信息
    public List<ImageInfo> newsImageInfoList;   //最多3张图
    public ParentType parentType;
    public String parentId;
    public long pageView;
    public String tag;
    public NewsType newsType;

    public long publishTime;    //发布时间
    public String srcLink;      //新闻源链接
    public String originLink;   //新闻源链接
    public int collectStatus;   //0 未参与，1 已参与
    public int atlasStatus;     //0 未参与，1 已参与
    public long commentTotalCount;
    public CommentLevel commentLevel;

    public boolean hasRead;           //标志该条新闻是否已读

    public LayoutInfo.LayoutType layoutType;
    public String shareUrl;         //分享链接
    public String categoryIds;  //频道list
    /**
     * Read by readEventInfo(), which expects a Map under the key "activityInfo" holding title,
     * icon and detailLink strings and a Boolean status.
     */
    public Map<String, Object> paraMap;          //附加辅助数据
    public EventInfo eventInfo;
    public String origin;
    public boolean srcDisplay;//是否展示原文来源
    public boolean originality;
    public String newsSourceType;


    public NewsSummaryInfo() {
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Builds eventInfo once; while it is non-null, later calls do nothing. Any failure inside the
     * try, such as a null paraMap, a missing entry or a value of the wrong type, is caught and
     * printed, not thrown.
     */
    public void readEventInfo() {
        if (eventInfo == null) {
            try {
                Map map = (Map) paraMap.get("activityInfo");
                // eventInfo is assigned before its fields are filled. If activityInfo is absent,
                // map is null, the next line throws, and eventInfo keeps null strings and status
                // false. Because it is no longer null, later calls will not rebuild it.
                eventInfo = new EventInfo();
                eventInfo.title = (String) map.get("title");
                eventInfo.icon = (String) map.get("icon");
                eventInfo.detailLink = (String) map.get("detailLink");
                // Unboxes a Boolean. A missing status key gives null and a NullPointerException,
                // which is caught, leaving status false with the earlier fields already set.
                eventInfo.status = (Boolean) map.get("status");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 评论审核等级
     */
    public enum CommentLevel {
        REVIEW,
        MONITOR,
        GENERAL,
        FORBID;

        CommentLevel() {
            Class<Hack> hackClass = Hack.class;
        }
    }

    /**
     * 所在parent类型
     */
    public enum ParentType {
        CHANNEL,
        SCENE,
        COLLECT,//特刊
        PUSH;

        ParentType() {
            Class<Hack> hackClass = Hack.class;
        }
    }

    /**
     * 信息类型(用于标识不同类型的数据,scene场景)
     */
    public enum NewsType {
        ACTIVITY,
        ADVERTISE,
        CHART,
        GAME,
        JOKES,
        NEWS,
        QUIZ,
        RADIO,
        SCENE,
        VIDEO,
        VOTE,
        SCENE_GAME,
        SCENE_VIDEO,
        MOVIE,
        FUNNY_GIF;

        NewsType() {
            Class<Hack> hackClass = Hack.class;
        }
    }


    /**
     * Inner (non-static) class, so an instance needs an enclosing NewsSummaryInfo, for example
     * summary.new News().
     */
    public class News {
        public String title;

        public long publishTime;

        public News() {
            Class<Hack> hackClass = Hack.class;
        }
    }

    /**
     * Static and Serializable, so it serializes along with the NewsSummaryInfo that holds it.
     */
    public static class EventInfo implements Serializable {
        public String title;
        public String icon;//图标
        public String detailLink;//内容链接
        public boolean status;//(:false隐藏活动，true显示活动)

        public EventInfo() {
            Class<Hack> hackClass = Hack.class;
        }
    }
}
