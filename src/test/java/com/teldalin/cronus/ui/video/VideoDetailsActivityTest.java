package com.teldalin.cronus.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppInitializer;
import com.teldalin.cronus.ui.center.LoginActivity;
import com.teldalin.cronus.ui.news.ReportActivity;
import com.teldalin.dream.social.SocialActivity;
import com.teldalin.dream.utils.network.NetworkMonitor;
import com.teldalin.dream.video.TxVideoPlayerController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The video details screen as a video item of a feed opens it, against the stand-in backend, whose
 * videos are registered as media that the device plays.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppRun run;
    private ActivityController<VideoDetailsActivity> screen;
    private VideoDetailsActivity activity;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.server.media().forEach((url, duration) -> ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(duration, 200)));
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        forgetNetworkMonitor();
        run.stop();
    }

    /** The device's network, then the app's start (which watches it), then the screen opened from a video item. */
    private void open(String videoId, boolean wifi) throws InterruptedException {
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(network, "mTypeName", wifi ? "WIFI" : "MOBILE");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        forgetNetworkMonitor();
        AppInitializer.init(app);
        Intent intent = new Intent(app, VideoDetailsActivity.class).putExtra("newsId", videoId)
                .putExtra("newsType", "VIDEO").putExtra("layoutType", "VIDEO");
        screen = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup();
        activity = screen.get();
        AppRun.await("details shown", () -> relatedTitle().length() > 0);
    }

    /** The app's network watch is process-wide: each test's app starts its own (an earlier one may watch an earlier app). */
    private static void forgetNetworkMonitor() {
        ReflectionHelpers.setStaticField(NetworkMonitor.class, "monitor", null);
    }

    private VideoPlayerManager player() {
        return VideoPlayerManager.getInstance();
    }

    private String relatedTitle() {
        return text(R.id.feed_item_title);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(R.id.video_comment_list).findViewById(id)).getText().toString();
    }

    private View control(int id) {
        return player().findViewById(id);
    }

    private String controlText(int id) {
        return ((TextView) control(id)).getText().toString();
    }

    @Test
    public void playsPausesSeeksCompletesAndPlaysTheNext() throws Exception {
        open("v300201", true);
        assertEquals("三分钟学会家常红烧肉", relatedTitle());
        assertEquals(View.VISIBLE, control(com.teldalin.dream.video.R.id.video_loading).getVisibility());
        assertFalse(player().isPlaying());
        AppRun.idle(300);
        assertTrue(player().isPlaying());
        assertEquals(View.GONE, control(com.teldalin.dream.video.R.id.video_loading).getVisibility());

        View startPause = control(com.teldalin.dream.video.R.id.video_start_pause);
        startPause.performClick();
        assertTrue(player().isPaused());
        startPause.performClick();
        assertTrue(player().isPlaying());

        // seeking to the middle of 56 s with the bar, then a second of playing
        SeekBar bar = (SeekBar) control(com.teldalin.dream.video.R.id.video_progress);
        View controls = bar;
        while (!(controls instanceof TxVideoPlayerController)) {
            controls = (View) controls.getParent();
        }
        AppRun.idle(1000);
        assertEquals("00:56", controlText(com.teldalin.dream.video.R.id.video_duration));
        assertEquals("00:01", controlText(com.teldalin.dream.video.R.id.video_start_time));
        ((TxVideoPlayerController) controls).onStartTrackingTouch(bar);
        bar.setProgress(50);
        ((TxVideoPlayerController) controls).onStopTrackingTouch(bar);
        AppRun.idle(1000);
        assertTrue(controlText(com.teldalin.dream.video.R.id.video_start_time).matches("00:2[89]"));
        assertTrue(bar.getProgress() >= 50 && bar.getProgress() <= 52);

        AppRun.idle(28000);
        assertTrue(player().isCompleted());
        assertEquals(View.VISIBLE, control(com.teldalin.dream.video.R.id.video_replay_Layout).getVisibility());
        assertEquals("重新播放", controlText(com.teldalin.dream.video.R.id.video_replay_text));
        AppRun.await("countdown", () -> activity.findViewById(R.id.video_next_layout).getVisibility() == View.VISIBLE
                && "3秒后播放下一个".equals(((TextView) activity.findViewById(R.id.video_next_tips)).getText().toString()));
        // the first related video plays next
        AppRun.await("next video", () -> "街头小吃探店：一碗地道的热干面".equals(relatedTitle()) && player().isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.video_next_layout).getVisibility());
    }

    @Test
    public void tappingARelatedVideoPlaysIt() throws Exception {
        open("v300101", true);
        RecyclerView related = activity.findViewById(R.id.video_comment_list).findViewById(R.id.related_video_list);
        AppRun.await("related videos", () -> related.findViewHolderForAdapterPosition(1) != null);
        assertEquals(4, related.getAdapter().getItemCount());
        related.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRun.await("related video plays", () -> "运动员训练日常".equals(relatedTitle()) && player().isPlaying());
        assertEquals("04:43", text(R.id.video_item_time));
        // the related videos are now those of the video playing
        AppRun.await("its related videos", () -> related.getAdapter().getItemCount() == 4
                && related.findViewHolderForAdapterPosition(0) != null && "新闻现场：暴雨中的救援".equals(
                ((TextView) related.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_item_title)).getText().toString()));
    }

    @Test
    public void fullScreenAndBack() throws Exception {
        open("v300102", true);
        AppRun.await("playing", () -> player().isPlaying());
        control(com.teldalin.dream.video.R.id.video_screen_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // the player's picture and controls cover the whole window, with their back button
        assertEquals(0, player().getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.content)
                .findViewById(com.teldalin.dream.video.R.id.video_back).getVisibility());

        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(1, player().getChildCount());
        assertFalse(activity.isFinishing());
        assertTrue(player().isPlaying());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onMobileDataADialogAsksBeforePlaying() throws Exception {
        open("v300103", false);
        View cover = activity.findViewById(R.id.video_cover_layout);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertFalse(player().isPlaying());

        activity.findViewById(R.id.feed_item_image).performClick();
        AppRun.await("charge dialog", () -> AppRun.dialog() != null);
        assertEquals("当前为移动网络，继续播放将消耗流量",
                ((TextView) AppRun.dialog().findViewById(R.id.prompt_text)).getText().toString());
        AppRun.dialog().findViewById(R.id.button_negative).performClick();
        AppRun.idle(1000);
        assertTrue(player().isIdle());

        control(com.teldalin.dream.video.R.id.video_start_pause).performClick();
        assertNotNull(AppRun.dialog());
        AppRun.dialog().findViewById(R.id.button_positive).performClick();
        AppRun.idle(300);
        assertTrue(player().isPlaying());
    }

    @Test
    public void commentsAndTheOptionsSheet() throws Exception {
        open("v300101", true);
        TextView count = activity.findViewById(R.id.details_comment_count);
        AppRun.await("comments", () -> count.getVisibility() == View.VISIBLE);
        assertEquals("8", count.getText().toString());
        activity.findViewById(R.id.details_comment_editor).performClick();
        AppRun.idle(100);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CommentEdit"));

        String link = "https://localhost:" + run.server.httpsPort() + "/wuli/app/share/?newsId=v300101&newsType=VIDEO";
        option("复制链接");
        assertEquals(link, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        option("收藏");
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        AppRun.await("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        option("举报");
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("v300101", report.getStringExtra("newsId"));

        option("微信");
        assertEquals(SocialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the options sheet with the share button and taps the option of that label. */
    private void option(String label) {
        activity.findViewById(R.id.details_share_layout).performClick();
        AppRun.idle(100);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("optionFragment").requireView();
        // the sheet's rows are laid out wide enough for every option
        for (int row : new int[]{R.id.top_list, R.id.bottom_list}) {
            View options = sheet.findViewById(row);
            options.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            options.layout(0, 0, 2000, 300);
        }
        View item = find(sheet, label);
        assertNotNull(label, item);
        ((View) item.getParent()).performClick();
        AppRun.idle(100);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withoutAnIdItCloses() {
        ActivityController<VideoDetailsActivity> noId = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent(app, VideoDetailsActivity.class)).create();
        assertTrue(noId.get().isFinishing());
        noId.destroy();
    }

    @Test
    public void aFailingVideoShowsTheErrorAndItsRetry() throws Exception {
        String url = "https://localhost:" + run.server.httpsPort() + "/media/v300104.mp4";
        ShadowMediaPlayer.MediaInfo media = ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(url));
        ShadowMediaPlayer.MediaEvent failure = media.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        open("v300104", true);
        AppRun.await("error", () -> player().isError());
        assertEquals(View.VISIBLE, control(com.teldalin.dream.video.R.id.video_replay_Layout).getVisibility());
        assertEquals("视频加载失败，点击重试", controlText(com.teldalin.dream.video.R.id.video_replay_text));

        media.removeEvent(failure);
        control(com.teldalin.dream.video.R.id.video_replay_button).performClick();
        AppRun.idle(300);
        assertTrue(player().isPlaying());
        assertEquals(View.GONE, control(com.teldalin.dream.video.R.id.video_replay_Layout).getVisibility());
    }
}
