/*
 * Shows the user's collected items as a paged feed in a RecyclerView. initView sets up the list
 * and calls loadCollects(true); scrolling to the last row calls checkLoadMore, which fetches the
 * next page using the last item's createTime as the cursor. The edit button toggles the adapter's
 * edit mode. onDeleteClicked asks for confirmation, asks the server to uncollect, then removes the
 * row and its local collected mark. requestCalls holds the pending list request in slot 0 and the
 * delete request in slot 1, and onDestroy disposes both.
 */
package com.teldalin.cronus.ui.center;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.cronus.ui.feed.FeedAdapter;
import com.teldalin.cronus.ui.feed.info.ReadHistory;
import com.teldalin.cronus.ui.feed.style.FooterViewHolder;
import com.teldalin.cronus.utils.DialogUtils;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.ResultCallback;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.news.CollectItemInfo;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.widget.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class CollectActivity extends BaseActivity implements View.OnClickListener {

    private TextView editButton;
    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    private View emptyLayout;

    /**
     * Flipped by the edit button and passed straight to the adapter.
     */
    private boolean editMode = false;

    /**
     * loadingMore blocks a second page request while one is pending; noMoreData stops paging once
     * a next page comes back empty.
     */
    private boolean loadingMore;
    private boolean noMoreData;

    private final Disposable[] requestCalls = new Disposable[2];

    private void checkLoadMore(LinearLayoutManager layoutManager) {
        // The scroll listener always passes a manager, but a null falls back to the RecyclerView's
        // own.
        if (layoutManager == null) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        // Paging starts only when no load is running, more data may exist, and the last row is
        // visible. The footer shows LOADING before the request goes out.
        if (!loadingMore && !noMoreData && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            adapter.setFooterStatus(FooterViewHolder.FooterStatus.LOADING);
            loadingMore = true;
            loadCollects(false);
        }
    }

    private void loadCollects(final boolean refresh) {
        // A first-page load covers the screen with the loading view; a next-page load needs the
        // last item for its cursor and stops if the list has none.
        if (refresh) {
            showLoading();
        } else {
            if (adapter.getLastItem() == null) {
                return;
            }
        }
        // -1 requests the first page; otherwise the server receives the last shown item's
        // createTime as the paging cursor.
        long lastTimestamp = refresh ? -1 : adapter.getLastItem().createTime;
        requestCalls[0] = NetworkApi.getCollectList(lastTimestamp,
                new ResultCallback<Messages.COLLECT_LIST>() {
                    // Any retry reloads from the first page.
                    private void retry(View view) {
                        loadCollects(true);
                    }

                    @Override
                    public void onResult(Messages.COLLECT_LIST result, HttpError error) {
                        // Cleared on every reply, success or failure, so a later scroll can start
                        // the next page.
                        requestCalls[0] = null;
                        loadingMore = false;
                        if (result != null && result.data != null) {
                            hideLoading();
                            List<CollectItemInfo> items = result.data;
                            // 转换为 NewsItemInfo，并移除无效的条目
                            List<NewsItemInfo> newsItemInfoList = new ArrayList<>();
                            if (items.size() > 0) {
                                int i = 0;
                                for (; i < items.size(); i++) {
                                    CollectItemInfo collectItemInfo = items.get(i);
                                    // Entries with no summary or no layout type are dropped from
                                    // items in place, and i-- revisits the index the next entry
                                    // shifted into; e.g. [A, null, B] removes null at 1, steps
                                    // back to 0, then reads B at 1.
                                    if (collectItemInfo != null && collectItemInfo.newsSummaryInfo != null && collectItemInfo.newsSummaryInfo.getLayoutType() != null) {
                                        newsItemInfoList.add(collectItemInfo.newsSummaryInfo.switchNewsItem(new NewsItemInfo()));
                                    } else {
                                        items.remove(i);
                                        i--;
                                    }
                                }
                            }
                            // An empty result ends paging only for next-page loads, including a
                            // page whose entries were all dropped; an empty first page just leads
                            // to the empty layout.
                            if (newsItemInfoList.size() > 0) {
                                adapter.addItems(newsItemInfoList);
                            } else if (!refresh) {
                                noMoreData = true;
                                adapter.setFooterStatus(FooterViewHolder.FooterStatus.COMPLETED);
                            }
                            updateEmptyState();
                        } else {
                            // A failed first page replaces the screen with an error whose message
                            // depends on whether the error was NETWORK_ERROR; a failed next page
                            // only marks the footer, and since loadingMore is now false, a later
                            // scroll asks again.
                            if (refresh) {
                                showError(error == HttpError.NETWORK_ERROR ? R.string.network_fail_msg : R.string.loading_fail_msg, v -> retry(v));
                            } else {
                                adapter.setFooterStatus(FooterViewHolder.FooterStatus.ERROR);
                            }
                        }
                    }
                });
    }

    /**
     * Switches between the list and the empty layout, hiding the edit button when there is nothing
     * to edit.
     */
    private void updateEmptyState() {
        if (adapter.isContentEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.teldalin.cronus.R.layout.activity_collect;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The adapter handles the result first; then every row whose item is no longer marked
        // collected in ReadHistory is removed, with i stepped back because the next row shifts
        // down. Items with a null messageType are kept.
        adapter.onActivityResult(requestCode, resultCode, data);

        for (int i = 0; i < adapter.getItemCount(); i++) {
            NewsItemInfo item = adapter.getItem(i);
            if (item.messageType != null && !ReadHistory.isCollected(item.messageType.name(), item.messageId)) {
                adapter.removeItem(item);
                i--;
            }
        }
        if (adapter.isContentEmpty()) {
            updateEmptyState();
        }
    }

    @Override
    protected void initView() {
        findViewById(com.teldalin.cronus.R.id.img_title_back).setOnClickListener(this);
        TextView titleText = findViewById(com.teldalin.cronus.R.id.text_title_word);
        titleText.setText("我的收藏");
        editButton = findViewById(com.teldalin.cronus.R.id.text_title_edit);
        editButton.setOnClickListener(this);
        editButton.setText("编辑");

        emptyLayout = findViewById(R.id.page_empty_layout);

        recyclerView = findViewById(com.teldalin.cronus.R.id.collect_list);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new FeedAdapter(this, 1610612741, 4);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // Every scroll event checks for paging; the loadingMore and noMoreData flags keep it from
        // sending duplicate requests.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            LinearLayoutManager layoutManager;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                checkLoadMore(layoutManager);
            }
        });
        // The first page loads as soon as the views exist.
        loadCollects(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalin.cronus.R.id.img_title_back) {
            finish();
        } else if (v.getId() == com.teldalin.cronus.R.id.text_title_edit) {
            editMode = !editMode;
            editButton.setText(editMode ? "取消" : "编辑");
            adapter.setEditMode(editMode);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes whichever of the two requests is still pending when the screen is destroyed.
        for (int i = 0; i < requestCalls.length; i++) {
            if (requestCalls[i] != null && !requestCalls[i].isDisposed()) {
                requestCalls[i].dispose();
                requestCalls[i] = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDeleteClicked(NewsItemInfo newsItem) {
        DialogUtils.showTwoButtonDialog(this,
                getString(com.teldalin.cronus.R.string.delete_title_text),
                getString(com.teldalin.cronus.R.string.select_confirm_text),
                getString(com.teldalin.cronus.R.string.select_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the request, with false as the collect
                        // flag.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            requestCalls[1] = NetworkApi.toggleCollect(newsItem.messageId, newsItem.messageType.name(),
                                    newsItem.layoutType.name(), false,
                                    new ResultCallback<Messages.BOOL_OBJ>() {
                                        @Override
                                        public void onResult(Messages.BOOL_OBJ result, HttpError error) {
                                            requestCalls[1] = null;
                                            // The row and the local mark are removed only after
                                            // the server returns data; on failure the list stays
                                            // as it was.
                                            if (result != null && result.data != null) {
                                                adapter.removeItem(newsItem);
                                                ReadHistory.unmarkCollected(newsItem.messageType.name(), newsItem.messageId);
                                                updateEmptyState();
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

}
