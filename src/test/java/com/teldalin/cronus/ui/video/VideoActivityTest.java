/*
 * Runs VideoActivity under Robolectric with ShadowMediaPlayer given media info for its url. It
 * checks how the screen's lifecycle and the user's taps drive the player that the activity's
 * controller holds. It also checks that the player is released on destroy, whether or not the
 * screen was finished.
 */
package com.teldalin.cronus.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.remote.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The older full-screen video screen, started by the host with the video's url and title.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void playsAndFollowsTheScreensPauseAndResume() {
        String url = ServerConfig.buildUrl("/media/v300101.mp4");
        // MediaInfo(60_000, 100) registers a 60 s video whose preparation takes 100 ms. The 200 ms
        // idle below is therefore enough for playback to have begun.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("url", url).putExtra("title", "新闻现场：暴雨中的救援");
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity video = screen.get();
        // The player is read by reflection from the private player field of the activity's private
        // controller field.
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(video, "controller"), "player");
        assertEquals("新闻现场：暴雨中的救援",
                ((TextView) video.findViewById(com.teldalin.dream.video.R.id.video_title)).getText().toString());

        AppRun.idle(200);
        assertTrue(player.isPlaying());
        // A pause made by the screen itself is undone by its resume.
        screen.pause();
        assertFalse(player.isPlaying());
        screen.resume();
        assertTrue(player.isPlaying());

        // paused by a tap, it stays paused over the screen's pause and resume
        video.findViewById(R.id.video_view).performClick();
        assertFalse(player.isPlaying());
        // After the tap, the start/pause button is shown over the paused video.
        assertEquals(View.VISIBLE, video.findViewById(com.teldalin.dream.video.R.id.video_start_pause).getVisibility());
        screen.pause().resume();
        assertFalse(player.isPlaying());

        // The back button in the title bar finishes the screen.
        video.findViewById(R.id.title_bar_back).performClick();
        assertTrue(video.isFinishing());
        screen.pause().stop().destroy();

        // destroyed without finish(), as on rotation, it lets its player go too
        ActivityController<VideoActivity> rotated = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        MediaPlayer released = ReflectionHelpers.getField(ReflectionHelpers.getField(rotated.get(), "controller"), "player");
        rotated.pause().stop().destroy();
        // END is the shadow's state after release(), so a screen destroyed without finishing has
        // still let its player go.
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(released).getState());
    }
}
