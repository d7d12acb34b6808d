/*
 * Models one comment with its author, content, like and reply counts, optional images and a
 * content type. A reply points to its parent through parentCommentInfo. displayChildList nests
 * shown child comments of the same type, so comments form a tree. commentPublishFail marks a
 * comment whose publish failed.
 */
package com.teldalin.dream.network.model.comment;

import com.teldalin.dream.network.model.news.ImageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 评论
 */
public class CommentItemInfo implements Serializable {
    // 评论ID
    public String commentId;
    // 评论时间戳 ms
    public long createTime;
    // 用户ID
    public String userId;
    // 级别
    public int level;
    // 评论内容
    public String content;
    // 回复引擎
    public String engine;
    // 头像
    public String portrait;
    // 昵称
    public String nickName;
    //点赞数量
    public int totalLikeCount;
    // 是否点赞
    public int likeStatus;
    // 回复评论数量
    public long replyCount;
    //存在此字段，说明当前评论属于回复类型
    public CommentParentInfo parentCommentInfo;
    //展示的子评论
    public List<CommentItemInfo> displayChildList;
    //评论内容类型
    public CommentContentType commentContentType;
    //图片信息
    public List<ImageInfo> imageInfoList;
    //评论发布是否失败
    public boolean commentPublishFail;

    /**
     * Identifies the comment being replied to, with its author and a separate replyCommentId, all
     * kept as strings.
     */
    public static class CommentParentInfo implements Serializable {
        public String commentId;
        public String nickName;
        public String userId;
        public String replyCommentId;
    }

    public enum CommentContentType {
        /**
         * 图文
         */
        MIXED,
        /**
         * 图片
         */
        PICTURE,
        /**
         * 文字
         */
        WORD,
    }
}
