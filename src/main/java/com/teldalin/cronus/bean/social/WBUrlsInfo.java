/*
 * Holds an array of DATA entries, each pairing a short and a long URL with an int type and a
 * result flag.
 */
package com.teldalin.cronus.bean.social;

/**
 * @ClassName: {@link WBUrlsInfo}
 * @Description: 新浪微博短连接数据详情.
 */
public class WBUrlsInfo {
    public DATA[] urls;

    public static class DATA {
        public int type;
        public String url_short;
        public String url_long;
        public boolean result;
    }
}
