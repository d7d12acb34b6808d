/*
 * Contract for a pull-to-refresh header. The container sets its height with setViewHeight as the
 * finger moves, passes the pull ratio to onPull and switches its labels as the pull state changes.
 * It calls reset once the header has collapsed back to zero.
 */
package com.teldalin.dream.widget.pulltorefresh;

import android.view.View;

/**
 * <pre>
 *     desc   : 下拉刷新的刷新头：PullToRefreshBase按拉动的距离改变它的大小和提示
 * </pre>
 */
public interface LoadingLayout {
    /**
     * 刷新头内容的大小（竖直方向为高度），拉开超过它松手即刷新
     */
    int getContentViewSize();

    /**
     * 拉动中，scaleOfLayout = 拉开的距离 / 内容大小
     */
    void onPull(float scaleOfLayout);

    /**
     * 回到初始状态（下拉提示，停止动画）
     */
    void reset();

    void showRefreshing();

    void showPullLabel();

    void showReleaseLabel();

    void setViewHeight(int height);

    void setViewWidth(int width);

    /**
     * 放进PullToRefreshBase的View
     */
    View getRefreshView();
}
