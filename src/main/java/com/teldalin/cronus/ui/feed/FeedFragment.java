/*
 * Shows one page of a news feed in a pull-to-refresh list, with paging and an animated note after
 * each refresh. newInstance packs the page id, flags and channel into arguments, onCreate reads
 * them back, and initViews builds the list and seeds the adapter from the MessageUtil cache.
 * requestData picks a CommentApi call by page id and keeps at most one refresh and one load-more
 * request in flight through the two requestCalls slots. For the page that calls requestFineNews,
 * the response is first mined for timestamp, version and turns-image data, which is kept in a
 * local JSON file, and is then converted into the shared list callback. onDestroyView disposes
 * pending requests, handler tasks and the note animator.
 */
package com.teldalin.cronus.ui.feed;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.BaseFragment;
import com.teldalin.cronus.ui.feed.style.FooterViewHolder;
import com.teldalin.dream.network.CommentApi;
import com.teldalin.dream.network.HttpCallback;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.news.NewsFineInfo;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.network.model.news.TurnsImageInfo;
import com.teldalin.dream.utils.utils.FileUtils;
import com.teldalin.dream.utils.utils.JsonUtils;
import com.teldalin.dream.widget.pulltorefresh.PtrRecyclerView;
import com.teldalin.dream.widget.pulltorefresh.PullToRefreshBase;

import io.reactivex.disposables.Disposable;

