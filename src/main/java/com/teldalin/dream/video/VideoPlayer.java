/*
 * Plays one address through android MediaPlayer, draws the frames on a CustomTextureView inside an
 * inner black container, and reports every state and mode change to the attached
 * VideoPlayerController. The main path is start, then initMediaPlayer and initTextureView, then
 * prepareAsync, then onPrepared; onPrepared seeks to any saved position and starts playback. After
 * that, the listeners move currentState through playing, buffering, paused, completed or error.
 * The SurfaceTexture is kept in a field, so moving the container to the Activity content view for
 * full screen, and back again, reattaches the same picture instead of rebuilding it. A controller
 * must be set before any state change, because setCurrentState and reset call it directly. reset
 * is the single teardown that returns everything to idle.
 */
package com.teldalin.dream.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldalin.dream.utils.network.NetworkMonitor;

import java.io.IOException;
import java.util.Map;

/**
 * <pre>
 *     desc   : 视频播放器：android.media.MediaPlayer 播放一个地址，画面画在 CustomTextureView 上，
 *              上面盖着 VideoPlayerController。状态码 -1 出错, 0 空闲, 1 准备中, 2 准备完成,
 *              3 播放中, 4 暂停, 5 播放时缓冲, 6 暂停时缓冲, 7 播放完成；
 *              模式码 10 普通, 11 全屏, 12 小窗。
 * </pre>
 */
public class VideoPlayer extends FrameLayout implements VideoPlayer2 {
    /**
     * The codes are ordered so that isStarted can test currentState >= STATE_PLAYING: every value
     * from 3 to 7 is reached only after MediaPlayer.start. The raw numbers are passed unchanged to
     * controller.onPlayStateChanged.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_BUFFERING_PLAYING = 5;
    private static final int STATE_BUFFERING_PAUSED = 6;
    private static final int STATE_COMPLETED = 7;

    /**
     * The mode codes go unchanged to VideoPlayerController.setPlayMode, which compares against the
     * literal 11 for full screen, so these values must stay in step with that class.
     */
    private static final int MODE_NORMAL = 10;
    private static final int MODE_FULL_SCREEN = 11;
    private static final int MODE_TINY_WINDOW = 12;

    /**
     * Set only when the construction context is an Activity. enterFullScreen and exitFullScreen
     * dereference it, so full screen needs a player built from an Activity context.
     */
    protected Activity activity;
    protected VideoPlayerController controller;
    protected MediaPlayer mediaPlayer;

    /**
     * 画面和控制层都放在这里；全屏时整个搬到Activity的content上
     */
    private FrameLayout container;
    private CustomTextureView textureView;
    /**
     * The texture and its Surface are created on the first onSurfaceTextureAvailable and kept
     * until reset. This lets a MediaPlayer created later attach to the existing surface in
     * initMediaPlayer.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private AudioManager audioManager;

    private String url;
    private Map<String, String> headers;
    private int currentState = STATE_IDLE;
    private int currentMode = MODE_NORMAL;
    private int bufferPercentage;
    private boolean muted;
    /**
     * 为true时startPlayback先去请求视频详情拿播放地址
     */
    private boolean requestDetail;
    /**
     * 移动网络下用户已同意继续播放
     */
    private boolean chargeAccepted;
    private String savedPlayPositionTag;

