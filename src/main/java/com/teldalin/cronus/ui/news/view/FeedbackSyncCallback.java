/*
 * Sync listener for the feedback SDK, built for VersionFeedbackActivity; onSynced receives the
 * sent flag and its body is empty.
 */
package com.teldalin.cronus.ui.news.view;

import com.umeng.fb.SyncListener;

/**
 * The end of VersionFeedbackActivity's feedback sync. The user hears the report's answer
 * (ReportCallback); a reply that did not go out waits for the next sync.
 */
class FeedbackSyncCallback implements SyncListener {

    FeedbackSyncCallback(VersionFeedbackActivity activity) {
    }

    @Override
    public void onSynced(boolean sent) {
    }
}
