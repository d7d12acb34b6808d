/*
 * Drives the on-screen controls of a video player. init inflates the control layout and wires the
 * clicks and the seek bar to this class. The overridden callbacks then update the views as play
 * state, play mode, gestures and progress change, and commands go back through videoPlayer. Top
 * and bottom bars are toggled by tapping and hidden again by an eight-second countdown that runs
 * only while playback is not paused. The seek bar works in percent of the duration, both when
 * progress is shown and when a drag is turned into a seek.
 */
package com.teldalin.dream.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TxVideoPlayerController extends VideoPlayerController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SimpleDraweeView coverImage;

    // top
    private LinearLayout topLayout;
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout batteryLayout;
    private ImageView batteryIcon;
    private TextView batteryTimeText;

    // center
    private ProgressBar loadingProgress;
    private ImageView startPauseButton;

    // position
    private FrameLayout positionLayout;
    private ImageView positionIcon;
    private TextView positionText;
    private ProgressBar positionProgress;

    // brightness
    private FrameLayout brightnessLayout;
    private TextView brightnessText;
    private ProgressBar brightnessProgress;

    // volume
    private FrameLayout volumeLayout;
    private TextView volumeText;
    private ProgressBar volumeProgress;

    // replay
    private View replayLayout;
    private View replayButton;
    private TextView replayText;

    // bottom
    private LinearLayout bottomLayout;
    private TextView startTimeText;
    private SeekBar seekBar;
    private TextView durationText;
    private ImageView screenButton;

    /**
     * Whether the top and bottom bars count as shown. The buffering states clear it without hiding
     * the top bar, so the next tap shows everything again.
     */
    private boolean topBottomVisible;
    /**
     * Created on first use and reused afterwards; each start runs the full eight-second countdown
     * again.
     */
    private CountDownTimer hideTimer;
    /**
     * True from the moment a drag on the seek bar starts until it ends; isSeeking reports it.
     */
    protected boolean seeking;
    /**
     * Keeps the battery receiver from being registered twice or unregistered when it is not
     * registered, which the context rejects by throwing.
     */
    private boolean batteryReceiverRegistered;

    public TxVideoPlayerController(@NonNull Context context) {
        super(context);
    }

    public TxVideoPlayerController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TxVideoPlayerController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public TextView getTitle() {
        return titleText;
    }

    @Override
    public void init() {
        // Inflating with attach set makes the layout's views children of this controller, so the
        // findViewById lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.video_palyer_controller, this, true);
        coverImage = findViewById(R.id.video_image_cover);
        startPauseButton = findViewById(R.id.video_start_pause);
        loadingProgress = findViewById(R.id.video_loading);
        topLayout = findViewById(R.id.video_top_layout);
        backButton = findViewById(R.id.video_back);
        titleText = findViewById(R.id.video_title);
        batteryLayout = findViewById(R.id.video_battery_layout);
        batteryIcon = findViewById(R.id.video_battery_icon);
        batteryTimeText = findViewById(R.id.video_battery_time);
        bottomLayout = findViewById(R.id.video_bottom_layout);
        startTimeText = findViewById(R.id.video_start_time);
        durationText = findViewById(R.id.video_duration);
        seekBar = findViewById(R.id.video_progress);
        screenButton = findViewById(R.id.video_screen_button);
        positionLayout = findViewById(R.id.video_position_layout);
        positionIcon = findViewById(R.id.video_position_ward);
        positionText = findViewById(R.id.video_position_time);
        positionProgress = findViewById(R.id.video_position_progress);
        brightnessLayout = findViewById(R.id.video_brightness_layout);
        brightnessText = findViewById(R.id.video_brightness_text);
        brightnessProgress = findViewById(R.id.video_brightness_progress);
        volumeLayout = findViewById(R.id.video_volume_layout);
        volumeText = findViewById(R.id.video_volume_text);
        volumeProgress = findViewById(R.id.video_volume_progress);
        replayLayout = findViewById(R.id.video_replay_Layout);
        replayButton = findViewById(R.id.video_replay_button);
        replayText = findViewById(R.id.video_replay_text);

        backButton.setOnClickListener(this);
        startPauseButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // A click on the controller itself, outside its buttons, toggles the bars in onClick.
        setOnClickListener(this);
    }

    @Override
    public boolean isSeeking() {
        return seeking;
    }

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    /**
     * Hiding always stops the countdown. Showing starts it only when playback is not paused in
     * either form, so paused controls stay up until tapped.
     */
    private void setTopBottomVisible(boolean visible) {
        topLayout.setVisibility(visible ? VISIBLE : GONE);
        bottomLayout.setVisibility(visible ? View.VISIBLE : GONE);
        startPauseButton.setVisibility(visible ? View.VISIBLE : GONE);
        topBottomVisible = visible;

        if (visible) {
            if (!videoPlayer.isPaused() && !videoPlayer.isBufferingPaused()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }
    }

    private void startHideTimer() {
        // Cancelling first makes a repeated call restart the countdown from eight seconds instead
        // of running two countdowns.
        cancelHideTimer();
        if (hideTimer == null) {
            // The tick interval equals the total time, so only onFinish matters, and it hides the
            // bars.
            hideTimer = new CountDownTimer(8_000, 8_000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }

        hideTimer.start();
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Charging and full take precedence over the level, which is read only for other
            // statuses.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                batteryIcon.setImageResource(R.drawable.battery_charging);
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                batteryIcon.setImageResource(R.drawable.battery_full);
            } else {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                // Level over scale gives a percentage: level 45 with scale 100 gives 45, which
                // falls in the up-to-50 band and shows battery_50. A value over 100 leaves the
                // icon unchanged.
                int percent = (int) (((float) level / scale) * 100);
                if (percent <= 10) {
                    batteryIcon.setImageResource(R.drawable.battery_10);
                } else if (percent <= 20) {
                    batteryIcon.setImageResource(R.drawable.battery_20);
                } else if (percent <= 50) {
                    batteryIcon.setImageResource(R.drawable.battery_50);
                } else if (percent <= 80) {
                    batteryIcon.setImageResource(R.drawable.battery_80);
                } else if (percent <= 100) {
                    batteryIcon.setImageResource(R.drawable.battery_100);
                }
            }
        }
    };

    @Override
    protected void onPlayModeChanged(int mode) {
        switch (mode) {
            case 10: // normal
                backButton.setVisibility(GONE);
                screenButton.setImageResource(R.drawable.video_screen_maximum);
                screenButton.setVisibility(VISIBLE);
                batteryLayout.setVisibility(GONE);
                // The battery indicator is shown only in full screen, so battery broadcasts are
                // received only there.
                if (batteryReceiverRegistered) {
                    getContext().unregisterReceiver(batteryReceiver);
                    batteryReceiverRegistered = false;
                }
                break;
            case 11: // full screen
                backButton.setVisibility(VISIBLE);
                screenButton.setVisibility(VISIBLE);
                screenButton.setImageResource(R.drawable.video_screen_restore);
                batteryLayout.setVisibility(VISIBLE);
                // The flag skips registering again when full screen is reported more than once.
                if (!batteryReceiverRegistered) {
                    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    getContext().registerReceiver(batteryReceiver, intentFilter);
                    batteryReceiverRegistered = true;
                }
                break;
            case 12:
                backButton.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    protected void onPlayStateChanged(int state) {
        switch (state) {
            case 1: // preparing
                coverImage.setVisibility(VISIBLE);
                loadingProgress.setVisibility(VISIBLE);
                replayLayout.setVisibility(GONE);
                // While preparing, the controls stay hidden and only the cover and the loading
                // spinner show.
                setTopBottomVisible(false);
                break;
            case 2: // prepared
                startUpdateProgressTimer();
                break;
            case -1: // error
                cancelUpdateProgressTimer();
                // setTopBottomVisible(false) hides the top bar too, so it is shown again
                // afterwards to keep the back button reachable next to the replay panel; the
                // completed case repeats this order.
                setTopBottomVisible(false);
                loadingProgress.setVisibility(GONE);
                topLayout.setVisibility(VISIBLE);
                replayLayout.setVisibility(VISIBLE);
                replayText.setText(R.string.video_failed);
                break;
            case 3: // playing
                coverImage.setVisibility(GONE);
                loadingProgress.setVisibility(GONE);
                startPauseButton.setImageResource(R.drawable.video_state_pause);
                startHideTimer();
                break;
            case 4: // paused
                loadingProgress.setVisibility(GONE);
                startPauseButton.setImageResource(R.drawable.video_state_play);
                setTopBottomVisible(true);
                // The explicit cancel keeps a countdown started while playing from hiding the
                // controls that were just shown for the pause.
                cancelHideTimer();
                break;
            case 5: // buffering while playing
                loadingProgress.setVisibility(VISIBLE);
                startPauseButton.setVisibility(GONE);
                // Only the bottom bar and the start button are hidden, and the top bar keeps its
                // visibility. The flag is cleared so that the next tap shows the bars again.
                bottomLayout.setVisibility(GONE);
                topBottomVisible = false;
                // When this countdown finishes it hides the top bar as well. The paused-buffering
                // case cancels it instead, so whatever is shown stays.
                startHideTimer();
                break;
            case 6: // buffering while paused
                loadingProgress.setVisibility(VISIBLE);
                startPauseButton.setVisibility(GONE);
                bottomLayout.setVisibility(GONE);
                topBottomVisible = false;
                cancelHideTimer();
                break;
            case 7: // completed
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                loadingProgress.setVisibility(GONE);
                topLayout.setVisibility(VISIBLE);
                replayLayout.setVisibility(VISIBLE);
                replayText.setText(R.string.video_replay);
                break;
        }
    }

    @Override
    protected void reset() {
        // Returns the views to how they look before playback: cover, top bar and play button
        // shown, bottom bar and replay panel hidden, progress at zero and both timers stopped.
        topBottomVisible = false;
        cancelUpdateProgressTimer();
        cancelHideTimer();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        startPauseButton.setVisibility(View.VISIBLE);
        startPauseButton.setImageResource(R.drawable.video_state_play);
        coverImage.setVisibility(VISIBLE);
        bottomLayout.setVisibility(GONE);
        screenButton.setImageResource(R.drawable.video_screen_maximum);
        topLayout.setVisibility(VISIBLE);
        backButton.setVisibility(GONE);
        loadingProgress.setVisibility(GONE);
        replayLayout.setVisibility(GONE);
    }

    @Override
    protected void showChangeBrightness(int brightnessPercent) {
        // Each gesture overlay hides the bars first so the two do not overlap.
        setTopBottomVisible(false);
        brightnessLayout.setVisibility(VISIBLE);
        brightnessText.setText(brightnessPercent + "%");
        brightnessProgress.setProgress(brightnessPercent);
    }

    @Override
    protected void hideChangeBrightness() {
        brightnessLayout.setVisibility(GONE);
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress, boolean isForward) {
        setTopBottomVisible(false);
        positionLayout.setVisibility(VISIBLE);
        positionIcon.setImageResource(isForward ? R.drawable.video_position_forward : R.drawable.video_position_backward);
        // Progress is a percentage of the duration: duration 200000 with progress 25 gives 50000.
        long newPosition = (long) (duration * newPositionProgress / 100f);
        positionText.setText(VideoUtils.formatTime(newPosition));
        positionProgress.setProgress(newPositionProgress);
        // The seek bar and the start time follow the gesture, so the bottom bar matches the
        // preview when it is shown again.
        seekBar.setProgress(newPositionProgress);
        startTimeText.setText(VideoUtils.formatTime(newPosition));
    }

    @Override
    protected void hideChangePosition() {
        positionLayout.setVisibility(GONE);
    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {
        setTopBottomVisible(false);
        volumeLayout.setVisibility(VISIBLE);
        volumeText.setText(newVolumeProgress + "%");
        volumeProgress.setProgress(newVolumeProgress);
    }

    @Override
    protected void hideChangeVolume() {
        volumeLayout.setVisibility(GONE);
    }

    @Override
    protected void updateProgress() {
        long position = videoPlayer.getCurrentPosition();
        long duration = videoPlayer.getDuration();
        int bufferPercentage = videoPlayer.getBufferPercentage();
        seekBar.setSecondaryProgress(bufferPercentage);
        // Position as a percentage of duration, for example 30000 of 120000 gives 25. This matches
        // the 0 to 100 range that showChangePosition and onStopTrackingTouch use.
        int progress = (int) (100f * position / duration);
        seekBar.setProgress(progress);
        startTimeText.setText(VideoUtils.formatTime(position));
        durationText.setText(VideoUtils.formatTime(duration));
        // The clock next to the battery icon is refreshed on each progress update.
        batteryTimeText.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public SimpleDraweeView getCoverImage() {
        return coverImage;
    }

    @Override
    public void setImage(@DrawableRes int r) {
        coverImage.setImageResource(r);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        long duration = videoPlayer.getDuration();
        // Turns the percentage back into a position, the inverse of updateProgress: progress 40 on
        // duration 90000 seeks to 36000.
        long newPosition = (long) (duration * seekBar.getProgress() / 100f);
        videoPlayer.seekTo((int) newPosition);
        // Restarts the countdown so the bars hide again after the drag.
        startHideTimer();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            // Back leaves full screen or the tiny window, whichever is active, and does nothing in
            // normal mode.
            if (videoPlayer.isFullScreen()) {
                videoPlayer.exitFullScreen(true);
            } else if (videoPlayer.isTinyWindow()) {
                videoPlayer.exitTinyWindow();
            }
        } else if (view == startPauseButton) {
            // Idle starts playback, playing or buffering while playing pauses it, and paused or
            // buffering while paused resumes it through restart.
            if (videoPlayer.isIdle()) {
                videoPlayer.start();
            } else if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
                videoPlayer.pause();
            } else if (videoPlayer.isPaused() || videoPlayer.isBufferingPaused()) {
                videoPlayer.restart();
            }
        } else if (view == screenButton) {
            // Normal mode and the tiny window both go to full screen. Full screen exits passing
            // false, where the back button passes true.
            if (videoPlayer.isNormal() || videoPlayer.isTinyWindow()) {
                videoPlayer.enterFullScreen();
            } else if (videoPlayer.isFullScreen()) {
                videoPlayer.exitFullScreen(false);
            }
        } else if (view == replayButton) {
            videoPlayer.restart();
        } else if (view == this) {
            // Taps toggle the bars only while playing, paused or buffering, and do nothing in any
            // other state such as idle.
            if (videoPlayer.isPlaying() || videoPlayer.isPaused() || videoPlayer.isBufferingPlaying() || videoPlayer.isBufferingPaused()) {
                setTopBottomVisible(!topBottomVisible);
            }
        }
    }
}
