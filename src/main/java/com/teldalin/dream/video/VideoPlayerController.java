/*
 * Base class for the overlay drawn above the video. Subclasses build their views in init and
 * display the state and mode codes; this class keeps the current mode, drives a one-second
 * progress refresh, and turns full-screen drags into seek, brightness and volume changes.
 * VideoPlayer.setController calls reset and then setVideoPlayer; after that, setPlayMode and
 * onPlayStateChanged arrive as the player changes. The gesture kind is fixed once per press, on
 * the first move past the threshold, and a release applies any seek and hides the feedback.
 */
package com.teldalin.dream.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <pre>
 *     desc   : 播放器控制层的基类。VideoPlayer 通过 setController 把它放在画面上面，
 *              把状态码（-1..7）和模式码（10 普通, 11 全屏, 12 小窗）交给子类显示；
 *              这里负责进度刷新和全屏时的手势（左半边上下滑动调亮度，右半边调音量，
 *              左右滑动调进度）。
 * </pre>
 */
public abstract class VideoPlayerController extends FrameLayout implements View.OnTouchListener {
    /**
     * 手指移动超过这个距离（px）才认定为手势
     */
    private static final int THRESHOLD = 80;

    /**
     * Null until VideoPlayer.setController calls setVideoPlayer.
     */
    protected VideoPlayer videoPlayer;
    private Activity activity;
    /**
     * 控制层自己记住的模式，isFullScreen 不再去问播放器（播放器的子类会反过来问这里）
     */
    private int playMode = 10;

