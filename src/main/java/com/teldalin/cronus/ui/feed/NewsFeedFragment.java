/*
 * Shows a pull-to-refresh news list for one page and channel. It starts from cached read records
 * and then loads from the network. loadData picks a NetworkApi call by pageId, keeps at most one
 * refresh and one load-more request in the requests array, and sends each answer to
 * onNewsListLoaded. For page 1610612739 the answer first passes through onFineListLoaded, which
 * converts fine items and handles focus images. Refresh results replace or append items and show
 * an animated note, while load-more results add items and advance pageNumber. Refreshes start from
 * a pull, from refresh(), or from autoRefresh when the fragment becomes visible, and onDestroyView
 * cancels pending requests, posted runnables and the animator.
 */
package com.teldalin.cronus.ui.feed;

import cache.ReadRecordManager;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.VisibilityListener;
import app.util.FileStorage;
import com.teldalin.cronus.bean.JsonUtils;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.BaseFragment;
import com.teldalin.cronus.ui.feed.style.FooterViewHolder;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.ResultCallback;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.news.NewsFineInfo;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.network.model.news.TurnsImageInfo;
import com.teldalin.dream.widget.pulltorefresh.PtrRecyclerView;
import com.teldalin.dream.widget.pulltorefresh.PullToRefreshBase;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsFeedFragment extends BaseFragment
{
    /**
     * One fixed name under "/yueke/news/" is used by both loadLocalFocusInfo and saveFocusInfo, so
     * every instance reads and writes the same cached focus file.
     */
    private static final String takeTurnsFileName = "take_turns.json";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms is the least time autoRefresh waits between automatic
     * refreshes, unless the adapter is empty.
     */
    private static final int refreshIntervalMillis = 30 * 60 * 1000;

    /**
     * Read from the arguments in onCreate; it picks the network call in loadData and decides
     * whether refreshed items replace or append.
     */
    protected int pageId;
    protected int pageFlags;
    public String channelId;
    public String channelName;

    protected PtrRecyclerView recyclerView;
    private TextView refreshNoteView;
    private ValueAnimator noteAnimator;
    /**
     * Full height the note grows to, read from dimension d70 in initView and used as the animation
     * target.
     */
    private int refreshNoteHeight;

    protected FeedAdapter adapter;

    /**
     * Starts true, so checkLoadMore cannot start a load-more before the first response;
     * onNewsListLoaded clears it on every response, failed or not.
     */
    private boolean isLoading = true;
    /**
     * Set when a load-more returns no items and cleared by a non-empty refresh; while set,
     * checkLoadMore does nothing.
     */
    private boolean isEnd;
    /**
     * Set by the pull listener before loading and cleared by refreshRunnable, so on page
     * 1610612739 a later pull that finds it set only calls onShow instead of loading.
     */
    private boolean isPullRefreshing;
    /**
     * Starts at 0, so the first autoRefresh call always passes the interval check.
     */
    private long lastRefreshTime;

    /**
     * Slot 0 holds the pending refresh and slot 1 the pending load-more; a non-null slot blocks
     * another request of that kind in loadData until onNewsListLoaded clears it.
     */
    private Disposable[] requests = new Disposable[2];
    /**
     * Next page to request for a load-more on page 1610612739: reset to 2 after a non-empty
     * refresh, because a refresh asks for page 1, and raised by one after each non-empty
     * load-more.
     */
    private int pageNumber = 2;
    /**
     * Both stay -1 until a response supplies them and are sent with every fine list request.
     */
    private long focusTimestamp = -1;
    private long focusVersion = -1;
    /**
     * Runs refreshRunnable on the thread that built the fragment; onDestroyView clears its queue.
     */
    private final Handler handler = new Handler();
    /**
     * Shared by refresh and autoRefresh; when it runs it checks again that the view exists and no
     * refresh is running, then scrolls to the top and starts the refresh indicator.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (recyclerView != null && !recyclerView.isRefreshing()) {
                isPullRefreshing = false;
                recyclerView.getRefreshList().scrollToPosition(0);
                recyclerView.setRefreshing();
            }
        }
    };

    @SuppressWarnings("unchecked")
    private void handleFocusResponse(Messages.RespInfo resp, boolean forRefresh) {
        try {
            if (pageId == 1610612739 && resp != null && resp.attached instanceof Map) {
                Map<String, Object> attached = (Map)resp.attached;
                focusTimestamp = ((Double)attached.get("timestamp")).longValue();
                if (forRefresh) {
                    Object obj = attached.get("focusVersion");
                    if (obj instanceof String) {
                        // The version is kept only when it arrives as a string; any other type
                        // leaves the old value in place.
                        focusVersion = Long.parseLong((String)obj);
                    }
                    obj = attached.get("focusPictureGroupInfo");
                    if (obj instanceof String && !TextUtils.isEmpty((String)obj)) {
                        TurnsImageInfo ti = JsonUtils.fromJson((String)obj, TurnsImageInfo.class);
                        // Filtering runs before the lock and size checks, so those checks see the
                        // filtered list.
                        ti.filterPictureImage();
                        if (ti.lockStatus != TurnsImageInfo.LockStatus.UNLOCK) {
                            adapter.updateTurnsImage(null);
                            saveFocusInfo(null);
                        } else if (ti.focusPictureInfoList != null && ti.focusPictureInfoList.size() > 0) {
                            applyFocusImages(ti);
                            saveFocusInfo(ti);
                        } else {
                            loadLocalFocus();
                        }
                    } else {
                        loadLocalFocus();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null manager is fetched from the list. A load-more starts only when nothing is loading,
     * the end is not reached and the last visible position is the adapter's last one; with 21
     * items, position 20 visible triggers it. isLoading is set before loadData so further scroll
     * events start nothing more.
     */
    private void checkLoadMore(LinearLayoutManager layoutManager) {
        if (layoutManager == null) {
            layoutManager = (LinearLayoutManager) recyclerView.getRefreshList().getLayoutManager();
        }
        if (!isLoading && !isEnd && layoutManager != null
                && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            adapter.setFooterStatus(FooterViewHolder.FooterStatus.LOADING);
            isLoading = true;
            loadData(false);
        }
    }

    /**
     * Returns early if the fragment is detached or the view was never bound. One animator is
     * reused: it is cancelled before restarting, so a new note replaces one in progress. The note
     * grows from 0 to refreshNoteHeight over 500 ms, and after 1000 ms hideRefreshNote shrinks it
     * back over 300 ms.
     */
    private void showRefreshNote(String note) {
        if (!isAdded() || refreshNoteView == null) {
            return;
        }
        refreshNoteView.setVisibility(View.VISIBLE);
        refreshNoteView.setText(note);
        if (noteAnimator == null) {
            noteAnimator = new ValueAnimator();
        } else {
            noteAnimator.cancel();
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) refreshNoteView.getLayoutParams();
        final ValueAnimator.AnimatorUpdateListener listener = a -> updateNoteHeight(lp, a);
        noteAnimator.setIntValues(0, refreshNoteHeight);
        noteAnimator.setDuration(500);
        noteAnimator.addUpdateListener(listener);
        noteAnimator.start();
        // Posted on the view rather than the handler, so onDestroyView does not remove it;
        // hideRefreshNote instead checks that noteAnimator was not nulled there.
        refreshNoteView.postDelayed(() -> hideRefreshNote(listener), 1000);
    }

    private void updateNoteHeight(ViewGroup.MarginLayoutParams lp, ValueAnimator a) {
        // The animated value is an Integer because the animator is fed with setIntValues.
        lp.height = (int) a.getAnimatedValue();
        refreshNoteView.setLayoutParams(lp);
    }

    private void hideRefreshNote(ValueAnimator.AnimatorUpdateListener listener) {
        if (noteAnimator != null) {
            noteAnimator.setIntValues(refreshNoteHeight, 0);
            noteAnimator.setDuration(300);
            noteAnimator.addUpdateListener(listener);
            noteAnimator.start();
        }
    }

    /**
     * Frees this request's slot and clears isLoading, then splits three ways: no data (error note
     * on refresh, ERROR footer on load-more), some items, or an empty list. onRefreshComplete runs
     * at the end in all three cases, so the pull indicator stops even after a failure.
     */
    private void onNewsListLoaded(boolean forRefresh, Messages.NEWS_LIST resp, HttpError error) {
        requests[forRefresh ? 0 : 1] = null;
        isLoading = false;
        if (resp == null || resp.data == null) {
            if (forRefresh) {
                String note;
                switch (error) {
                    case NETWORK_ERROR:
                        note = getString(com.teldalin.dream.video.R.string.network_fail_msg);
                        break;
                    case TIMEOUT:
                        note = getString(com.teldalin.dream.widget.R.string.timeout_fail_msg);
                        break;
                    default:
                        note = getString(com.teldalin.dream.widget.R.string.service_fail_msg);
                        break;
                }
                showRefreshNote(note);
            } else {
                adapter.setFooterStatus(FooterViewHolder.FooterStatus.ERROR);
            }
        } else if (resp.data.size() > 0) {
            if (forRefresh) {
                // Page 1610612739 replaces the list and the cached records. Other pages append and
                // show the count, so 8 new items give a note built from update_new_count with 8.
                if (pageId == 1610612739) {
                    ReadRecordManager.saveRecords(channelId, resp.data);
                    adapter.replaceItems(resp.data);
                } else {
                    ReadRecordManager.appendRecords(channelId, resp.data);
                    adapter.appendItems(resp.data);
                    showRefreshNote(getString(R.string.update_new_count, resp.data.size()));
                }
                recyclerView.getRefreshList().scrollToPosition(0);
                isEnd = false;
                // After a refresh, checkLoadMore runs at once: if the refreshed list is short
                // enough that its last position is already visible, the next page starts without a
                // scroll.
                pageNumber = 2;
                checkLoadMore(null);
            } else {
                adapter.addItems(resp.data);
                pageNumber++;
            }
            updateAdapterState();
        } else {
            if (forRefresh) {
                if (pageId == 1610612739) {
                    showRefreshNote(getString(R.string.fine_no_update_msg));
                } else {
                    showRefreshNote(getString(R.string.no_update_msg));
                }
            } else {
                // An empty load-more means there are no more pages; the COMPLETED footer stays
                // until a non-empty refresh clears isEnd.
                isEnd = true;
                adapter.setFooterStatus(FooterViewHolder.FooterStatus.COMPLETED);
            }
            updateAdapterState();
        }
        recyclerView.onRefreshComplete();
    }

    /**
     * Handles focus data first and then turns the fine response into a NEWS_LIST, copying code,
     * message, attached and timing fields. Only items that are non-null with a layout type are
     * converted, so 5 items with one missing layout type give 4. A null response still reaches the
     * callback as an empty NEWS_LIST with null data, which onNewsListLoaded treats as a failure.
     */
    private void onFineListLoaded(boolean forRefresh, ResultCallback<Messages.NEWS_LIST> callback,
                                  Messages.NEWS_FINE_LIST resp, HttpError error) {
        handleFocusResponse(resp, forRefresh);
        Messages.NEWS_LIST newsList = new Messages.NEWS_LIST();
        if (resp != null) {
            List<NewsItemInfo> dataList = null;
            if (resp.data != null) {
                dataList = new ArrayList<>();
                for (int i = 0; i < resp.data.size(); i++) {
                    NewsFineInfo info = resp.data.get(i);
                    if (info != null && info.getLayoutType() != null) {
                        dataList.add(info.switchNewsItem(new NewsItemInfo()));
                    }
                }
            }
            newsList.data = dataList;
            newsList.attached = resp.attached;
            newsList.code = resp.code;
            newsList.message = resp.message;
            newsList.requestStartTime = resp.requestStartTime;
            newsList.requestEndTime = resp.requestEndTime;
        }
        callback.onResult(newsList, error);
    }

    /**
     * 因为加载的数据在onCreate前，所以传递的参数可以在initView中使用
     *
     * @param pageId   pageId
     * @param pageFlags 页面标示
     * @param categoryId 频道ID
     * @param categoryName 频道名
     * @return newInstance
     */
    public static NewsFeedFragment newInstance(int pageId, int pageFlags, String categoryId, String categoryName) {
        // Values travel in the argument Bundle so onCreate can read them back when the fragment is
        // re-created.
        NewsFeedFragment fragment = new NewsFeedFragment();
        Bundle args = new Bundle();
        args.putInt("pageId", pageId);
        args.putInt("pageFlags", pageFlags);
        args.putString("channelId", categoryId);
        args.putString("channelName", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载数据
     *
     * @param forRefresh true：是下拉刷新；false：是上滑加载
     */
    private void loadData(boolean forRefresh) {
        // At most one request of each kind: a second refresh, or a second load-more, while one is
        // pending returns here without doing anything.
        if (requests[forRefresh ? 0 : 1] != null) {
            return;
        }

        // Both callbacks capture forRefresh, so each response clears the slot it was stored in.
        ResultCallback<Messages.NEWS_LIST> callback = (resp, error) -> onNewsListLoaded(forRefresh, resp, error);
        ResultCallback<Messages.NEWS_FINE_LIST> fineCallback = (resp, error) -> onFineListLoaded(forRefresh, callback, resp, error);
        // Except for page 1610612739, refresh and load-more call the same endpoint with no page
        // number; onNewsListLoaded alone decides how the items are merged.
        switch (pageId) {
            case 1610612738:
                requests[forRefresh ? 0 : 1] = NetworkApi.loadChannelNews(channelId, callback);
                break;

            case 1610612739:
                if (!forRefresh) {
                    requests[1] = NetworkApi.getFineNewsList(focusTimestamp, pageNumber, focusVersion, fineCallback);
                } else {
                    // A refresh always asks for page 1, while a load-more uses pageNumber.
                    requests[0] = NetworkApi.getFineNewsList(focusTimestamp, 1, focusVersion, fineCallback);
                }
                break;

            case 1610612740:
                requests[forRefresh ? 0 : 1] = NetworkApi.getNewsList(callback);
                break;

            case 1610612753:
                requests[forRefresh ? 0 : 1] = NetworkApi.getChannelNewsList(channelId, true, callback);
                break;
            default:
                requests[forRefresh ? 0 : 1] = NetworkApi.getChannelNewsList(channelId, false, callback);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments must be non-null, so the fragment has to be built through newInstance.
        pageId = args.getInt("pageId");
        pageFlags = args.getInt("pageFlags");
        channelId = args.getString("channelId");
        channelName = args.getString("channelName");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initView(View view) {
        refreshNoteHeight = (int) getActivity().getResources().getDimension(com.teldalin.dream.utils.R.dimen.d70);
        refreshNoteView = view.findViewById(R.id.tv_refresh_note);
        // These two pages take the note color from a theme attribute; other pages use a fixed ARGB
        // value.
        if (pageId == 1610612739 || pageId == 1610612740) {
            TypedValue tv = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.color_refresh_count_bg, tv, true);
            refreshNoteView.setBackgroundColor(tv.data);
        } else {
            refreshNoteView.setBackgroundColor(0xccffd704);
        }

        recyclerView = view.findViewById(R.id.feed_list);
        recyclerView.setScrollingWhileRefreshingEnabled(true);
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (getActivity() instanceof VisibilityListener) {
                    // Only when the activity implements VisibilityListener: page 1610612739 with
                    // isPullRefreshing set just calls onShow and ends the refresh; otherwise
                    // onHide is called and loading goes on.
                    if (isPullRefreshing && pageId == 1610612739) {
                        ((VisibilityListener) getActivity()).onShow();
                        recyclerView.onRefreshComplete();
                        return;
                    }
                    ((VisibilityListener) getActivity()).onHide();
                }
                isPullRefreshing = true;
                loadData(true);
            }
        });

        RecyclerView refreshList = recyclerView.getRefreshList();
        refreshList.setItemAnimator(null);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        refreshList.setLayoutManager(lm);
        refreshList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            LinearLayoutManager layoutManager;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The listener itself is passed, so checkLoadMore need not look the manager up
                // again.
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //判断当前是否滑动到最后一个，如果是，添加一页数据
                checkLoadMore(layoutManager);
                // Compact mode holds while the list scrolls downward and is cleared when scrolling
                // goes idle.
                adapter.setCompact(dy > 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.setCompact(false);
                }
            }
        });

        // The adapter is a field and outlives the view, so only the first initView builds it and
        // fills it from cached records and, for page 1610612739, the cached focus images.
        if (adapter == null) {
            adapter = new FeedAdapter(this, pageId, pageFlags, channelId);
            if (pageId == 1610612739) {
                adapter.updateTurnsImage(loadLocalFocusInfo());
            }
            adapter.replaceItems(ReadRecordManager.loadRecords(channelId));
        }

        // The header shows only while content is empty; this is checked again after each load.
        updateAdapterState();
        refreshList.setAdapter(adapter);
    }

    @Override
    public void onReloadRequested(boolean refresh) {
        if (refresh) {
            refresh();
        } else {
            loadData(refresh);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // Called on every show; autoRefresh's interval check limits how often a refresh really
        // runs.
        if (visible) {
            autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Each live request is disposed and its slot cleared, so its callback cannot touch the
        // released views and loadData can start again after the view is re-created.
        for (int i = 0; i < requests.length; i++) {
            if (requests[i] != null && !requests[i].isDisposed()) {
                requests[i].dispose();
                requests[i] = null;
            }
        }
        if (recyclerView != null) {
            recyclerView.onRefreshComplete();
            recyclerView = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (noteAnimator != null) {
            noteAnimator.cancel();
            noteAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        // Posted instead of run directly; refreshRunnable checks the same state again when it
        // runs.
        if (recyclerView != null && !recyclerView.isRefreshing()) {
            handler.post(refreshRunnable);
        }
    }

    @Override
    public void onDeleteClicked(NewsItemInfo info) {
        // Deletions are ignored on page 1610612741.
        if (pageId != 1610612741 && adapter != null) {
            adapter.removeItem(info);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * 加载本地缓存的焦点信息
     *
     * @return 返回本地缓存的焦点信息
     */
    public TurnsImageInfo loadLocalFocusInfo() {
        // Reads the same file saveFocusInfo writes, parses it and filters its pictures; any
        // exception, such as a missing file or unparsable JSON, makes it return null.
        try {
            String json = FileStorage.readFile(getActivity(), "/yueke/news/" + takeTurnsFileName);
            TurnsImageInfo turnsImageInfo = JsonUtils.fromJson(json, TurnsImageInfo.class);
            turnsImageInfo.filterPictureImage();
            return turnsImageInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void autoRefresh() {
        // 默认是每半小时刷新一下
        if (System.currentTimeMillis() - lastRefreshTime >= refreshIntervalMillis || adapter.isContentEmpty()) {
            handler.postDelayed(refreshRunnable, 500);
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    /**
     * 保存焦点图信息到本地
     *
     * @param turnsImageInfo 焦点图信息
     */
    public void saveFocusInfo(TurnsImageInfo turnsImageInfo) {
        // Overwrites the file that loadLocalFocusInfo reads; handleFocusResponse calls it with
        // null when the images are locked.
        FileStorage.writeFile(getActivity(), "/yueke/news/" + takeTurnsFileName, JsonUtils.toJson(turnsImageInfo));
    }

    private void loadLocalFocus() {
        // The cache is read only when the adapter has no focus images yet; otherwise the ones it
        // holds are refreshed.
        if (!adapter.hasTurnsImage()) {
            TurnsImageInfo localTurnsImageInfo = loadLocalFocusInfo();
            applyFocusImages(localTurnsImageInfo);
        } else {
            adapter.refreshTurnsImage();
        }
    }

    private void updateAdapterState() {
        adapter.setHeaderVisible(adapter.isContentEmpty());
    }

    private void applyFocusImages(TurnsImageInfo turnsImageInfo) {
        adapter.updateTurnsImage(turnsImageInfo);
        // Scrolls to the top only when focus images are present after the update, so they come
        // into view.
        if (adapter.hasTurnsImage()) {
            recyclerView.getRefreshList().scrollToPosition(0);
        }
    }
}
