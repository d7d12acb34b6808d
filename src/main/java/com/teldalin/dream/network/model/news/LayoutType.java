/*
 * Card layouts a news item can take; NewsFineInfo turns VIDEO into VIDEO_SINGLE_SMALL during
 * conversion.
 */
package com.teldalin.dream.network.model.news;

public enum LayoutType {
    WORDS,
    SINGLE,
    THREE,
    BIG,
    VIDEO,
    VIDEO_SINGLE_SMALL;
}
