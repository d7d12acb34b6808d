/*
 * Wraps one saved news item as a NewsFineInfo summary.
 */
package com.teldalin.dream.network.model.news;

public class CollectItemInfo {
    public NewsFineInfo newsSummaryInfo;
}
