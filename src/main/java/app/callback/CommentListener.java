package app.callback;

import com.teldalin.dream.network.model.comment.CommentItemInfo;

/**
 *  评论数据回调
 */

public interface CommentListener {

    /**
     *  评论删除回调
     * @param info 删除评论
     */
    void onCommentDeleted(CommentItemInfo info);

    /**
     *  评论点击回调（也收到标记行：加载更多、空白占位）
     * @param info 点击评论
     * @param autoEdit 是否直接打开回复输入框
     */
    void onCommentClicked(CommentItemInfo info, boolean autoEdit);

    /**
     *  评论图片重新发送回调
     * @param info 重发评论
     */
    void onImageResend(CommentItemInfo info);
}
