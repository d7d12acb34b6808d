/*
 * Shares a news page or an atlas, depending on which constructor built the object. When run, it
 * asks the owning screen for its ShareInfo, replaces the link with shareUrl, and shares through
 * ShareManager with itself as callback. A result of RESULT_OK calls the owner's requestShare with
 * the same action. Cancel passes silently, and any other code shows a failure toast. The static
 * helpers copyLink and showCredit serve the share-sheet listeners and the report callbacks.
 */
package com.teldalin.cronus.ui.news.view;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.teldalin.cronus.bean.credit.CreditResult;
import com.teldalin.cronus.social.ShareCallback;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.social.ShareManager;
import com.teldalin.cronus.util.ToastUtil;
import com.teldalin.dream.social.SocialSdk;

import app.util.ClipboardUtil;

/**
 * Shares a news page or an atlas to a target with its share link; a share that went through is
 * reported to the server, which answers with the credits earned.
 */
class ShareRunnable implements Runnable, ShareCallback {

    /**
     * The activity field is used for sharing and toasts, and exactly one of the next two fields is
     * non-null to mark the owner.
     */
    private final Activity activity;
    private final DetailsActivity detailsActivity;
    private final AtlasActivity atlasActivity;
    private final String shareUrl;
    private final int action;

    ShareRunnable(DetailsActivity activity, String shareUrl, int action) {
        // The same activity fills both the general field and the typed field.
        this(activity, activity, null, shareUrl, action);
    }

    ShareRunnable(AtlasActivity activity, String shareUrl, int action) {
        this(activity, null, activity, shareUrl, action);
    }

    private ShareRunnable(Activity activity, DetailsActivity details, AtlasActivity atlas, String shareUrl, int action) {
        this.activity = activity;
        this.detailsActivity = details;
        this.atlasActivity = atlas;
        this.shareUrl = shareUrl;
        this.action = action;
    }

    @Override
    public void run() {
        // The news page keeps its image's url in url, the atlas in imageUrl.
        ShareInfo page = detailsActivity != null ? detailsActivity.buildShareInfo() : atlasActivity.buildShareInfo();
        // Title, summary and bitmap come from the page, but the link is always shareUrl.
        ShareInfo info = new ShareInfo(shareUrl, page.title, page.summary, page.bitmap);
        info.imageUrl = detailsActivity != null ? page.url : page.imageUrl;
        ShareManager.share(activity, action, info, this);
    }

    @Override
    public void onResult(Object data, int code) {
        // Only a completed share is reported, and with the same action that was shared.
        if (code == SocialSdk.RESULT_OK) {
            if (detailsActivity != null) {
                detailsActivity.requestShare(action);
            } else {
                atlasActivity.requestShare(action);
            }
        } else if (code != SocialSdk.ERROR_CANCEL) {
            ToastUtil.show(activity, "分享失败", Toast.LENGTH_SHORT);
        }
    }

    static void copyLink(Context context, String link) {
        ClipboardUtil.copyToClipboard(context, link);
        ToastUtil.show(context, "链接已复制", Toast.LENGTH_SHORT);
    }

    static void showCredit(Context context, CreditResult result) {
        // An increase of 3 appends "+3" to the message, while 0 or less shows the plain success
        // text.
        ToastUtil.show(context, result.creditIncrease > 0 ? "分享成功，喵币 +" + result.creditIncrease : "分享成功",
                Toast.LENGTH_SHORT);
    }
}
