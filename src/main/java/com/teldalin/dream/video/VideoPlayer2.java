package com.teldalin.dream.video;

import java.util.Map;

/**
 * Contract for a player driven through these calls. Positions and durations come back as long
 * while seekTo takes an int, so a long position must fit in int range before it is passed back.
 * Setting the source with its request headers and preparing are separate calls, and state is set
 * as a raw int whose values are fixed by implementations.
 */
public interface VideoPlayer2 {

    /**
     * 开始播放
     */
    void start();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 重置播放器
     */
    void reset();

    /**
     * 是否正在播放
     *
     * @return true表示正在播放
     */
    boolean isPlaying();

    /**
     * 是否准备完成
     *
     * @return true表示准备完成
     */
    boolean isPrepared();

    /**
     * 是否已经开始
     *
     * @return true表示已经开始
     */
    boolean isStarted();

    /**
     * 播放器可执行暂停操作
     *
     * @return true表示可以暂停
     */
    boolean canPause();

    /**
     * 跳转到指定位置
     *
     * @param time 跳转到某时间
     */
    void seekTo(int time);

    /**
     * 设置当前状态
     *
     * @param state 状态
     */
    void setCurrentState(int state);

    /**
     * 是否全屏
     *
     * @return true表示全屏
     */
    boolean isFullScreen();

    /**
     * 设置全屏
     *
     * @param enable 是否全屏
     */
    boolean toggleFullScreen(boolean enable);

    /**
     * 是否锁住全屏
     *
     * @return true表示锁屏
     */
    boolean isLocked();

    /**
     * 当前是否已经完成播放
     *
     * @return true表示播放完成
     */
    boolean isCompleted();

    /**
     * 当前是否处于横屏状态
     *
     * @return true表示横屏
     */
    boolean isLandscape();

    /**
     * set video player mute (volume 0)
     *
     * @param isPlayMute mute
     */
    void setMuted(boolean isPlayMute);

    /**
     * 当前是否为已经静音状态
     *
     * @return true表示静音
     */
    boolean isMuted();

    /**
     * 停止播放
     */
    void stopPlayback();

    /**
     * 释放播放器
     */
    void release();

    /**
     * 是否处于加载状态
     *
     * @return true表示正在加载
     */
    boolean isBuffering();

    /**
     * 当前是否处于竖屏状态
     *
     * @return true表示竖屏
     */
    boolean isPortrait();

    /**
     * 播放发生错误
     *
     * @return true表示错误
     */
    boolean isError();

    /**
     * 获取缓冲百分比
     *
     * @return 缓冲百分比
     */
    int getBufferPercentage();

    /**
     * 继续播放
     */
    void resume();

    /**
     * 设置音量
     *
     * @param volume 设置音量
     */
    void setVolume(int volume);

    /**
     * 是否支持音量设置
     *
     * @return 是否支持
     */
    boolean isVolumeEnabled();

    /**
     * 获取最大音量
     *
     * @return 最大音量
     */
    int getMaxVolume();

    /**
     * 获取音量
     *
     * @return 音量
     */
    int getVolume();

    /**
     * 设置播放速度
     *
     * @param ratio 速度
     */
    void setSpeed(int ratio);

    /**
     * 当前时长
     *
     * @return 当前时长
     */
    long getCurrentPosition();

    /**
     * 总时长
     *
     * @return 总时长
     */
    long getDuration();

    /**
     * 设置视频播放地址。
     * videoUrl : 视频播放地址。
     */
    void setVideoUrl(String videoUrl, Map<String, String> headers);

    //准备
    void prepareAsync();
}
