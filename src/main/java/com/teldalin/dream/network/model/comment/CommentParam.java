/*
 * Query parameters for loading the comments on one news message.
 */
package com.teldalin.dream.network.model.comment;

public class CommentParam {
    // 新闻id
    public String messageId;
    // 新闻类型
    public String messageType;
    // 评论id
    public String commentId;
    // 第几页
    public long pageIndex;
    // 每页大小
    public int pageSize;
    // 最小分值
    public long minScore = 0;
    // 分值范围类型
    public int rangeType = 1;
    // 回复引擎
    public String engine;
    // 可看级别
    public int level;

    /**
     * Sets only the two keys; minScore starts at 0, rangeType at 1, and every other field at its
     * Java default until assigned.
     */
    public CommentParam(String messageId, String messageType) {
        this.messageId = messageId;
        this.messageType = messageType;
    }
}
