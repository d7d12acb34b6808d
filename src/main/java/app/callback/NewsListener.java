package app.callback;

import com.teldalin.dream.network.model.news.ImageInfo;

/**
 *  新闻数据回调
 */

public interface NewsListener {

    /**
     *  评论发送回调
     * @param content 评论内容
     * @param image 图片信息
     */
    void onCommentSent(String content, ImageInfo image);

    /**
     *  输入框关闭回调
     */
    void onEditorDismissed();
}
