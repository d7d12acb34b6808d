/*
 * Plain holder of five strings: the message id and type a comment targets, its content, and the
 * user's nickname and portrait.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

/**
 *新闻评论的封装实体
 */
public class CommentInfo {
    public String messageId;
    public String messageType;  //评论新闻类型
    public String content;      //评论内容
    public String nickName;     //用户昵称
    public String portrait;     //用户头像

    public CommentInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
