/*
 * Serializable holder for one comment: ids, user fields, like data, content and a long creation
 * time. identify() matches it against a comment id or its content.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class CommentItem implements Serializable {
    /**
     * Starts as an empty string rather than null.
     */
    public String engine = "";
    public String commentId;
    public String userId;
    public String nickName;
    public String portrait;
    public int likeStatus;
    public int totalLikeCount;
    public String content;
    public long createTime;

    /**
     * 根据commentId 或内容判断是否同一个评论
     *
     * @param commentId commentId
     * @param content   content
     *
     * @return true:相同 false:不相同
     */
    public boolean identify(String commentId, String content) {
        if (this.commentId != null && commentId != null) {
            return this.commentId.equals(commentId);
        }
        // Reached when either comment id is null. this.content must be non-null here or a
        // NullPointerException is thrown; for example, identify(null, "hi") compares content with
        // "hi".
        return this.content.equals(content);
    }

    public CommentItem() {
        Class<Hack> hackClass = Hack.class;
    }
}