import cache.MessageUtil;
import callback.RefreshCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedFragment extends BaseFragment {
    {
        // Slot 0 holds the pending refresh request and slot 1 the pending load-more request; a
        // non-null slot means that kind of request is in flight.
        requestCalls = new Disposable[2];
        // A refresh asks for page 1, so the first load-more asks for page 2.
        nextPage = 2;
    }

    protected PtrRecyclerView feedList;
    protected FeedAdapter adapter;
    protected int pageId;
    protected int pageFlags;
    public String channelId;
    public String channelName;
    /**
     * Both stay -1 until handleRespInfo parses a fine-feed response, and both are then sent back
     * with every requestFineNews call.
     */
    private long focusTimestamp = -1l;
    private long focusVersion = -1l;
    private TextView refreshNoteView;
    /**
     * Starts true so scrolling cannot trigger load-more before the first response clears it.
     */
    private boolean loading = true;
    private Disposable requestCalls[];
    private int nextPage;
    private boolean noMoreData;
    /**
     * Zero at first, so the first time the page becomes visible the elapsed-time check in
     * refreshIfStale always passes.
     */
    private long lastRefreshTime;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes between automatic refreshes.
     */
    private static final int REFRESH_INTERVAL = 30 * 60 * 1000;
    private static final String TURNS_FILE = "take_turns.json";
    /**
     * False after an automatic refresh and true after any refresh that reaches requestData;
     * onRefresh uses it to choose its branch on the fine page.
     */
    private boolean pullRefreshed;

    /**
     * The argument keys must match the ones onCreate reads.
     */
    public static FeedFragment newInstance(int pageId, int pageFlags, String channelId, String channelName) {
        final Bundle args = new Bundle();
        args.putInt("pageId", pageId);
        args.putInt("pageFlags", pageFlags);
        args.putString("channelId", channelId);
        args.putString("channelName", channelName);
        FeedFragment lf = new FeedFragment();
        lf.setArguments(args);
        return lf;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    /**
     * The slot index is chosen again from the same flag in each callback, so a response only ever
     * frees the slot its own request took.
     */
    private void requestData(final boolean refresh) {
        // Check current request state. If there is a pending request, ignore this.
        if (requestCalls[refresh ? 0 : 1] != null) {
            return;
        }

        final HttpCallback<Messages.NEWS_LIST> callback = new HttpCallback<Messages.NEWS_LIST>() {
            @Override
            public void onResponse(final Messages.NEWS_LIST resp, final HttpError error) {
                // Freeing the slot and clearing loading come first so that loadMoreIfAtEnd, called
                // further down, can start the next request at once.
                requestCalls[refresh ? 0 : 1] = null;
                loading = false;
                if (resp != null && resp.data != null) {
                    final int responseCount = resp.data.size();
                    if (responseCount > 0) {
                        if (refresh) {
                            // 1610612739: fine (selected) feed
                            if (pageId != 1610612739) {
                                MessageUtil.saveNewsList(channelId, resp.data);
                                // Regular pages put new items ahead of the cached ones and show
                                // the count, while the fine page swaps the whole list and shows no
                                // count note.
                                adapter.insertItems(resp.data);
                                showRefreshNote(getString(R.string.update_new_count, resp.data.size()));
                            } else {
                                MessageUtil.saveFineList(channelId, resp.data);
                                adapter.replaceItems(resp.data);
                            }
                            // A refresh restarts paging. If the new items fit on one screen, the
                            // last item is already visible and loadMoreIfAtEnd(null) asks for page
                            // 2 at once.
                            feedList.getRefreshList().scrollToPosition(0);
                            nextPage = 2;
                            noMoreData = false;
                            loadMoreIfAtEnd(null);
                        } else {
                            adapter.appendItems(resp.data);
                            // After a refresh nextPage is 2, so the first successful load-more
                            // asks for page 2 and leaves nextPage at 3. An empty or failed
                            // load-more leaves it unchanged.
                            nextPage++;
                        }
                    } else {
                        if (refresh) {
                            if (pageId != 1610612739) {
                                showRefreshNote(getString(R.string.no_update_msg));
                            } else {
                                showRefreshNote(getString(R.string.fine_no_update_msg));
                            }
                        } else {
                            // Once set, noMoreData blocks load-more until a refresh returns items.
                            noMoreData = true;
                            adapter.setFooterStatus(FooterViewHolder.FooterStatus.COMPLETED);
                        }
                    }
                    updateAdapterState();
                } else {
                    // Reached when the response or its data list is null. A failed refresh shows a
                    // message chosen by the error type, and a failed load-more shows the error
                    // footer instead.
                    if (refresh) {
                        String msg = null;
                        switch (error) {
                            case NETWORK_ERROR:
                                msg = getString(com.teldalin.dream.video.R.string.network_fail_msg);
                                break;
                            case TIMEOUT:
                                msg = getString(com.teldalin.dream.widget.R.string.timeout_fail_msg);
                                break;
                            default:
                                msg = getString(com.teldalin.dream.widget.R.string.service_fail_msg);

                        }
                        showRefreshNote(msg);
                    } else {
                        adapter.setFooterStatus(FooterViewHolder.FooterStatus.ERROR);
                    }
                }
                // Runs on every path so the refresh indicator always stops.
                feedList.onRefreshComplete();
            }
        };
        //单独处理精选
        final HttpCallback<Messages.NEWS_FINE_LIST> fineListCallback = new HttpCallback<Messages.NEWS_FINE_LIST>() {
            @Override
            public void onResponse(final Messages.NEWS_FINE_LIST httpResp, HttpError error) {
                // This runs before the shared callback, so focusTimestamp and focusVersion are
                // already updated when a follow-up load-more starts from it.
                handleRespInfo(httpResp, refresh);

                Messages.NEWS_LIST listResp = new Messages.NEWS_LIST();
                if (httpResp != null) {
                    List<NewsItemInfo> infoList = null;
                    if (httpResp.data != null) {
                        infoList = new ArrayList<>();
                        NewsFineInfo fineInfo = null;
                        for (int i = 0; i < httpResp.data.size(); i++) {
                            fineInfo = httpResp.data.get(i);
                            if (fineInfo != null && fineInfo.getLayoutType() != null) {
                                infoList.add(fineInfo.switchNewsItem(new NewsItemInfo()));
                            }
                        }
                    }

                    listResp.data = infoList;
                    listResp.attached = httpResp.attached;
                    listResp.code = httpResp.code;
                    listResp.message = httpResp.message;
                    listResp.requestStartTime = httpResp.requestStartTime;
                    listResp.requestEndTime = httpResp.requestEndTime;
                }

                callback.onResponse(listResp, error);
            }
        };

        // Only the requestFineNews call carries a page number (1 on refresh, nextPage otherwise).
        // The other calls send the same request for refresh and load-more, and the slot index is
        // the only difference between them.
        switch (pageId) {
            case 1610612738:
                requestCalls[refresh ? 0 : 1] = CommentApi.requestChannelNews(channelId, callback);
                break;
            case 1610612739:
                requestCalls[refresh ? 0 : 1] = CommentApi.requestFineNews(focusTimestamp, refresh ? 1 : nextPage, focusVersion, fineListCallback);
                break;
            case 1610612740:
                requestCalls[refresh ? 0 : 1] = CommentApi.requestHotNews(callback);
                break;
            case 1610612753:
                requestCalls[refresh ? 0 : 1] = CommentApi.requestRecommend(channelId, true, callback);
                break;
            default:
                requestCalls[refresh ? 0 : 1] = CommentApi.requestRecommend(channelId, false, callback);
        }
    }

    /**
     * Refreshes when thirty minutes have passed since the last scheduled refresh or when the
     * adapter has no content. The time is recorded when the task is posted, not when the refresh
     * finishes, so a burst of visibility changes schedules at most one refresh.
     */
    public void refreshIfStale() {
        if ((System.currentTimeMillis() - lastRefreshTime) >= REFRESH_INTERVAL || adapter.hasNoContent()) {
            handler.postDelayed(autoRefreshTask, 500);

            lastRefreshTime = System.currentTimeMillis();
        }
    }

    /**
     * Skipped if the view is gone or a refresh is already running. Resetting pullRefreshed makes
     * the next onRefresh on the fine page take the load branch.
     */
    private final Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (feedList != null && !feedList.isRefreshing()) {
                pullRefreshed = false;
                feedList.getRefreshList().scrollToPosition(0);
                feedList.startRefreshing();
            }
        }
    };

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        if (visible) {
            refreshIfStale();
        }
    }

    @Override
    protected void initViews(View container) {
        // The full height that the refresh note grows to.
        noteHeight = (int) (getActivity().getResources().getDimension(com.teldalin.dream.utils.R.dimen.d70));

        refreshNoteView = (TextView) container.findViewById(R.id.tv_refresh_note);
        // These two page ids take the note background from a theme attribute, and every other page
        // uses a fixed color.
        if (pageId == 1610612739 || pageId == 1610612740) {
            TypedValue tv = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.color_refresh_count_bg, tv, true);
            refreshNoteView.setBackgroundColor(tv.data);
        } else {
            refreshNoteView.setBackgroundColor(0xCCFFD704);
        }

        feedList = (PtrRecyclerView) container.findViewById(R.id.feed_list);
        feedList.setScrollingWhileRefreshingEnabled(true);
        feedList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        feedList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // When the host activity implements RefreshCallback, the first refresh after an
                // automatic one, and any refresh on a non-fine page, tells the activity and then
                // loads. A later pull on the fine page only calls onRefreshRequested, stops the
                // indicator and sends no request. Without such an activity, every pull loads.
                if (getActivity() instanceof RefreshCallback) {
                    if (!pullRefreshed || pageId != 1610612739) {
                        ((RefreshCallback) getActivity()).onLoadRequested();
                    } else {
                        ((RefreshCallback) getActivity()).onRefreshRequested();
                        feedList.onRefreshComplete();
                        return;
                    }
                }

                pullRefreshed = true;
                requestData(true);
            }

            @Override
            public void onPullUp(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });

        RecyclerView refreshList = feedList.getRefreshList();
        refreshList.setItemAnimator(null);
        refreshList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        refreshList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        refreshList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Filled in from the RecyclerView on each scroll callback.
            LinearLayoutManager lm;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                loadMoreIfAtEnd(lm);

                // Edit mode is on while the list moves down and off on upward movement or when
                // scrolling stops.
                final boolean show = dy > 0;
                adapter.setEditMode(show);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.setEditMode(false);
                }
            }
        });

        // The adapter outlives the view, so a recreated view reuses it with its items. Only on
        // first creation is it seeded from the cached list and, on the fine page, from the saved
        // turns image.
        if (adapter == null) {
            adapter = new FeedAdapter(this, pageId, pageFlags, channelId);
            if (pageId == 1610612739) {
                adapter.setTurnsImage(readLocalTurns());
            }

            adapter.replaceItems(MessageUtil.loadNewsList(channelId));
        }
        // The header is shown only while the adapter reports no content.
        updateAdapterState();

        refreshList.setAdapter(adapter);
    }

    private void updateAdapterState() {
        adapter.setHeaderVisible(adapter.hasNoContent());
    }

    /**
     * With a null argument the list's own layout manager is used, which is how the refresh
     * callback calls it.
     */
    private void loadMoreIfAtEnd(LinearLayoutManager lm) {
        if (lm == null) {
            lm = (LinearLayoutManager) feedList.getRefreshList().getLayoutManager();
        }

        final int count = adapter.getItemCount();
        int lastVisiblePos = lm.findLastVisibleItemPosition();
        // Load-more starts only when no request is loading, the feed has not reported its end, and
        // the last item is visible. For example, with 20 items it fires when position 19 comes
        // into view.
        if (!loading && !noMoreData && lastVisiblePos == count - 1) {
            // Show loading footer and request data
            adapter.setFooterStatus(FooterViewHolder.FooterStatus.LOADING);
            loading = true;
            requestData(false);
        }
    }

    /**
     * Left empty because loading is started by the refresh listener, the scroll listener and
     * visibility changes.
     */
    @Override
    protected void loadData() {
    }

    /**
     * On the fine page the timestamp is read from every response, while the version and the turns
     * image are read only on refresh. Any exception while reading the attached map is printed and
     * the rest of the parsing is skipped.
     */
    private void handleRespInfo(Messages.RespInfo info, boolean refresh) {
        try {
            if (pageId == 1610612739 && info != null && info.attached != null && (info.attached instanceof Map)) {
                Map map = (Map) info.attached;
                Double timeDouble = (Double) ((Map) info.attached).get("timestamp");
                focusTimestamp = (long) timeDouble.doubleValue();

                if (refresh) {
                    //focusVersion
                    Object version = map.get("focusVersion");
                    if (version instanceof String) {
                        focusVersion = Long.parseLong((String) version);
                    }

                    //focusPictureGroupInfo
                    Object focusObj = map.get("focusPictureGroupInfo");
                    if (focusObj instanceof String && !TextUtils.isEmpty((CharSequence) focusObj)) {
                        TurnsImageInfo turnsInfo = JsonUtils.fromJson((String) focusObj, TurnsImageInfo.class);
                        turnsInfo.filterPictureImage();
                        // A turns image that is not unlocked is cleared from both the adapter and
                        // the local file.
                        if (turnsInfo.lockStatus != TurnsImageInfo.LockStatus.UNLOCK) {
                            adapter.setTurnsImage(null);
                            saveLocalTurns(null);
                        } else if (turnsInfo.focusPictureInfoList != null && turnsInfo.focusPictureInfoList.size() > 0) {
                            applyFocusInfo(turnsInfo);
                            saveLocalTurns(turnsInfo);
                        } else {
                            // An unlocked image with an empty list, or no image string at all,
                            // falls back to what the adapter or the local file already holds.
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
     * Reads the file only when the adapter has no turns image. Otherwise the existing one is just
     * marked as updated.
     */
    private void loadLocalFocus() {
        if (!adapter.hasTurnsImage()) {
            TurnsImageInfo info = readLocalTurns();
            applyFocusInfo(info);
        } else {
            adapter.markTurnsImageUpdated();
        }
    }

    /**
     * A null argument clears the image. The list scrolls to the top only when the adapter actually
     * holds an image afterwards.
     */
    private void applyFocusInfo(TurnsImageInfo turnsImageInfo) {
        adapter.setTurnsImage(turnsImageInfo);
        if (adapter.hasTurnsImage()) {
            feedList.getRefreshList().scrollToPosition(0);
        }
    }

    private int noteHeight;
    private ValueAnimator noteAnimator;

    private void showRefreshNote(String note) {
        //界面隐藏滞空气泡
        if (getUserVisibleHint() && refreshNoteView != null) {
            refreshNoteView.setVisibility(View.VISIBLE);
            refreshNoteView.setText(note);

            // One animator is reused, and cancelling it first keeps two height animations from
            // running on the note at once.
            if (noteAnimator == null) {
                noteAnimator = new ValueAnimator();
            } else {
                noteAnimator.cancel();
            }

            final ViewGroup.MarginLayoutParams mparam = (ViewGroup.MarginLayoutParams) refreshNoteView.getLayoutParams();
            final ValueAnimator.AnimatorUpdateListener aul = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mparam.height = (Integer) animation.getAnimatedValue();
                    refreshNoteView.setLayoutParams(mparam);
                }
            };
            // The note grows from 0 to noteHeight over 500 ms, and 1000 ms after it starts it
            // shrinks back to 0 over 300 ms.
            noteAnimator.setIntValues(0, noteHeight);
            noteAnimator.setDuration(500);
            noteAnimator.addUpdateListener(aul);

            noteAnimator.start();
            refreshNoteView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // onDestroyView sets the animator to null, so a collapse that fires after the
                    // view is gone does nothing.
                    if (noteAnimator != null) {
                        noteAnimator.setIntValues(noteHeight, 0);
                        noteAnimator.setDuration(300);
                        noteAnimator.addUpdateListener(aul);

                        noteAnimator.start();
                    }

                }
            }, 1000);
        }
    }

    @Override
    public void onNewsItemUpdated(NewsItemInfo info) {
        // Removes the updated item from the list on every page except the one with this id.
        if (pageId != 1610612741 && adapter != null) {
            adapter.removeItem(info);
        }
    }

    public String getChannelId() {
        return channelId;
    }


    public void saveLocalTurns(final TurnsImageInfo info) {
        // The turns image is stored as JSON at a fixed path, and readLocalTurns reads the same
        // path.
        FileUtils.writeFile(getActivity(), "/yueke/news/" + TURNS_FILE, JsonUtils.toJson(info));
    }

    /**
     * Returns null on any failure, such as a missing file or unparsable content.
     */
    public TurnsImageInfo readLocalTurns() {
        try {
            String content = FileUtils.readFile(getActivity(), "/yueke/news/" + TURNS_FILE);
            TurnsImageInfo info = JsonUtils.fromJson(content, TurnsImageInfo.class);
            info.filterPictureImage();

            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onRefreshStateChanged(boolean refreshing) {
        // True starts an immediate refresh, and false starts a load-more request in slot 1.
        if (refreshing) {
            refresh();
        } else {
            requestData(refreshing);
        }
    }

    @Override
    public void refresh() {
        // Posts without the 500 ms delay used by refreshIfStale and leaves lastRefreshTime
        // unchanged.
        if (feedList != null && !feedList.isRefreshing()) {
            handler.post(autoRefreshTask);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the adapter only once it has been created.
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, as newInstance does, or getArguments returns null here.
        final Bundle args = getArguments();
        pageId = args.getInt("pageId");
        pageFlags = args.getInt("pageFlags");
        channelId = args.getString("channelId");
        channelName = args.getString("channelName");
    }

    @Override
    public void onDestroyView() {
        // Each live request is disposed and its slot cleared, so its callback does not touch the
        // destroyed views.
        for (int i = 0; i < requestCalls.length; i++) {
            Disposable call = requestCalls[i];
            if (call != null && !call.isDisposed()) {
                requestCalls[i].dispose();
                requestCalls[i] = null;
            }
        }
        // Setting feedList to null makes autoRefreshTask skip its work if it runs later.
        if (feedList != null) {
            feedList.onRefreshComplete();
            feedList = null;
        }

        if (handler != null) {
            // Removes any pending autoRefreshTask posts.
            handler.removeCallbacksAndMessages(null);
        }
        if (noteAnimator != null) {
            noteAnimator.cancel();
            noteAnimator = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * new Handler() binds to the Looper of the thread that builds the fragment, and the
     * auto-refresh task runs there.
     */
    private final Handler handler = new Handler();
}
