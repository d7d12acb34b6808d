/*
 * Plain holder that pairs a comment id with an integer like status.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

/**
 * 评论赞踩的封装实体
 */
public class CommentZan {
    public String commentId;
    public int likeStatus;

    public CommentZan() {
        Class<Hack> hackClass = Hack.class;
    }
}
