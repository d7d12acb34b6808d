package com.teldalin.dream.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private static final String URL = "http://127.0.0.1/video/1.mp4";

    @Test
    public void playsPausesResumesAndOffersReplay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true).build(), null, false);
        // 10 s of video, prepared after 100 ms
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(URL), null),
                new ShadowMediaPlayer.MediaInfo(10_000, 100));

        VideoPlayer player = new VideoPlayer(activity);
        TxVideoPlayerController controller = new TxVideoPlayerController(activity);
        player.setController(controller);
        activity.setContentView(player);
        View loading = controller.findViewById(R.id.video_loading);
        View cover = controller.findViewById(R.id.video_image_cover);
        ImageView startPause = controller.findViewById(R.id.video_start_pause);

        player.playUrl(URL, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, cover.getVisibility());

        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(R.drawable.video_state_pause, shadowOf(startPause.getDrawable()).getCreatedFromResId());

        startPause.performClick();
        assertTrue(player.isPaused());
        assertEquals(R.drawable.video_state_play, shadowOf(startPause.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.video_bottom_layout).getVisibility());

        startPause.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.video_state_pause, shadowOf(startPause.getDrawable()).getCreatedFromResId());

        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertTrue(player.isCompleted());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.video_replay_Layout).getVisibility());
        assertEquals(activity.getString(R.string.video_replay),
                ((TextView) controller.findViewById(R.id.video_replay_text)).getText().toString());
        assertEquals("00:10", ((TextView) controller.findViewById(R.id.video_duration)).getText().toString());
    }
}
