/*
 * Shows a news video inside whatever view group it is attached to, keeping one player alive at a
 * time behind a weakly held static reference. A caller gets the player from getInstance, sets the
 * hosting activity with setControlActivity, passes the item with setSummaryInfo and moves the view
 * with attachToGroup. requestVideoDetail reads the item's messageId, so setSummaryInfo has to come
 * first. The request's result fills in the item's fields and starts playback, or marks the item
 * invalid and releases the player. Each release path detaches the view, shows the host's cover
 * again and clears the static reference, so the next getInstance builds a new player.
 */
package com.teldalin.cronus.ui.video;

import cache.ReadRecordManager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.cronus.ui.options.OptionActions;
import com.teldalin.cronus.ui.options.OptionsFragment;
import com.teldalin.cronus.ui.options.OptionsListener;
import com.teldalin.cronus.utils.DialogUtils;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.ResultCallback;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.network.model.video.VideoDetailInfo;
import com.teldalin.dream.social.ShareContent;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.video.TxVideoPlayerController;
import com.teldalin.dream.video.VideoPlayer;
import com.facebook.drawee.view.DraweeView;

import app.activity.ActivityStack;

import io.reactivex.disposables.Disposable;

import app.util.ToastUtils;

import app.image.DraweeUtils;

import java.lang.ref.WeakReference;

/**
 * 视频播放管理器
 */
public class VideoPlayerManager extends VideoPlayer {
    /**
     * Set by showOptions while the options sheet is open; dismiss, collect, report and share clear
     * it, and copy link leaves it as is.
     */
    protected boolean optionsShowing;
    /**
     * Item being played; requestVideoDetail updates it, and release reads its timestamp.
     */
    private NewsItemInfo summaryInfo;
    /**
     * Detail request still pending; set to null when a result arrives or cancelRequest disposes
     * it.
     */
    private Disposable requestDisposable;

    public VideoPlayerManager(@NonNull Context context) {
        super(context);
    }

    public VideoPlayerManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Weak, so the player can be garbage collected once no view tree or caller holds it; the
     * release methods null it so that getInstance builds a new player.
     */
    private static WeakReference<VideoPlayerManager> instance;

    public static VideoPlayerManager getInstance() {
        if (instance == null || instance.get() == null) {
            // Built with the application context from ActivityStack; the activity used by dialogs
            // and callbacks is attached later through setControlActivity.
            instance = new WeakReference<>(new VideoPlayerManager(ActivityStack.appContext));
        }
        return instance.get();
    }

    @Override
    protected void initController() {
        super.initController();
        TxVideoPlayerController controller = new TxVideoPlayerController(getContext());
        setController(controller);
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onEnterFullScreen() {
        // Immersive mode applies only when the host is a BaseActivity; other hosts just show the
        // title.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).enterImmersiveMode();
        }
        setSmallScreenTitleStatus(true);
    }