    /**
     * Reposts itself every 1000 ms until cancelUpdateProgressTimer removes it; subclasses start it
     * with startUpdateProgressTimer.
     */
    private final Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            // 拖动进度条时不刷新，免得盖掉用户拖到的位置
            if (!isSeeking()) {
                updateProgress();
            }
            // It reposts even while seeking, so refreshing resumes on its own once the drag ends.
            postDelayed(this, 1000);
        }
    };

    /**
     * Per-press gesture state: the down point is recorded on ACTION_DOWN, the starting values when
     * a gesture begins, and both are read on later moves and on release. At most one of the three
     * flags is true in a press.
     */
    private float downX;
    private float downY;
    private boolean changePosition;
    private boolean changeBrightness;
    private boolean changeVolume;
    private long downPosition;
    private float downBrightness;
    private int downVolume;
    private long newPosition;

    /**
     * Every constructor calls init before registering the touch listener. Because init runs inside
     * this base constructor, a subclass's field initializers have not run yet when init executes.
     */
    public VideoPlayerController(@NonNull Context context) {
        super(context);
        init();
        setOnTouchListener(this);
    }

    public VideoPlayerController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        setOnTouchListener(this);
    }

    public VideoPlayerController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setOnTouchListener(this);
    }

    /**
     * 加载布局、找到各个控件；在构造时调用
     */
    public abstract void init();

    public abstract TextView getTitle();

    public abstract void setTitle(String title);

    public abstract ImageView getCoverImage();

    public abstract void setImage(@DrawableRes int resId);

    /**
     * 是否正在拖动进度条
     */
    public abstract boolean isSeeking();

    protected abstract void onPlayModeChanged(int mode);

    protected abstract void onPlayStateChanged(int state);

    /**
     * 回到未播放时的样子
     */
    protected abstract void reset();

    protected abstract void updateProgress();

    protected abstract void showChangePosition(long duration, int newPositionProgress, boolean isForward);

    protected abstract void hideChangePosition();

    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void hideChangeVolume();

    /**
     * Package-private, so only code in this package, such as VideoPlayer, can attach the player.
     */
    void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * 由播放器在模式改变时调用：先记下模式，再交给子类显示
     */
    void setPlayMode(int mode) {
        playMode = mode;
        onPlayModeChanged(mode);
    }

    public boolean isFullScreen() {
        // 11 is VideoPlayer's full-screen mode code.
        return playMode == 11;
    }

    /**
     * 调节亮度用的是这个Activity的窗口
     */
    public void setControlActivity(Activity activity) {
        this.activity = activity;
    }

    protected void startUpdateProgressTimer() {
        // Cancelling first means repeated starts never queue two copies of the task.
        cancelUpdateProgressTimer();
        post(updateProgressTask);
    }

    protected void cancelUpdateProgressTimer() {
        removeCallbacks(updateProgressTask);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 只在全屏且已经开始播放时处理手势；播放完成后也不处理
        if (!isFullScreen() || !videoPlayer.isStarted() || videoPlayer.isCompleted()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press clears all three flags, so no gesture carries over from the previous
                // press.
                downX = x;
                downY = y;
                changePosition = false;
                changeBrightness = false;
                changeVolume = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - downX;
                float deltaY = y - downY;
                // The gesture kind is decided only once per press; if both axes pass 80 px on the
                // same move, horizontal wins.
                if (!changePosition && !changeBrightness && !changeVolume) {
                    if (Math.abs(deltaX) >= THRESHOLD) {
                        // The progress refresh stops during a seek drag so it cannot overwrite the
                        // preview; it restarts on release.
                        cancelUpdateProgressTimer();
                        changePosition = true;
                        downPosition = videoPlayer.getCurrentPosition();
                    } else if (Math.abs(deltaY) >= THRESHOLD) {
                        // The side is chosen by where the finger went down, not where it is now.
                        if (downX < getWidth() * 0.5f) {
                            changeBrightness = true;
                            downBrightness = getWindowActivity().getWindow().getAttributes().screenBrightness;
                            if (downBrightness < 0) {
                                // 窗口没有设置过亮度时跟随系统亮度
                                downBrightness = VideoUtils.getScreenBrightness(getContext());
                            }
                        } else {
                            changeVolume = true;
                            downVolume = videoPlayer.getVolume();
                        }
                    }
                }
                if (changePosition) {
                    // 滑过整个宽度相当于整个时长
                    long duration = videoPlayer.getDuration();
                    // Example: with a width of 1000 px and a duration of 600000 ms, dragging +250
                    // px from 60000 gives 60000 + 150000 = 210000. The result is clamped to the
                    // range 0 to duration, and the progress shown is 35.
                    newPosition = (long) (downPosition + duration * deltaX / getWidth());
                    newPosition = Math.max(0, Math.min(duration, newPosition));
                    int newPositionProgress = (int) (100f * newPosition / duration);
                    showChangePosition(duration, newPositionProgress, deltaX > 0);
                }
                if (changeBrightness) {
                    // 滑过三分之一高度调满整个亮度范围，向上为增加
                    float newBrightness = downBrightness - deltaY * 3 / getHeight();
                    // Example: with a height of 900, dragging up 150 px (deltaY -150) from 0.4
                    // gives 0.4 + 0.5 = 0.9, which is then clamped to the range 0 to 1.
                    newBrightness = Math.max(0, Math.min(1, newBrightness));
                    WindowManager.LayoutParams params = getWindowActivity().getWindow().getAttributes();
                    params.screenBrightness = newBrightness;
                    getWindowActivity().getWindow().setAttributes(params);
                    showChangeBrightness((int) (100 * newBrightness));
                }
                if (changeVolume) {
                    int maxVolume = videoPlayer.getMaxVolume();
                    // The volume uses the same scale, a third of the height spanning 0 to max.
                    // Example: with max 15 and a height of 900, dragging up 300 px from 5 gives 5
                    // + 15 = 20, clamped to 15.
                    int newVolume = (int) (downVolume - deltaY * 3 * maxVolume / getHeight());
                    newVolume = Math.max(0, Math.min(maxVolume, newVolume));
                    videoPlayer.setVolume(newVolume);
                    showChangeVolume(100 * newVolume / maxVolume);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (changePosition) {
                    // The seek is applied only on release; during moves only the preview changes.
                    videoPlayer.seekTo((int) newPosition);
                    hideChangePosition();
                    startUpdateProgressTimer();
                    // Returning true consumes the release, so the click handling does not also
                    // toggle the bars after a gesture.
                    return true;
                }
                if (changeBrightness) {
                    hideChangeBrightness();
                    return true;
                }
                if (changeVolume) {
                    hideChangeVolume();
                    return true;
                }
                break;
        }
        // 没有手势时交给点击处理（显示/隐藏上下栏）
        return false;
    }

    private Activity getWindowActivity() {
        // Falls back to the view's own context, which must then be an Activity for the cast to
        // succeed.
        return activity != null ? activity : (Activity) getContext();
    }
}
