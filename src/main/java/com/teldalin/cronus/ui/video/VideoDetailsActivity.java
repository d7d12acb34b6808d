/*
 * Shows one video's detail screen: it resolves the video id, fetches details, drives the shared
 * VideoPlayerManager, and lists comments under two headers, a horizontal row of up to ten related
 * videos and a comment title. Control runs initData, then initView, then loadVideoDetails, whose
 * success path goes bindVideoInfo(true), then loadRelatedVideos, then the first comment loads.
 * Tapping a related item, or the three-second countdown after a completed play on Wi-Fi, swaps
 * currentVideo and calls playVideo, which rebinds comments and the player. Pending requests sit in
 * requestHandles and are disposed in onDestroy, and the countdown timer is cancelled on pause.
 */
package com.teldalin.cronus.ui.video;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.ActivityStack;
import app.callback.LoadCallback;
import app.image.DraweeUtils;
import app.util.TextUtils2;
import app.util.TimeUtils;
import app.util.ToastUtils;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.cronus.ui.center.LoginActivity;
import com.teldalin.cronus.ui.comment.CommentListController;
import com.teldalin.cronus.ui.feed.info.ReadHistory;
import com.teldalin.cronus.ui.options.OptionActions;
import com.teldalin.cronus.ui.options.OptionsListener;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.ResultCallback;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.news.ImageInfo;
import com.teldalin.dream.network.model.news.NewsFineInfo;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.network.model.news.NewsType;
import com.teldalin.dream.network.model.video.VideoDetailInfo;
import com.teldalin.dream.utils.network.NetworkMonitor;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key written into this activity's own launch intent to cache whether the current video is
     * collected; onClick passes it to the share options sheet.
     */
    private static final String EXTRA_COLLECTED = "isCollected";
    /**
     * Result extra that finish sends back, telling the caller whether the server reported the
     * launched video as removed.
     */
    private static final String EXTRA_REMOVE = "detailsRemove";

    /** 详情接口 */
    static final int REQ_VIDEO_DETAILS = 0;
    /** 推荐接口 */
    static final int REQ_RELATED_VIDEO = 1;

    /**
     * Used by playVideo and SpacingDecoration and multiplied by density to get pixels, so item
     * width and gap stay in step with the decoration's left inset.
     */
    private static int RELATED_ITEM_WIDTH_DP = 700;
    private static int RELATED_ITEM_SPACING_DP = 24;

    /**
     * One slot per request kind, indexed by REQ_VIDEO_DETAILS and REQ_RELATED_VIDEO; each callback
     * clears its own slot, so a non-null slot means a request is still pending.
     */
    private Disposable[] requestHandles = new Disposable[2];

    private NewsItemInfo currentVideo;
    private String newsType;
    private String layoutType;
    private String labelId;
    private boolean videoRemoved;
    private LayoutInflater inflater;
    private float density;

    private View coverLayout;
    private CommentListController commentView;
    private ViewGroup playerContainer;
    private TextView titleView;
    private SimpleDraweeView coverImage;
    private TextView commentCountView;
    private View commentEditor;
    private View commentCountLayout;

    private RecyclerView commentList;
    private ViewGroup relatedView;
    private TextView relatedTitleView;
    private TextView relatedTimeView;
    private RecyclerView relatedList;
    private RelatedAdapter relatedAdapter;
    /**
     * Index in relatedAdapter of the item that autoplay will take next; 0 after a fresh related
     * load, advanced by one on each autoplay.
     */
    private int relatedIndex;

    private TextView nextTipsView;
    private View nextLayout;
    private Timer countdownTimer;
    /**
     * Counts down from 3 on the countdown timer's ticks; when it reaches 0 on a tick, the next
     * related video is played.
     */
    private int countdownSeconds;
    /**
     * True while the comment editor is open; onPlayCompleted skips the countdown then.
     */
    private boolean nextVideoCancelled;
    /**
     * Records in onPause whether playback was paused, so onResume resumes it only in that case.
     */
    private boolean resumePlayback;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_video_details;
    }

    @Override
    protected void initData(Bundle inState, Intent intent)
    {
        // The id comes from the "newsId" extra first, then from the "id" query parameter of the
        // intent's data URI; with neither, the activity finishes at once.
        String newsId = intent.getStringExtra("newsId");
        newsType = NewsType.VIDEO.name();
        if (newsId == null) {
            Uri uri = intent.getData();
            if (uri != null) {
                newsId = uri.getQueryParameter("id");
            }
            if (newsId == null) {
                finish();
                return;
            }
        }
        layoutType = intent.getStringExtra("layoutType");
        // Collected state is looked up once here and stored back on the intent, because the share
        // handler reads it from the intent rather than asking ReadHistory again.
        intent.putExtra(EXTRA_COLLECTED, ReadHistory.isCollected(newsType, newsId));

        // Placeholder item holding only the id and type; it has one empty ImageInfo so the details
        // callback and bindVideoInfo can always use imageList.get(0).
        currentVideo = new NewsItemInfo();
        currentVideo.imageList = new ArrayList<>();
        currentVideo.imageList.add(new ImageInfo());
        currentVideo.messageId = newsId;
        currentVideo.messageType = NewsType.VIDEO;
    }

    @Override
    protected void initView()
    {
        // initData finished the activity when it had no id
        if (isFinishing()) {
            return;
        }
        // Pixel size of the d1 dimension, used as the multiplier that turns the layout constants
        // into pixels.
        density = getResources().getDimension(com.teldalin.dream.utils.R.dimen.d1);

        findViewById(R.id.img_title_back).setOnClickListener(this);

        commentEditor = findViewById(R.id.details_comment_editor);
        commentEditor.setOnClickListener(this);
        commentCountLayout = findViewById(R.id.details_comment_count_layout);
        commentCountLayout.setOnClickListener(this);
        commentCountView = findViewById(R.id.details_comment_count);
        findViewById(R.id.details_share_layout).setOnClickListener(this);

        // 加载视频
        playerContainer = findViewById(R.id.video_player_layout);
        coverLayout = findViewById(R.id.video_cover_layout);
        titleView = findViewById(R.id.feed_item_title);
        coverImage = findViewById(R.id.feed_item_image);
        coverImage.setOnClickListener(this);
        // Cover and title stay hidden until details arrive; the cover becomes visible only when
        // the video should not start on its own.
        coverLayout.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        findViewById(R.id.video_duration).setVisibility(View.GONE);

        // 自动播放下一个
        nextTipsView = findViewById(R.id.video_next_tips);
        nextLayout = findViewById(R.id.video_next_layout);
        findViewById(R.id.video_next_cancel).setOnClickListener(this);

        // 评论列表
        commentList = findViewById(R.id.video_comment_list);
        // 推荐视频
        inflater = LayoutInflater.from(this);
        // Inflated without a parent because setupCommentView adds it as the first header of the
        // comment list instead of placing it in the layout.
        relatedView = (ViewGroup) inflater.inflate(R.layout.related_video_layout, null);
        relatedTitleView = relatedView.findViewById(R.id.feed_item_title);
        relatedTimeView = relatedView.findViewById(R.id.video_item_time);
        ((TextView) relatedView.findViewById(R.id.header_title)).setText("猜你喜欢");
        relatedList = relatedView.findViewById(R.id.related_video_list);
        relatedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedList.addItemDecoration(new SpacingDecoration(density));
        relatedAdapter = new RelatedAdapter();
        relatedList.setAdapter(relatedAdapter);

        // loadVideoDetails starts an async request whose later steps use commentView, which
        // setupCommentView creates on the next line.
        loadVideoDetails();
        setupCommentView();
    }

    /**
     * Hides the comment editor and count while comments are forbidden; onPageLoaded calls it with
     * the forbidden flag of each loaded page.
     */
    private void setControlsHidden(boolean hidden)
    {
        if (hidden) {
            commentEditor.setVisibility(View.INVISIBLE);
            commentCountLayout.setVisibility(View.GONE);
        } else {
            commentEditor.setVisibility(View.VISIBLE);
            commentCountLayout.setVisibility(View.VISIBLE);
        }
    }

    private VideoPlayerManager playerManager;
    /**
     * Caches the player singleton; when getInstance returns a different object from the cached
     * one, including on the first call, it binds the new one to this activity and playerContainer
     * and gives it the current summary.
     */
    private VideoPlayerManager getPlayerManager()
    {
        if (playerManager != VideoPlayerManager.getInstance()) {
            playerManager = VideoPlayerManager.getInstance();
            playerManager.setControlActivity(this);
            playerManager.attachToGroup(playerContainer);
            // 隐藏视频上面的标题
            playerManager.setSmallScreenTitleStatus(false);
            playerManager.setSummaryInfo(currentVideo);
        }
        return playerManager;
    }

    private void setupCommentView()
    {
        View headerView = inflater.inflate(R.layout.comment_header_title, null);
        ((TextView) headerView.findViewById(R.id.header_title)).setText("评论");

        // Headers go in order: the related row, then the comment title, so the comments themselves
        // start at adapter position 2.
        commentView = new CommentListController(this, currentVideo.messageId, newsType, null, false)
                .bindRecyclerView(commentList)
                .addHeaderView(relatedView)
                .addHeaderView(headerView)
                .setListener(new LoadCallback() {
                    @Override
                    public void onEditorClosed()
                    {
                        // Closing the editor allows the next completed play to start the countdown
                        // again.
                        nextVideoCancelled = false;
                    }

                    @Override
                    public void onEditorOpened()
                    {
                        // While the comment editor is open, autoplay of the next video is blocked
                        // and any shown countdown is dismissed through the cancel button's handler.
                        nextVideoCancelled = true;
                        findViewById(R.id.video_next_cancel).performClick();
                    }

                    @Override
                    public void onPageLoaded(boolean forbidden, int totalCount)
                    {
                        setControlsHidden(forbidden);
                        setCommentCount(totalCount);
                    }
                });
    }

    /**
     * Switches the screen to currentVideo: it checks the network, cancels any countdown, rebinds
     * comments and views, and starts playback. initial is true when a related item is tapped,
     * which reloads the related row and resets relatedIndex. It is false for autoplay, which keeps
     * the row and advances the index.
     */
    private void playVideo(boolean initial)
    {
        if (!NetworkMonitor.isConnected()) {
            ToastUtils.showContextToastResource(this, com.teldalin.dream.video.R.string.network_fail_msg, Toast.LENGTH_SHORT);
            return;
        }
        cancelNextCountdown();
        if (isFinishing())
            return;
        // layoutType must follow the playing item because the collect toggle in onClick and
        // onActivityResult uses it.
        layoutType = currentVideo.layoutType.name();
        getIntent().putExtra(EXTRA_COLLECTED, ReadHistory.isCollected(newsType, currentVideo.messageId));

        commentView.changeNews(currentVideo.messageId, newsType);
        bindVideoInfo(initial);
        getPlayerManager().startPlayback();

        // After an autoplay the row scrolls so the next candidate is shown. Example with density
        // 2, first visible item 0 at left 0, relatedIndex 1: offset = (1 - 0) * 700 * 2 + 0 = 1400
        // px. If item 1 is past the last visible one, 24 * 2 = 48 is added, giving 1448.
        relatedIndex = initial ? 0 : relatedIndex + 1;
        if (relatedIndex > 0 && relatedList != null) {
            LinearLayoutManager llm = (LinearLayoutManager) relatedList.getLayoutManager();
            int firstIndex = llm.findFirstVisibleItemPosition();
            int lastIndex = llm.findLastVisibleItemPosition();
            int offsetLeft = llm.findViewByPosition(firstIndex).getLeft();
            int newOffset = (int) ((relatedIndex - firstIndex) * RELATED_ITEM_WIDTH_DP * density + offsetLeft);
            if (firstIndex > relatedIndex) {
                newOffset -= RELATED_ITEM_SPACING_DP * density;
            } else if (lastIndex < relatedIndex) {
                newOffset += RELATED_ITEM_SPACING_DP * density;
            }
            relatedList.smoothScrollBy(newOffset, 0);
        }
    }

    /**
     * Any pending related request is disposed before a new one starts, so a late response for an
     * earlier video cannot replace the list.
     */
    private void loadRelatedVideos()
    {
        if (requestHandles[REQ_RELATED_VIDEO] != null && !requestHandles[REQ_RELATED_VIDEO].isDisposed()) {
            requestHandles[REQ_RELATED_VIDEO].dispose();
            requestHandles[REQ_RELATED_VIDEO] = null;
        }
        requestHandles[REQ_RELATED_VIDEO] = NetworkApi.getRelevantVideos(currentVideo.messageId, labelId, new ResultCallback<Messages.NEWS_FINE_LIST>() {
            @Override
            public void onResult(Messages.NEWS_FINE_LIST rsp, HttpError error)
            {
                requestHandles[REQ_RELATED_VIDEO] = null;

                // An empty or failed response hides the row's title and list, and both branches
                // then start the comment loads. Comments therefore load whether or not related
                // videos arrive.
                if (rsp == null || rsp.data == null || rsp.data.size() <= 0) {
                    relatedView.findViewById(R.id.header_title_layout).setVisibility(View.GONE);
                    relatedList.setVisibility(View.GONE);
                } else {
                    relatedView.findViewById(R.id.header_title_layout).setVisibility(View.VISIBLE);
                    relatedList.setVisibility(View.VISIBLE);
                    // The row is capped at ten entries; null entries and entries without a layout
                    // type are skipped, so fewer may appear.
                    int maxCount = rsp.data.size() > 10? 10 : rsp.data.size();
                    List<NewsItemInfo> items = new ArrayList<>();
                    for (int i = 0; i < maxCount; i++) {
                        NewsFineInfo f = rsp.data.get(i);
                        if (f == null || f.getLayoutType() == null) {
                            continue;
                        }
                        NewsItemInfo t = f.switchNewsItem(new NewsItemInfo());
                        items.add(t);
                    }
                    relatedAdapter.setItems(items);
                    // Autoplay restarts from the first item of the new list.
                    relatedIndex = 0;
                }
                commentView.loadTopComments();
                commentView.loadCommentPage();
            }
        });
    }

    private void loadVideoDetails()
    {
        showLoading();
        requestHandles[REQ_VIDEO_DETAILS] = NetworkApi.getVideoDetail(currentVideo.messageId, new ResultCallback<Messages.VIDEO_DETAILS>() {
            @Override
            public void onResult(Messages.VIDEO_DETAILS rsp, HttpError error)
            {
                requestHandles[REQ_VIDEO_DETAILS] = null;
                if (rsp != null) {
                    // A response whose data is missing or carries another id is treated as a
                    // removed video; finish reports this through EXTRA_REMOVE.
                    if (rsp.data == null || !TextUtils.equals(currentVideo.messageId, rsp.data.id)) {
                        videoRemoved = true;
                        showError(R.string.video_remove_text, null);
                    } else {
                        VideoDetailInfo detail = rsp.data;
                        currentVideo.title = detail.title;
                        currentVideo.origin = detail.source;
                        // Duration from the server is divided by 1000 before display, so 125000
                        // becomes 125.
                        currentVideo.videoDuration = detail.duration / 1000;
                        currentVideo.imageList.get(0).url = detail.cover;
                        currentVideo.shareUrl = detail.shareLink;
                        labelId = detail.labelId;

                        bindVideoInfo(true);
                        // A player already playing or paused for this screen is restored. A
                        // stopped player starts the video itself only on Wi-Fi; otherwise the
                        // cover is shown and a tap on it starts playback.
                        if (getPlayerManager().isPlaying() || getPlayerManager().isPaused()) {
                            // 视频正在播放
                            getPlayerManager().restorePlayback();
                        } else if (getPlayerManager().isStopped()) {
                            // 切回来重新播放
                            if (NetworkMonitor.isWifi()) {
                                getPlayerManager().playUrl(detail.url, null);
                            } else {
                                coverLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (error == HttpError.NETWORK_ERROR) {
                    // A network failure and any other failure show different messages, and both
                    // offer a retry that repeats the whole details request.
                    showError(com.teldalin.dream.widget.R.string.network_fail_msg, (view) -> {
                        retryLoad(view);
                    });
                } else {
                    showError(com.teldalin.dream.widget.R.string.loading_fail_msg, (view) -> {
                        retryLoad(view);
                    });
                }
            }

            private void retryLoad(View errorView)
            {
                loadVideoDetails();
            }
        });
    }

    /**
     * Pushes currentVideo's text and cover into the player and the views, then hides the loading
     * state. With initial it loads related videos, which in turn load comments; otherwise it loads
     * comments directly.
     */
    private void bindVideoInfo(boolean initial)
    {
        getPlayerManager().setSummaryInfo(currentVideo);
        relatedTitleView.setText(currentVideo.title);
        relatedTimeView.setText(TimeUtils.formatDuration(currentVideo.videoDuration));
        titleView.setText(currentVideo.title);
        DraweeUtils.setImageUrl(coverImage, currentVideo.imageList.get(0).url);
        hideLoading();
        if (initial)
            loadRelatedVideos();
        else {
            commentView.loadTopComments();
            commentView.loadCommentPage();
        }
    }

    /**
     * Zero or a negative count hides the badge; counts above 999 show "999+", so 1500 displays as
     * "999+" and 42 as "42".
     */
    private void setCommentCount(long count)
    {
        if (count <= 0) {
            commentCountView.setVisibility(View.GONE);
        } else {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(count > 999 ? "999+" : "" + count);
        }
    }

    @Override
    public void finish()
    {
        // A result is set only while the shown video is still the one passed in "newsId"; after
        // autoplay or a related tap, or when launched from a URI, no result is set.
        if (currentVideo != null && TextUtils.equals(getIntent().getStringExtra("newsId"), currentVideo.messageId)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_REMOVE, videoRemoved));
        }
        ActivityStack.startMainActivity(this);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is the login started from onCollectClick for guests; after a
        // successful login the pending collect toggle is carried out.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            OptionActions.toggleCollect(this, currentVideo.messageId, newsType, layoutType);
        }
        if (commentView != null) {
            commentView.onReplyResult(resultCode, data);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The player handles back first, and the activity closes only when it reports the press as
        // unhandled.
        if (!VideoPlayerManager.getInstance().handleBackPress())
            super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.img_title_back) {
            finish();
        } else if (v.getId() == R.id.details_share_layout) {
            // The options sheet opens only when the player accepts the current item's timestamp
            // and no loading view is shown.
            if (getPlayerManager().hasValidTimestamp(currentVideo)) {
                if (!isLoadingShowing()) {
                    getPlayerManager().showOptions(currentVideo, new OptionsListener() {
                        @Override
                        public void onCollectClick()
                        {
                            if (UserManager.isGuest()) {
                                startActivityForResultAnim(LoginActivity.class, 1001, 0, 0);
                            } else {
                                OptionActions.toggleCollect(
                                        VideoDetailsActivity.this,
                                        currentVideo.messageId, newsType, layoutType);
                            }
                        }

                        @Override
                        public void onItemClick(int position)
                        {}
                    }, getIntent().getBooleanExtra(EXTRA_COLLECTED, false));
                }
            }
        } else if (v.getId() == R.id.details_comment_editor) {
            if (!isLoadingShowing() && getPlayerManager().hasValidTimestamp(currentVideo)) {
                commentView.openEditor();
            }
        } else if (v.getId() == R.id.details_comment_count_layout) {
            if (commentView != null) {
                // Position 2 is the first row after the two header views added in
                // setupCommentView.
                commentList.scrollToPosition(2);
            }
        } else if (v.getId() == R.id.video_next_cancel) {
            cancelNextCountdown();
        } else if (v.getId() == R.id.feed_item_image) {
            // The cover is shown only when autoplay was skipped off Wi-Fi, so tapping it hides the
            // cover and starts playback.
            coverLayout.setVisibility(View.INVISIBLE);
            getPlayerManager().startPlayback();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Teardown releases the shared player, disposes both pending requests and cancels the
        // comment controller's requests.
        VideoPlayerManager.getInstance().releaseInstance();
        for (int i = 0; i < requestHandles.length; i++) {
            if (requestHandles[i] != null && !requestHandles[i].isDisposed()) {
                requestHandles[i].dispose();
                requestHandles[i] = null;
            }
        }
        if (commentView != null)
            commentView.cancelRequests();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The countdown is cancelled on pause so the next video cannot start in the background;
        // nextVideoCancelled is left as is, so the next completed play can start it again.
        resumePlayback = VideoPlayerManager.getInstance().pauseIfPlaying();
        cancelNextCountdown();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (resumePlayback)
            VideoPlayerManager.getInstance().resumeAfterOptions();
    }

    /**
     * Hides the countdown banner and drops the timer; it is called when the user taps cancel, when
     * the editor opens, on pause and at the start of playVideo.
     */
    public void cancelNextCountdown()
    {
        nextLayout.setVisibility(View.GONE);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Autoplay needs Wi-Fi, an editor that is not open, and an item at relatedIndex; getItem
     * returns null past the end, so the countdown stops after the last related video.
     */
    public void onPlayCompleted()
    {
        if (NetworkMonitor.isWifi() && !nextVideoCancelled && relatedAdapter != null) {
            if (relatedAdapter.getItem(relatedIndex) != null)
                startNextCountdown();
        }
    }

    /**
     * The task runs at once and then every second, so the banner shows 3, 2 and 1, and the next
     * video plays on the fourth tick, about three seconds in.
     */
    public synchronized void startNextCountdown()
    {
        countdownSeconds = 3;
        nextLayout.setVisibility(View.VISIBLE);
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        countdownTimer.schedule(new CountdownTask(), 0, 1000);
    }

    private class CountdownTask extends TimerTask {
        @Override
        public void run()
        {
            // Ticks are skipped while the options sheet is up, and countdownSeconds is not
            // decremented then, so the countdown pauses instead of running on.
            if (getPlayerManager().isOptionsShowing() || isFinishing()) {
                return;
            }
            // Timer ticks run off the main thread, so the view and playback work is posted to
            // nextLayout's queue.
            nextLayout.post(new Thread() {
                @Override
                public void run()
                {
                    if (countdownSeconds <= 0) {
                        // playVideo cancels this timer and hides the banner, so the lines after it
                        // only update the hidden banner once more.
                        currentVideo = relatedAdapter.getItem(relatedIndex);
                        playVideo(false);
                    }
                    TextUtils2.setText(nextTipsView, getString(R.string.video_next_tips, countdownSeconds));
                    countdownSeconds --;
                }
            });
        }
    }

    private class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.ViewHolder> {

        private List<NewsItemInfo> items = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            return new ViewHolder(inflater.inflate(R.layout.relate_video_item_view, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i)
        {
            viewHolder.bind(items.get(i));
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        /**
         * Returns null instead of throwing for an index at or past the end; onPlayCompleted relies
         * on this to stop autoplay after the last item.
         */
        public NewsItemInfo getItem(int i)
        {
            return i < items.size()? items.get(i) : null;
        }

        /**
         * The list is copied into the adapter's own list, so the caller may reuse its list
         * afterwards.
         */
        public void setItems(List<NewsItemInfo> items)
        {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            NewsItemInfo newsItem;

            SimpleDraweeView image;
            TextView durationView;
            TextView titleView;

            public ViewHolder(View convertView)
            {
                super(convertView);
                image = convertView.findViewById(R.id.feed_item_image);
                durationView = convertView.findViewById(R.id.video_duration);
                titleView = convertView.findViewById(R.id.feed_item_title);

                convertView.setOnClickListener(this);
            }

            public void bind(NewsItemInfo newsItem)
            {
                this.newsItem = newsItem;
                // Items without images keep whatever image the recycled view showed before.
                if (newsItem.imageList != null && newsItem.imageList.size() > 0) {
                    DraweeUtils.setImageUrl(image, newsItem.imageList.get(0).url);
                }
                durationView.setText(TimeUtils.formatDuration(newsItem.videoDuration));
                titleView.setText(newsItem.title);
            }

            @Override
            public void onClick(View v)
            {
                // A tapped item counts as a fresh start: the related row reloads for it and
                // autoplay starts again from that new list.
                currentVideo = newsItem;
                playVideo(true);
            }
        }
    }

    static class SpacingDecoration extends RecyclerView.ItemDecoration {

        final float density;

        public SpacingDecoration(float density)
        {
            this.density = density;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // Every item except the first gets a left gap of RELATED_ITEM_SPACING_DP times
            // density; with density 2 that is 48 px.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = (int) (density * RELATED_ITEM_SPACING_DP);
            }
        }
    }
}