    @Override
    public boolean onExitFullScreen(boolean full) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setupStatusBar();
        }
        setSmallScreenTitleStatus(false);
        return false;
    }

    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onPlayCompleted() {
        if (activity instanceof VideoDetailsActivity) {
            ((VideoDetailsActivity) activity).onPlayCompleted();
        }
    }

    @Override
    public void requestVideoDetail() {
        requestDisposable = NetworkApi.getVideoDetail(summaryInfo.messageId,
                new ResultCallback<Messages.VIDEO_DETAILS>() {
                    @Override
                    public void onResult(Messages.VIDEO_DETAILS result, HttpError error) {
                        // Cleared first so that a later cancelRequest does not dispose a request
                        // that has already finished.
                        requestDisposable = null;
                        if (result != null) {
                            // A missing body, or a body for another id, means the item cannot be
                            // played.
                            if (result.data == null || !TextUtils.equals(summaryInfo.messageId, result.data.id)) {
                                ReadRecordManager.removeRecord(summaryInfo.messageId);
                                // The timestamp of -1 is set before releaseInstance, so release
                                // sees hasValidTimestamp false and shows the host's remove layout.
                                summaryInfo.timestamp = -1;
                                releaseInstance();
                            } else {
                                VideoDetailInfo data = result.data;
                                summaryInfo.title = data.title;
                                summaryInfo.origin = data.source;
                                // Divided by 1000, so a duration of 125000 is stored as 125.
                                summaryInfo.videoDuration = data.duration / 1000;
                                // Writes into the first image entry, so the item's imageList must
                                // not be empty.
                                summaryInfo.imageList.get(0).url = data.cover;
                                summaryInfo.shareUrl = data.shareLink;
                                playUrl(data.url, null);
                            }
                        } else {
                            setCurrentState(-1);
                        }
                    }
                });
    }

    @Override
    public void cancelRequest() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    @Override
    public void onRetry() {
        if (activity instanceof VideoDetailsActivity) {
            ((VideoDetailsActivity) activity).cancelNextCountdown();
        }
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void showChargeDialog(final DialogInterface.OnClickListener listener) {
        // Clicks on both buttons are passed to listener with their button index; with a null
        // listener a click does nothing here.
        DialogUtils.showTwoButtonDialog(activity, activity.getString(R.string.video_charge_network),
                activity.getString(R.string.play_continue_text),
                activity.getString(R.string.play_abort_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                });
    }

    /**
     * Removes the view from its current parent and shows that parent's cover again, then adds it
     * at index 0 filling the new group, so later children draw above it.
     */
    public void attachToGroup(ViewGroup viewGroup) {
        if (getParent() instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) getParent();
            rootView.removeView(this);
            View cover = rootView.findViewById(R.id.video_cover_layout);
            if (cover != null) {
                cover.setVisibility(VISIBLE);
            }
        }
        viewGroup.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A timestamp of -1 is the mark left by a failed detail request; a null item also counts as
     * invalid.
     */
    public boolean hasValidTimestamp(NewsItemInfo item) {
        return item != null && item.timestamp != -1;
    }

    public boolean isOptionsShowing() {
        return optionsShowing;
    }

    public boolean isFullScreen() {
        return controller.isFullScreen();
    }

    /**
     * Returns false when no live player is registered, or when the player is neither full screen
     * nor in the tiny window.
     */
    public boolean handleBackPress() {
        if (instance == null || instance.get() == null) {
            return false;
        }
        if (isInFullScreen()) {
            return exitFullScreen(false);
        } else if (isInTinyWindow()) {
            return exitTinyWindow();
        }

        return false;
    }

    /**
     * Returns true only when it paused active playback, which tells the caller that
     * resumeAfterOptions has something to resume. An idle, failed or finished player is released
     * instead, and false is returned.
     */
    public boolean pauseIfPlaying() {
        if (isIdle() || isError() || isCompleted()) {
            releaseInstance();
        } else if (mediaPlayer != null && (isPlaying() || isBufferingPlaying())) {
            pause();
            return true;
        }

        return false;
    }

    /**
     * Releases this view and drops the static reference; it does nothing once that reference is
     * gone.
     */
    public void releaseInstance() {
        if (instance != null && instance.get() != null) {
            release();
            instance.clear();
            instance = null;
        }
    }

    public void releaseForActivity(Activity activity) {
        if (instance != null && instance.get() != null) {
            // Compares by reference, so the player survives the release of any activity other than
            // the one it was last attached to.
            if (this.activity == activity) {
                release();
                instance.clear();
                instance = null;
            }
        }
    }

    public void releaseForMessage(String messageId) {
        if (instance != null && instance.get() != null) {
            // Keeps the player when its item belongs to another message or when no item has been
            // set.
            if (summaryInfo != null && TextUtils.equals(messageId, summaryInfo.messageId)) {
                release();
                instance.clear();
                instance = null;
            }
        }
    }

    public void resumeAfterOptions() {
        if (mediaPlayer != null && (isPaused() || isBufferingPaused())) {
            resume();
        }
    }

    /**
     * Opens the options sheet for newsItem and pauses playback while it is shown; closing the
     * sheet without an action resumes playback. Option codes 5 and 7 are added.
     */
    public void showOptions(final NewsItemInfo newsItem, final OptionsListener listener, boolean ifCollected) {
        optionsShowing = true;
        pauseIfPlaying();

        new OptionsFragment.Builder(activity, new OptionsListener() {
            @Override
            public void onDismiss() {
                optionsShowing = false;
                resumeAfterOptions();
            }

            @Override
            public void onCopyLink() {
                OptionActions.copyToClipboard(activity, newsItem.shareUrl);
            }

            @Override
            public void onCollect() {
                optionsShowing = false;
                if (listener != null) {
                    listener.onCollect();
                }
            }

            @Override
            public void onReport() {
                optionsShowing = false;
                OptionActions.openReport(activity, newsItem.messageId);
            }

            @Override
            public void onShare(int index) {
                optionsShowing = false;
                if (null == newsItem || TextUtils.isEmpty(newsItem.shareUrl)) {
                    ToastUtils.showToast(getContext(), "分享链接失效", Toast.LENGTH_SHORT);
                    return;
                }
                // The share link gets the channel code at index, so index must stay within
                // SocialSdk.SHARE_CHANNEL_CODES.
                String shareUrl = newsItem.shareUrl + "&partnerTypeId=" + SocialSdk.SHARE_CHANNEL_CODES[index];
                ShareContent content = new ShareContent(shareUrl, newsItem.title, newsItem.summary,
                        newsItem.imageList.get(0).url);
                OptionActions.share(activity, index, content);
            }
        }).addOption(5).addOption(7).setCollectStatus(ifCollected).create();
    }

    /**
     * A different message releases the player. The same message, or no summary yet, goes through
     * pauseIfPlaying.
     */
    public void pauseOrRelease(String messageId) {
        if (summaryInfo != null && !TextUtils.equals(messageId, summaryInfo.messageId)) {
            releaseInstance();
        } else {
            pauseIfPlaying();
        }
    }

    @Override
    public void release() {
        // The base release runs first, then the view leaves its parent. The cover is shown again,
        // and the remove layout is shown when the item has no valid timestamp, which includes the
        // case where no item was set.
        super.release();

        if (getParent() instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) getParent();
            rootView.removeView(this);
            View cover = rootView.findViewById(R.id.video_cover_layout);
            if (cover != null) {
                cover.setVisibility(VISIBLE);
            }
            View removeLayout = rootView.findViewById(R.id.video_remove_layout);
            if (removeLayout != null && !hasValidTimestamp(summaryInfo)) {
                removeLayout.setVisibility(VISIBLE);
            }
        }
    }

    public void setControlActivity(Activity activity) {
        this.activity = activity;
        // The controller gets the same activity, so both must be updated together.
        controller.setControlActivity(activity);
    }

    public void setSmallScreenTitleStatus(boolean show) {
        // The small-screen title is toggled only inside VideoDetailsActivity; other hosts leave it
        // as is.
        if (activity instanceof VideoDetailsActivity) {
            controller.getTitle().setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setSummaryInfo(NewsItemInfo summaryInfo) {
        this.summaryInfo = summaryInfo;
        setRequestDetail(true);
        // The saved position key combines the id and the type, so messageId "a1" with messageType
        // 2 gives "a1_2".
        setSavedPlayPositionTag(summaryInfo.messageId + "_" + summaryInfo.messageType);
        controller.setTitle(summaryInfo.title);
        DraweeUtils.setImageUrl((DraweeView) controller.getCoverImage(), summaryInfo.imageList.get(0).url);
    }
}
