/*
 * Kinds of message a news entry can be; VIDEO selects the video layout in NewsItemInfo.updateItem.
 */
package com.teldalin.dream.network.model.news;

public enum NewsType {
    NEWS,
    VIDEO;
}
