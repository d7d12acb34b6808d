/*
 * Drives one MediaPlayer for VideoActivity. The constructor wires the views and listeners and
 * starts asynchronous preparation, the TextureView supplies the output surface, and onPrepared
 * hides the loading view. Every state change goes through update, which plays only when the player
 * is prepared, the user wants playback and the screen is not paused. update also shows the play
 * button whenever the user's wish is paused. The activity calls pause, resume and release from its
 * own lifecycle, and the player cannot be used after release.
 */
package com.teldalin.cronus.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.widget.VideoView;
import com.teldalin.cronus.util.ToastUtil;

import java.io.IOException;

/**
 * The player of VideoActivity: plays the intent's "url" (titled by "title") in the layout's
 * VideoView. A tap on the picture pauses or plays it; the screen's pause and resume pause it and
 * let it play on where it was.
 */
class VideoController implements View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener {

    private final Activity activity;
    private final MediaPlayer player = new MediaPlayer();
    private final View loadingView;
    private final View playButton;
    /**
     * Wraps the TextureView's texture; it is created when the texture arrives and released in
     * release.
     */
    private Surface surface;
    /**
     * True only from onPrepared until an error or release; update does nothing while it is false.
     */
    private boolean prepared;
    /**
     * What the user wants: playing unless paused by a tap; the screen's pause keeps it.
     */
    private boolean playing = true;
    /**
     * Kept apart from playing, so resume restores the user's own choice.
     */
    private boolean screenPaused;

    VideoController(Activity activity, View root) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        ((TextView) root.findViewById(com.teldalin.dream.video.R.id.video_title)).setText(intent.getStringExtra("title"));
        loadingView = root.findViewById(com.teldalin.dream.video.R.id.video_loading);
        playButton = root.findViewById(com.teldalin.dream.video.R.id.video_start_pause);
        VideoView videoView = (VideoView) root.findViewById(R.id.video_view);
        videoView.setSurfaceTextureListener(this);
        videoView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // setDataSource or prepareAsync can throw for a bad url; that failure takes the same path
        // as a playback error.
        try {
            player.setDataSource(intent.getStringExtra("url"));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    void pause() {
        screenPaused = true;
        update();
    }

    void resume() {
        screenPaused = false;
        update();
    }

    void release() {
        prepared = false;
        player.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void update() {
        if (!prepared) {
            return;
        }
        // With no tap and the screen resumed, the player starts; after a tap playing is false, and
        // a playing player pauses.
        if (playing && !screenPaused) {
            player.start();
        } else if (player.isPlaying()) {
            player.pause();
        }
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        playing = !playing;
        update();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        loadingView.setVisibility(View.GONE);
        update();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The user's wish becomes paused, so the play button shows; a later tap starts the player
        // again.
        playing = false;
        update();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        loadingView.setVisibility(View.GONE);
        ToastUtil.show(activity, activity.getString(com.teldalin.dream.video.R.string.video_failed), Toast.LENGTH_SHORT);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        player.setSurface(null);
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
