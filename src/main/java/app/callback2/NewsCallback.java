package app.callback2;

import com.teldalin.dream.network.model.news.NewsItemInfo;

/**
 * Receives clicks on news items and changes in the loading state.
 */
public interface NewsCallback {
    void onNewsClick(NewsItemInfo newsItem);

    void onLoadingStateChanged(boolean loading);
}
