package app.callback;

import com.teldalin.dream.network.HttpError;

/**
 *  数据加载回调
 */

public class LoadCallback {

    /**
     * Every hook is empty, so subclasses override only the events they handle.
     */
    public void onLoadStart() {
    }

    public void onLoadFinish() {
    }

    public void onPageLoaded(boolean success, int count) {
    }

    public void onLoadError(HttpError error, boolean failure) {

    }
}
