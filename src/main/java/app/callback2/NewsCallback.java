package app.callback2;

import com.teldalin.dream.network.model.news.NewsItemInfo;

/**
 * Receives clicks on news items and the list rows' requests to refresh (true) or to load the next page.
 */
public interface NewsCallback {
    void onNewsClick(NewsItemInfo newsItem);

    void onReloadRequested(boolean refresh);
}
