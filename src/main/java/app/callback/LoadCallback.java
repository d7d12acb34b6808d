/*
 * Supplies empty default handlers for editor, page-load and load-result events, so subclasses
 * override only what they need.
 */
package app.callback;

import com.teldalin.dream.network.HttpError;

/**
 *  数据加载回调
 */

public class LoadCallback {

    public void onEditorClosed() {
    }

    public void onEditorOpened() {
    }

    public void onPageLoaded(boolean forbidden, int totalCount) {
    }

    public void onLoadResult(HttpError error, boolean hot) {

    }
}
