/*
 * Holds a news detail page: its title, image list, video covers, an int picture flag, and extra
 * parameters that carry the detail URL.
 */
package com.teldalin.dream.network.model.news;

import java.util.List;

public class NewsDetailInfo {
    public String title;
    public List<ImageInfo> newsImageInfoList;
    public List<VideoCover> newsVideoInfoList;
    public int pictureEnable;
    public ParaMapBean paraMap;

    public static class VideoCover {
        public ImageInfo cover;
    }

    public static class ParaMapBean {
        public String detailUrl;
    }
}
