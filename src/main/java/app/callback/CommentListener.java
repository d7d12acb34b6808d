package app.callback;

import com.teldalin.dream.network.model.comment.CommentItemInfo;

/**
 *  评论数据回调
 */

public interface CommentListener {

    /**
     *  评论回复回调
     * @param info 回复评论
     */
    void onCommentReply(CommentItemInfo info);

    /**
     *  评论点赞回调
     * @param info 点赞评论
     */
    void onCommentLiked(CommentItemInfo info, boolean liked);

    /**
     *  评论删除回调
     * @param info 删除评论
     */
    void onCommentDeleted(CommentItemInfo info);
}
