package app.callback2;

import com.teldalin.dream.network.model.news.NewsItemInfo;

/**
 * Receives taps on a news row's delete icon and the list rows' requests to refresh (true) or to
 * load the next page.
 */
public interface NewsCallback {
    void onDeleteClicked(NewsItemInfo newsItem);

    void onReloadRequested(boolean refresh);
}
