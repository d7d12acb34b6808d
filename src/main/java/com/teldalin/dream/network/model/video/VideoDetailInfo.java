package com.teldalin.dream.network.model.video;

/**
 * Plain field holder; duration and publishTime stay 0 when never set.
 */
public class VideoDetailInfo {
    public String id;//string 视频id
    public String title;//string 标题
    public String summary;//string 导语
    public int duration;//int	视频时长
    public String cover;//string 封面图
    public String url;//string 视频地址
    public String shareLink;//string 分享地址
    public long publishTime;//number	发表时间戳
    public String source;//string 来源
    public String labelId;//string 标签id
}
