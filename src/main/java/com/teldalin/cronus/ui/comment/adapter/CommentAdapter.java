/*
 * Feeds a RecyclerView of comments from one flat list, where shared static CommentItemInfo
 * instances act as sentinels compared by identity. The list has three parts in order: custom view
 * placeholders first, then an optional hot section (HOT_HEADER, hot comments, HOT_END_MARKER),
 * then the full section (ALL_HEADER, comments or EMPTY_PLACEHOLDER, ALL_END_MARKER).
 * getItemViewType maps each sentinel to a row type and onCreateViewHolder turns that type into a
 * holder. The insert and remove methods edit the list and issue the matching notify calls. Loader
 * and footer holders are captured when bound and released when recycled, and footerState keeps the
 * last footer state for a footer bound later.
 */
package com.teldalin.cronus.ui.comment.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.comment.holder.CommentBaseHolder;
import com.teldalin.cronus.ui.comment.holder.CommentEmptyHolder;
import com.teldalin.cronus.ui.comment.holder.CommentItemHolder;
import com.teldalin.cronus.ui.comment.holder.CommentTitleHolder;
import com.teldalin.cronus.ui.comment.holder.LoaderFooterHolder;
import com.teldalin.cronus.ui.comment.holder.LoadingFooterHolder;
import com.teldalin.cronus.ui.comment.holder.PlaceholderHolder;
import com.teldalin.dream.network.model.comment.CommentItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import comment.CommentHolderEnv;