    public VideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Any other kind of context leaves activity null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // The volume methods below act on the system STREAM_MUSIC level through this manager, not
        // on this player alone.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        // The whole content lives in this one container; the full-screen and tiny-window code
        // moves this same object between this view and the content view.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Called last, so a subclass can rely on container already existing when it calls
        // setController from here.
        initController();
    }

    /**
     * 构造时调用，子类在这里创建控制层并 setController
     */
    protected void initController() {
    }

    public void setController(VideoPlayerController controller) {
        container.removeView(this.controller);
        this.controller = controller;
        // reset runs before setVideoPlayer, so a controller's reset must not depend on its player
        // being set yet.
        controller.reset();
        controller.setVideoPlayer(this);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRequestDetail(boolean requestDetail) {
        this.requestDetail = requestDetail;
    }

    /**
     * 播放位置按这个key记在 VideoUtils 里，下次播放同一个视频时从这里接着播
     */
    public void setSavedPlayPositionTag(String tag) {
        savedPlayPositionTag = tag;
    }

    // ---------------- 给子类的回调 ----------------

    /**
     * 请求视频详情，拿到地址后调用 playUrl
     */
    protected void requestVideoDetail() {
    }

    /**
     * 取消还没有返回的详情请求；release 时调用
     */
    protected void cancelRequest() {
    }

    /**
     * 移动网络下播放前调用；listener 收到 BUTTON_POSITIVE 才继续播放。默认不提示，直接继续
     */
    protected void showChargeDialog(DialogInterface.OnClickListener listener) {
        // The default acts as an immediate confirmation. start therefore sets chargeAccepted and
        // continues synchronously.
        listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
    }

    protected void onPlayPrepared() {
    }

    protected void onPlayCompleted() {
    }

    /**
     * 出错或播放完成后点了重播
     */
    protected void onRetry() {
    }

    protected void onSeekComplete() {
    }

    protected void onEnterFullScreen() {
    }

    /**
     * @param backClick 是否是点控制层的返回键退出的
     */
    protected boolean onExitFullScreen(boolean backClick) {
        return false;
    }

    /**
     * 点了控制层的返回键（全屏时）
     */
    protected void onBackClick() {
    }

    // ---------------- 播放 ----------------

    /**
     * 开始播放：需要先请求详情时先请求（返回后由 playUrl 播放），否则直接 start
     */
    public void startPlayback() {
        if (requestDetail) {
            // 先停掉正在放的上一个视频
            reset();
            // PREPARING lets the controller show loading while the subclass fetches the address.
            // start refuses every non-idle state, which is why the detail result must go through
            // playUrl: playUrl resets to idle first.
            setCurrentState(STATE_PREPARING);
            requestVideoDetail();
        } else {
            start();
        }
    }

    /**
     * 从头播放这个地址（之前的播放先停掉）
     */
    public void playUrl(String url, Map<String, String> headers) {
        // Cleared so that a later restart or startPlayback plays this address directly instead of
        // fetching detail again; if the detail fetch never succeeds, the flag stays true and a
        // retry fetches again.
        requestDetail = false;
        // reset brings the state back to idle, which start requires.
        reset();
        setVideoUrl(url, headers);
        start();
    }

    /**
     * 正在播放或暂停中的视频回到播放
     */
    public void restorePlayback() {
        if (isPaused() || isBufferingPaused()) {
            resume();
        }
    }

    @Override
    public void setVideoUrl(String videoUrl, Map<String, String> headers) {
        this.url = videoUrl;
        this.headers = headers;
    }

    /**
     * 空闲时才能开始；移动网络下先问用户
     */
    @Override
    public void start() {
        // Every state other than idle is ignored, including error and completed; restart calls
        // reset before starting again for those.
        if (currentState != STATE_IDLE) {
            return;
        }
        // reset never clears chargeAccepted, so once the user accepts, the dialog is not shown
        // again for this player instance.
        if (NetworkMonitor.isMobile() && !chargeAccepted) {
            showChargeDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any other button leaves the state idle and nothing is played.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        chargeAccepted = true;
                        // Re-entering start repeats the idle check, so an answer that arrives
                        // after something else changed the state does nothing.
                        start();
                    }
                }
            });
            return;
        }
        // The player must exist before prepareAsync uses it. The texture view is added so its
        // surface can become available; if the surface arrives after preparation starts,
        // onSurfaceTextureAvailable attaches it.
        initMediaPlayer();
        initTextureView();
        prepareAsync();
    }

    private void initMediaPlayer() {
        // Returns early if a player already exists; after reset the field is null, so each new
        // play builds a fresh player.
        if (mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // A mute chosen while no player existed is applied here, because setMuted had no player to
        // reach at that time.
        if (muted) {
            mediaPlayer.setVolume(0, 0);
        }
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        // A surface exists here only if the texture became available earlier; otherwise the
        // texture listener attaches it later.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    private void initTextureView() {
        if (textureView == null) {
            textureView = new CustomTextureView(getContext());
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
        // reset removes the texture view from the container, so the same view object is added back
        // on the next start.
        if (textureView.getParent() == null) {
            // Index 0 puts the picture beneath the controller, which was added earlier by
            // setController.
            container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    /**
     * 设好地址开始异步准备；画面的Surface什么时候好了什么时候接上
     */
    @Override
    public void prepareAsync() {
        try {
            // Any exception from setDataSource or prepareAsync, checked or unchecked, ends in
            // STATE_ERROR instead of propagating to the caller.
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
            // Set after prepareAsync returns; onPrepared fires later on a callback and moves the
            // state on.
            setCurrentState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            setCurrentState(STATE_ERROR);
        }
    }

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture st, int width, int height) {
            // First availability: the texture is wrapped in a Surface and handed to any player
            // that already exists.
            if (surfaceTexture == null) {
                surfaceTexture = st;
                surface = new Surface(st);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            } else {
                // 换了父布局（进出全屏）后接回原来的画面
                textureView.setSurfaceTexture(surfaceTexture);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture st, int width, int height) {
        }

        // While a texture is held, returning false stops the system from releasing it on detach;
        // reset releases it instead. After reset the field is null, so the system frees any
        // texture destroyed then.
        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture st) {
            // 还在用的画面不让系统释放
            return surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture st) {
        }
    };

    private final MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // PREPARED is reported to the controller and to onPlayPrepared first, then replaced by
            // PLAYING in the same call.
            setCurrentState(STATE_PREPARED);
            onPlayPrepared();
            // 接着上次记下的位置播
            long position = VideoUtils.getSavedPosition(savedPlayPositionTag);
            // A saved value of 0, which completion stores, or any negative value starts from the
            // beginning. Larger values are cast to int milliseconds for seekTo.
            if (position > 0) {
                mp.seekTo((int) position);
            }
            mp.start();
            setCurrentState(STATE_PLAYING);
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Forwards the video's pixel size to the texture view whenever MediaPlayer reports a
            // change.
            textureView.setVideoSize(width, height);
        }
    };

    private final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Storing 0 makes the next play of this tag start from the beginning.
            VideoUtils.savePosition(savedPlayPositionTag, 0);
            setCurrentState(STATE_COMPLETED);
            onPlayCompleted();
        }
    };

    private final MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            setCurrentState(STATE_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not follow it with
            // onCompletion.
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // The buffering states keep the paused-or-playing distinction, so the state can be
                // mapped back when buffering ends. For example, PAUSED becomes BUFFERING_PAUSED
                // and then returns to PAUSED on BUFFERING_END.
                if (currentState == STATE_PAUSED || currentState == STATE_BUFFERING_PAUSED) {
                    setCurrentState(STATE_BUFFERING_PAUSED);
                } else {
                    setCurrentState(STATE_BUFFERING_PLAYING);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (currentState == STATE_BUFFERING_PLAYING) {
                    setCurrentState(STATE_PLAYING);
                } else if (currentState == STATE_BUFFERING_PAUSED) {
                    setCurrentState(STATE_PAUSED);
                }
            }
            return true;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // The percentage, 0 to 100, is stored and is only read back through
            // getBufferPercentage.
            bufferPercentage = percent;
        }
    };

    private final MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            VideoPlayer.this.onSeekComplete();
        }
    };

    @Override
    public void pause() {
        // Only the two playing states pause; every other state is a no-op, so a null player in
        // idle is never touched.
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setCurrentState(STATE_PAUSED);
        } else if (currentState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setCurrentState(STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void resume() {
        // Mirrors pause: only the two paused states start the player again, each returning to its
        // own playing counterpart.
        if (currentState == STATE_PAUSED) {
            mediaPlayer.start();
            setCurrentState(STATE_PLAYING);
        } else if (currentState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setCurrentState(STATE_BUFFERING_PLAYING);
        }
    }

    /**
     * 暂停中继续播放；出错或播放完成后重新播放
     */
    public void restart() {
        if (isPaused() || isBufferingPaused()) {
            resume();
        } else if (isCompleted() || isError()) {
            // onRetry runs before reset, so the subclass still sees the completed or error state.
            onRetry();
            // 详情没拿到就出错了时 startPlayback 会重新请求
            reset();
            startPlayback();
        }
    }

    @Override
    public void seekTo(int time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    /**
     * 改变状态并让控制层显示
     */
    @Override
    public void setCurrentState(int state) {
        // The controller is called synchronously on every change, so it must be set before the
        // first transition.
        currentState = state;
        controller.onPlayStateChanged(state);
    }

    private void setCurrentMode(int mode) {
        currentMode = mode;
        controller.setPlayMode(mode);
    }

    /**
     * 停掉 MediaPlayer 和画面，回到空闲
     */
    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            container.removeView(textureView);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Nulling the texture makes the next onSurfaceTextureAvailable create a fresh Surface, and
        // lets onSurfaceTextureDestroyed return true.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        bufferPercentage = 0;
        // The state is written directly rather than through setCurrentState; the controller learns
        // of it through controller.reset instead of onPlayStateChanged.
        currentState = STATE_IDLE;
        controller.reset();
    }

    /**
     * 记下播放位置后停止播放
     */
    @Override
    public void stopPlayback() {
        // A position is saved only from states that have started and not finished. Completion
        // stores 0, while idle, preparing, prepared and error leave any saved value untouched.
        if (isPlaying() || isBufferingPlaying() || isPaused() || isBufferingPaused()) {
            VideoUtils.savePosition(savedPlayPositionTag, getCurrentPosition());
        } else if (isCompleted()) {
            VideoUtils.savePosition(savedPlayPositionTag, 0);
        }
        // Runs after getCurrentPosition has been read, because reset releases the player and makes
        // later reads return 0.
        reset();
    }

    /**
     * 退出全屏和小窗，取消请求，停止播放
     */
    @Override
    public void release() {
        // The mode exits come first, while activity and container are still in place; stopPlayback
        // then saves the position before tearing down.
        exitFullScreen(false);
        exitTinyWindow();
        cancelRequest();
        stopPlayback();
    }

    // ---------------- 全屏和小窗 ----------------

    public void enterFullScreen() {
        if (currentMode == MODE_FULL_SCREEN) {
            return;
        }
        // Needs activity to be non-null.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        ((ViewGroup) container.getParent()).removeView(container);
        // The container, holding both the picture and the controller, moves under
        // android.R.id.content to cover the Activity. The kept SurfaceTexture is reattached when
        // the texture view becomes available again.
        contentView.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The mode is set after the move, so the controller's onPlayModeChanged runs with the new
        // layout in place.
        setCurrentMode(MODE_FULL_SCREEN);
        onEnterFullScreen();
    }

    /**
     * @param backClick 是否是点控制层的返回键退出的
     * @return 是否退出了全屏
     */
    public boolean exitFullScreen(boolean backClick) {
        if (currentMode != MODE_FULL_SCREEN) {
            return false;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ViewGroup) container.getParent()).removeView(container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setCurrentMode(MODE_NORMAL);
        onExitFullScreen(backClick);
        // onBackClick runs only when the exit came from the controller's back button.
        if (backClick) {
            onBackClick();
        }
        return true;
    }

    /**
     * @return 是否退出了小窗
     */
    public boolean exitTinyWindow() {
        // Moves the container back exactly as leaving full screen does, but leaves the screen
        // orientation untouched.
        if (currentMode != MODE_TINY_WINDOW) {
            return false;
        }
        ((ViewGroup) container.getParent()).removeView(container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setCurrentMode(MODE_NORMAL);
        return true;
    }

    @Override
    public boolean toggleFullScreen(boolean enable) {
        if (enable) {
            enterFullScreen();
            // Reports whether full screen is now active, so it is also true when the player was
            // already full screen.
            return currentMode == MODE_FULL_SCREEN;
        }
        return exitFullScreen(false);
    }

    @Override
    public boolean isFullScreen() {
        return currentMode == MODE_FULL_SCREEN;
    }

    public boolean isInFullScreen() {
        return currentMode == MODE_FULL_SCREEN;
    }

    public boolean isTinyWindow() {
        return currentMode == MODE_TINY_WINDOW;
    }

    public boolean isInTinyWindow() {
        return currentMode == MODE_TINY_WINDOW;
    }

    public boolean isNormal() {
        return currentMode == MODE_NORMAL;
    }

    @Override
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 这个播放器没有锁屏
     */
    @Override
    public boolean isLocked() {
        return false;
    }

    // ---------------- 状态 ----------------

    public boolean isIdle() {
        return currentState == STATE_IDLE;
    }

    @Override
    public boolean isPrepared() {
        return currentState == STATE_PREPARED;
    }

    /**
     * 已经调过 MediaPlayer.start（播放、暂停、缓冲或播放完成）
     */
    @Override
    public boolean isStarted() {
        return currentState >= STATE_PLAYING;
    }

    @Override
    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    public boolean isBufferingPlaying() {
        return currentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return currentState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isBuffering() {
        return currentState == STATE_BUFFERING_PLAYING || currentState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isCompleted() {
        return currentState == STATE_COMPLETED;
    }

    @Override
    public boolean isError() {
        return currentState == STATE_ERROR;
    }

    /**
     * 没有在播放：空闲、出错或播放完成
     */
    public boolean isStopped() {
        return currentState == STATE_IDLE || currentState == STATE_ERROR || currentState == STATE_COMPLETED;
    }

    @Override
    public boolean canPause() {
        return currentState == STATE_PLAYING || currentState == STATE_BUFFERING_PLAYING;
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 when no player exists, for example before start or after reset.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    // ---------------- 声音和速度 ----------------

    @Override
    public void setMuted(boolean isPlayMute) {
        muted = isPlayMute;
        if (mediaPlayer != null) {
            // The MediaPlayer volume of 0 or 1 on both channels scales within the stream level; it
            // does not change the AudioManager volume.
            mediaPlayer.setVolume(muted ? 0 : 1, muted ? 0 : 1);
        }
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void setVolume(int volume) {
        // Flags 0 changes the system music stream level without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public boolean isVolumeEnabled() {
        return !audioManager.isVolumeFixed();
    }

    @Override
    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * @param ratio 倍速，1为正常速度
     */
    @Override
    public void setSpeed(int ratio) {
        // Below API 23 the call does nothing. The int parameter allows only whole-number speeds.
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(ratio));
            // Pausing again after the speed change keeps a paused player paused.
            if (isPaused() || isBufferingPaused()) {
                mediaPlayer.pause();
            }
        }
    }
}
