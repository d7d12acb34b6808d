/*
 * Shared mutable context for a comment list. The adapter and its ViewHolders hold the same
 * instance, so a change to newsId, newsType or holder is seen by all of them at once. The class
 * has no behaviour beyond its constructors and the listener setter.
 */
package comment;

import androidx.fragment.app.FragmentActivity;

import com.teldalin.cronus.ui.comment.holder.CommentBaseHolder;

import app.callback.CommentListener;

/**
 * <pre>
 *     desc   : 评论列表的公共环境，由适配器和各个ViewHolder共用
 * </pre>
 */
public class CommentHolderEnv {

    /**
     * 列表所在的界面
     */
    public FragmentActivity activity;

    /**
     * 评论所属新闻的id和类型，切换新闻时会被改写
     */
    public String newsId;
    public String newsType;

    /**
     * 0: 新闻的评论列表; 1: 某条评论的回复列表
     */
    public int listType;

    /**
     * 打开了回复界面的那一行，回复界面返回时用它刷新该行
     */
    public CommentBaseHolder holder;

    /**
     * 评论操作回调
     */
    public CommentListener listener;

    public CommentHolderEnv(FragmentActivity activity, String newsId, String newsType, int listType) {
        this.activity = activity;
        this.newsId = newsId;
        this.newsType = newsType;
        this.listType = listType;
    }

    /**
     * 回复界面的表头，按评论列表显示
     */
    public CommentHolderEnv(FragmentActivity activity, String newsId, String newsType) {
        this(activity, newsId, newsType, 0);
    }

    /**
     * Neither constructor sets listener; it stays null until this is called.
     */
    public void setCommentListener(CommentListener listener) {
        this.listener = listener;
    }
}