/**
 * 主要进行评论元素适配
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 标题类型 */
    private static final int TYPE_TITLE = 1;
    /** 获取更多评论加载类型 */
    private static final int TYPE_LOADER = 2;
    /** 加载更多底部类型 */
    private static final int TYPE_FOOTER = 3;
    /** 暂无评论占位符类型 */
    private static final int TYPE_EMPTY = 4;
    /** 内容类型 */
    private static final int TYPE_ITEM = 5;

    /** 热门评论标题 */
    public static final CommentItemInfo HOT_HEADER = new CommentItemInfo();
    /** 普通评论标题 */
    public static final CommentItemInfo ALL_HEADER = new CommentItemInfo();
    /** 热门评论末尾 */
    public static final CommentItemInfo HOT_END_MARKER = new CommentItemInfo();
    /** 普通评论末尾 */
    public static final CommentItemInfo ALL_END_MARKER = new CommentItemInfo();
    /** 暂无评论占位符 */
    public static final CommentItemInfo EMPTY_PLACEHOLDER = new CommentItemInfo();
    /** 自定义布局占位符 */
    public static final CommentItemInfo CUSTOM_VIEW_PLACEHOLDER = new CommentItemInfo();

    /** 整体ui环境 */
    private CommentHolderEnv callback;
    /** 布局填充对象 */
    private LayoutInflater inflater;
    /** 普通加载更多布局视图 */
    private LoaderFooterHolder loaderHolder;
    /** 底部加载更多布局视图 */
    private LoadingFooterHolder footerHolder;
    /** The footer's last state, shown again by a footer row bound later (the empty state's). */
    private int footerState;
    /** 自定义view */
    private final List<View> customViews = new ArrayList<>();
    /** 评论对象 */
    private final List<CommentItemInfo> items = new ArrayList<>();

    /**
     * 适配器
     * @param callback 整体ui环境
     */
    public CommentAdapter(CommentHolderEnv callback) {
        this.callback = callback;
        // callback and its activity must be non-null here, since the inflater for every built-in
        // row is created from that activity.
        this.inflater = LayoutInflater.from(callback.activity);

        // 根据不同模式添加评论标题
        HOT_HEADER.content = "热门评论";
        // The list starts with only the full-comment header and end marker. HOT_HEADER is static,
        // so the title set just above is shared by every adapter instance.
        items.add(ALL_HEADER);
        items.add(ALL_END_MARKER);
    }

    /**
     * 移除没有评论id的内容
     * @param list 原始数据
     * @param isHot 是否为热门评论
     */
    private void filterComments(List<CommentItemInfo> list, boolean isHot) {
        // Removes entries whose commentId is empty from the list itself, stepping i back after
        // each removal so the element shifted into slot i is checked too. The caller's list is
        // changed, and insertComments then inserts that same filtered list.
        for (int i = 0; i < list.size(); i++) {
            CommentItemInfo commentInfo = list.get(i);
            if (TextUtils.isEmpty(commentInfo.commentId)) {
                list.remove(i);
                i--;
            } else {
                if (commentInfo.content != null) {
                    commentInfo.content.trim();
                }
            }
        }
    }

    /**
     * 根据样式查找自定义view
     * @param viewType 样式类型
     * @return 对应的自定义view，没有则为null
     */
    private View findCustomView(int viewType) {
        // Each custom view carries its view type as an Integer tag set in addCustomView. This
        // returns null when no tag matches, so onCreateViewHolder falls through to its exception.
        for (int i = 0; i < customViews.size(); i++) {
            if (viewType == (int) customViews.get(i).getTag()) {
                return customViews.get(i);
            }
        }
        return null;
    }

    /**
     * ViewHolder回收回调
     * @param holder 被回收的ViewHolder
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Base holders clear their per-row state here before the holder is reused.
        if (holder instanceof CommentBaseHolder) {
            ((CommentBaseHolder) holder).onReset();
        }
        // Drops stored references to a recycled holder, so later updateFooterState or
        // setLoaderState calls never reach a holder that may be rebound to another row. Only the
        // first matching reference is cleared.
        if (callback.holder == holder) {
            callback.holder = null;
        } else if (loaderHolder == holder) {
            loaderHolder = null;
        } else if (footerHolder == holder) {
            footerHolder = null;
        }
    }

    /**
     * 添加自定义评论布局
     * @param view 自定义view
     */
    public void addCustomView(View view) {
        // The first custom view gets a random type in -100..-1, which cannot clash with the fixed
        // types 1 to 5. Each later view takes the first view's tag minus its own index; for
        // example -37, then -38, then -39.
        int viewType = customViews.isEmpty() ? new Random().nextInt(100) - 100 : (int) customViews.get(0).getTag();
        int position = customViews.size();
        // 生成自定义的样式标识
        viewType = viewType - position;
        view.setTag(viewType);
        customViews.add(view);
        // 分配数据位置
        items.add(position, CUSTOM_VIEW_PLACEHOLDER);
        notifyItemInserted(position);
    }

    /**
     * 插入新评论，也包括回复新评论
     * @param comment 评论对象
     * @return 插入位置
     */
    public int insertComment(CommentItemInfo comment) {
        // A new comment means the list is no longer empty, so the placeholder row is removed
        // first.
        int position = items.indexOf(EMPTY_PLACEHOLDER);
        if (position != -1) {
            items.remove(EMPTY_PLACEHOLDER);
            notifyItemRemoved(position);
        }
        // listType 0 puts the comment directly under ALL_HEADER, so it shows first. Any other
        // listType puts it just before ALL_END_MARKER, or at the end when that marker is absent.
        if (callback.listType == 0) {
            // 评论中，新评论添加到全部评论标题之后
            position = items.indexOf(ALL_HEADER);
            if (position != -1) {
                position++;
                items.add(position, comment);
                notifyItemInserted(position);
            }
        } else {
            // 回复中，新评论添加到普通评论末尾
            position = items.indexOf(ALL_END_MARKER);
            if (position != -1) {
                items.add(position, comment);
                notifyItemInserted(position);
            } else {
                items.add(comment);
                notifyItemInserted(items.size() - 1);
            }
        }

        // In mode 0 with no ALL_HEADER nothing is inserted and -1 is returned. When the comment is
        // appended because no end marker exists, position still holds -1 from the lookup.
        return position;
    }

    /**
     * 清空全部评论内容
     */
    public void clearComments() {
        // Everything except the custom view placeholders is dropped and the placeholders are
        // rebuilt, so the removed range starts right after them. With 2 custom views and 10 items,
        // rows 2 to 9 (8 rows) are reported removed. No headers remain afterwards; insertComments
        // builds them again.
        int removedCount = items.size() - customViews.size();
        items.clear();
        footerState = 0;
        for (int i = 0; i < customViews.size(); i++) {
            items.add(CUSTOM_VIEW_PLACEHOLDER);
        }
        notifyItemRangeRemoved(items.size(), removedCount);
    }

    /**
     * 删除评论
     * @param comment 评论对象
     * @return 删除数量
     */
    public int removeComment(CommentItemInfo comment) {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            // Matches by commentId rather than identity, so rows sharing that id are removed and
            // counted.
            if (TextUtils.equals(items.get(i).commentId, comment.commentId)) {
                items.remove(i);
                notifyItemRemoved(i);
                count++;
            }
        }
        // Rebuilds the empty-state rows if no comment with a commentId remains.
        refreshEmptyState();
        return count;
    }

    /**
     * 获取所有评论列表
     * @return 评论列表
     */
    public List<CommentItemInfo> getComments() {
        // Collects rows with a non-empty commentId. This returns null rather than an empty list
        // when there are none.
        List<CommentItemInfo> list = null;
        for (int i = 0; i < items.size(); i++) {
            if (!TextUtils.isEmpty(items.get(i).commentId)) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(items.get(i));
            }
        }
        return list;
    }

    /**
     * 获取评论区中最后一个热门评论
     * @return 热门评论对象
     */
    public CommentItemInfo getLastHotComment() {
        CommentItemInfo commentItem = null;
        // The row just before HOT_END_MARKER is the last hot comment. When that row has an empty
        // commentId, it is not treated as a comment and null is returned.
        int position = items.indexOf(HOT_END_MARKER);
        if (position != -1 && position > 0) {
            commentItem = items.get(position - 1);
            if (TextUtils.isEmpty(commentItem.commentId)) {
                commentItem = null;
            }
        }
        return commentItem;
    }

    /**
     * 获取评论区中最后一个普通评论
     * @return 普通评论对象
     */
    public CommentItemInfo getLastNormalComment() {
        CommentItemInfo commentItem = null;
        // Same lookup as getLastHotComment, keyed on ALL_END_MARKER.
        int position = items.indexOf(ALL_END_MARKER);
        if (position != -1 && position > 0) {
            commentItem = items.get(position - 1);
            if (TextUtils.isEmpty(commentItem.commentId)) {
                commentItem = null;
            }
        }
        return commentItem;
    }

    /**
     * 刷新指定评论
     * @param comment 指定的评论对象
     */
    public void refreshComment(CommentItemInfo comment) {
        for (int i = 0; i < items.size(); i++) {
            // Matches by identity, so the caller must pass the very instance held in the list;
            // only the first match is refreshed.
            if (items.get(i) == comment) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 刷新空白占位符
     */
    public void refreshEmptyState() {
        // Counts rows with a non-empty commentId; any such row leaves the list as it is.
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!TextUtils.isEmpty(items.get(i).commentId)) {
                count++;
            }
        }
        // With no real comments left, everything after the custom views is dropped and rebuilt as
        // the full-comment header, the empty placeholder and the full-comment end marker.
        if (count <= 0) {
            int start = customViews.size();
            notifyItemRangeRemoved(start, items.size() - start);
            while (start < items.size()) {
                items.remove(start);
            }
            items.add(ALL_HEADER);
            items.add(EMPTY_PLACEHOLDER);
            items.add(ALL_END_MARKER);
            // Three rows are reported inserted at start, matching the three adds above.
            notifyItemRangeInserted(start, 3);
        }
    }

    /**
     * 插入多个评论内容
     *
     * @param dataSet  评论集合
     * @param isHot 是否为热门评论
     */
    public void insertComments(List<CommentItemInfo> dataSet, boolean isHot) {
        // Null or empty input changes nothing.
        if (dataSet != null && dataSet.size() > 0) {
            // dataSet itself is filtered and may also receive header and marker sentinels, so the
            // caller's list is modified.
            filterComments(dataSet, isHot);
            int emptyPosition = items.indexOf(EMPTY_PLACEHOLDER);
            if (emptyPosition != -1) {
                items.remove(emptyPosition);
                notifyItemRemoved(emptyPosition);
            }
            // The default insert spot is right after the custom views.
            int position = customViews.size();
            int endIndicatorPosition = items.indexOf(HOT_END_MARKER);
            // Hot comments go before an existing HOT_END_MARKER. With no hot section yet, the
            // batch is wrapped in HOT_HEADER and HOT_END_MARKER and placed after the custom views.
            // Example: one custom view C and items [C, ALL_HEADER, ALL_END_MARKER] plus hot [a, b]
            // give [C, HOT_HEADER, a, b, HOT_END_MARKER, ALL_HEADER, ALL_END_MARKER].
            if (isHot) {
                if (endIndicatorPosition != -1) {
                    position = endIndicatorPosition;
                } else {
                    dataSet.add(0, HOT_HEADER);
                    dataSet.add(HOT_END_MARKER);
                }
            } else {
                // Normal comments default to just after the hot section, but an existing
                // ALL_END_MARKER overrides that and they go just before it. Otherwise a new full
                // section with its own header and marker is built.
                if (endIndicatorPosition != -1) {
                    position = endIndicatorPosition + 1;
                }
                endIndicatorPosition = items.indexOf(ALL_END_MARKER);
                if (endIndicatorPosition != -1) {
                    position = endIndicatorPosition;
                } else {
                    dataSet.add(0, ALL_HEADER);
                    dataSet.add(ALL_END_MARKER);
                }
            }
            items.addAll(position, dataSet);
            // dataSet.size() already counts any header and marker added above.
            notifyItemRangeInserted(position, dataSet.size());
        }
    }

    /**
     * 更新评论区加载状态
     * @param state 状态
     */
    public void updateFooterState(int state) {
        // The state is stored even when no footer is bound, so onBindViewHolder can apply it
        // later.
        footerState = state;
        if (footerHolder != null) {
            footerHolder.setState(state);
        }
    }

    /**
     * 改变加载评论状态
     * @param isEnd 是否到达加载的尽头
     */
    public void setLoaderState(boolean isEnd) {
        // The end state is not stored, so a loader row bound after this call does not receive it.
        if (loaderHolder != null) {
            loaderHolder.setEndState(isEnd);
        }
    }

    /**
     * 获取内容数量
     * @return 内容数量
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 获取实例的类型
     * @param position 位置
     * @return 构造类型
     */
    @Override
    public int getItemViewType(int position) {
        CommentItemInfo item = items.get(position);
        // 根据item来构造相应的类型
        if (item == CUSTOM_VIEW_PLACEHOLDER) {
            // Custom placeholders occupy positions 0 to n-1 in customViews order, so position
            // indexes customViews directly and that view's tag becomes the row type.
            return (int)customViews.get(position).getTag();
        } else if (item == HOT_HEADER) {
            return TYPE_TITLE;
        } else if (item == ALL_HEADER) {
            return TYPE_TITLE;
        } else if (item == HOT_END_MARKER) {
            return TYPE_LOADER;
        } else if (item == ALL_END_MARKER) {
            return TYPE_FOOTER;
        } else if (item == EMPTY_PLACEHOLDER) {
            return TYPE_EMPTY;
        }
        // Any item that is not one of the sentinels is a comment row.
        return TYPE_ITEM;
    }

    /**
     * 绑定实例
     * @param holder 要绑定的ViewHolder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // ALL_HEADER is shared by every list, so its title is set for this list's mode when bound.
        if (items.get(position) == ALL_HEADER) {
            ALL_HEADER.content = callback.listType == 0 ? "全部评论" : "全部回复";
        }
        if (holder instanceof CommentBaseHolder) {
            ((CommentBaseHolder)holder).setComment(items.get(position));
        }
        // The last row has no next item, so its divider is left as the holder had it.
        if (position+1 < getItemCount() && holder instanceof CommentItemHolder) {
            // 下一项为热门评论末尾时不显示分割线
            CommentItemInfo commentItem = items.get(position+1);
            ((CommentItemHolder)holder).setDividerVisible(commentItem != HOT_END_MARKER);
        }
        // Remembers the bound loader and footer holders so setLoaderState and updateFooterState
        // can reach them; onViewRecycled clears these references.
        if (holder instanceof LoaderFooterHolder) {
            loaderHolder = (LoaderFooterHolder) holder;
        } else if (holder instanceof LoadingFooterHolder) {
            footerHolder = (LoadingFooterHolder) holder;
            // Applies the stored state, so a footer bound after updateFooterState still shows it.
            footerHolder.setState(footerState);
        }
    }

    /**
     * 构造ViewHolder实例
     * @param parent 父布局
     * @param viewType 组件类型
     * @return ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fixed types map to the five built-in layouts; any other value is a negative custom type.
        switch (viewType) {
            case TYPE_TITLE:
                return new CommentTitleHolder(inflater.inflate(R.layout.comment_title_view, parent, false), callback);
            case TYPE_LOADER:
                return new LoaderFooterHolder(inflater.inflate(R.layout.comment_loader_view, parent, false), callback);
            case TYPE_FOOTER:
                return new LoadingFooterHolder(inflater.inflate(R.layout.feed_item_footer, parent, false), callback);
            case TYPE_EMPTY:
                return new CommentEmptyHolder(inflater.inflate(R.layout.comment_empty_layout, parent, false), callback);
            case TYPE_ITEM:
                return new CommentItemHolder(inflater.inflate(R.layout.comment_item_view, parent, false), callback);
        }
        // A type matching no custom view ends in IllegalArgumentException.
        View customItem = findCustomView(viewType);
        if (customItem != null) {
            return new PlaceholderHolder(customItem);
        }
        throw new IllegalArgumentException("Invalid style, please implement it first");
    }
}
