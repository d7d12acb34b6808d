/*
 * Carries the query for one page of comments on a message. toString() renders all six query fields
 * as an ampersand-joined key=value string.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

public class CommentParam {

    /**
     * Default page size; count starts at 10 unless a constructor overrides it.
     */
    public static final int PAGE_SIZE = 10;
    public String engine = "";
    public String commentId = "";
    public long cursor = 0;//搜索游标 暂不用
    public int count = PAGE_SIZE;//评论个数 暂不用
    public String messageId;    //评论新闻ID
    public String messageType;

    @Override
    public String toString() {
        // Fields are appended as they are, in fixed order, and a null becomes the text "null". For
        // example, engine "", messageId "7" and messageType null give
        // engine=&messageId=7&messageType=null&commentId=&cursor=0&count=10.
        return "engine=" + engine + "&messageId=" + messageId + "&messageType=" + messageType +
                "&commentId=" + commentId + "&cursor=" + cursor + "&count=" + count;
    }

    /**
     * Leaves engine and commentId empty, cursor 0 and count at PAGE_SIZE.
     */
    public CommentParam(String messageId, String messageType) {
        this.messageId = messageId;
        this.messageType = messageType;
        Class<Hack> hackClass = Hack.class;
    }

    public CommentParam(String messageId, String messageType, int count) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.count = count;
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Sets every field; passing null for commentId or engine replaces the empty-string defaults.
     */
    public CommentParam(String messageId, String messageType, int count, String commentId, long cursor, String engine) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.count = count;
        this.commentId = commentId;
        this.cursor = cursor;
        this.engine = engine;
        Class<Hack> hackClass = Hack.class;
    }
}
