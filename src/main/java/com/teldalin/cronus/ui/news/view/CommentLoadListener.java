/*
 * Serves two screens, and each constructor fills only its own activity field. An instance built
 * for an AtlasActivity may only receive the details callbacks, and one built for a DetailsActivity
 * only onCommentsLoaded, because the other field stays null. On atlas details it caches and stores
 * them and takes the collected state. It then loads comments before binding the pages.
 */
package com.teldalin.cronus.ui.news.view;

import com.teldalin.cronus.bean.news.AtlasDetailsInfo;
import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.store.NewsCache;
import com.teldalin.cronus.ui.guide.GuideDialog;

import android.view.View;

import java.util.List;

/**
 * For the atlas: its details arrived (then its comments load and the pages show), or failed (tap
 * to retry). For the news page: its comments arrived, and the comment guide shows once, after
 * the credit guide.
 */
class CommentLoadListener implements RemoteCall.Callback<AtlasDetailsInfo>, CommentController.Listener {

    private DetailsActivity detailsActivity;
    private AtlasActivity atlasActivity;

    CommentLoadListener(DetailsActivity activity) {
        detailsActivity = activity;
    }

    CommentLoadListener(AtlasActivity activity) {
        atlasActivity = activity;
    }

    @Override
    public void onSuccess(AtlasDetailsInfo data, Object attached) {
        // Cached under the atlas's news id before the activity binds them.
        NewsCache.put(atlasActivity.newsId, data);
        atlasActivity.details = data;
        // Only a collectStatus of 1 sets the flag; other values leave it as it was.
        if (data.collectStatus == 1) {
            atlasActivity.isCollected = true;
        }
        atlasActivity.loadComments();
        atlasActivity.bindDetails();
    }

    @Override
    public void onFailure(int code, String message) {
        // Clicking the error text retries by calling loadDetails again.
        atlasActivity.loadingLayout.showErrorText(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atlasActivity.loadDetails();
            }
        });
    }

    @Override
    public void onCommentsLoaded(List<CommentItem> comments, int totalCount) {
        // The guide needs at least one comment, the credit guide already seen and the comment
        // guide not yet seen. It is marked before it shows, so it appears only once.
        if (!comments.isEmpty() && AppPreferences.isCreditGuideShown(detailsActivity)
                && !AppPreferences.isCommentGuideShown(detailsActivity)) {
            AppPreferences.markGuideShown(detailsActivity, AppPreferences.GUIDE_COMMENT);
            new GuideDialog(detailsActivity).show();
        }
    }
}
