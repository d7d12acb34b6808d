/*
 * Holder for an array of UrlItem entries, each pairing url_short with url_long.
 */
package com.teldalin.dream.social.bean;

public class WBShortUrl {
    public class UrlItem {
        public String url_short;
        public int type;
        public String url_long;
    }

    public UrlItem[] urls;
}
