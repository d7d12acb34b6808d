/*
 * Static helpers carry out the actions that the options dialog offers for a news item: toggling
 * its collected state on the server, copying a link, opening the report screen and sharing through
 * a social SDK. The two asynchronous helpers share one pattern. Each starts a request, holds the
 * activity weakly, and on completion looks the activity up again, showing a toast only if it still
 * exists. toggleCollect keeps the collected state in the activity's own intent extra. Each call
 * reads that extra and, on success, writes back its opposite.
 */
package com.teldalin.cronus.ui.options;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.ReadHistory;
import com.teldalin.cronus.ui.news.ReportActivity;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.ResultCallback;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.social.ShareContent;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.utils.network.NetworkMonitor;

import app.util.ToastUtils;

import java.lang.ref.WeakReference;

public abstract class OptionActions {

    public static void toggleCollect(Activity activity,
                                     String newsId, String newsType, String layoutType){

        // The activity is held weakly so the pending request does not keep it alive. If it is
        // gone, neither the toast nor the intent and collect-mark updates happen.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);

        // The current state comes from the intent extra and defaults to not collected. The request
        // asks for the opposite state, so an extra of true sends false to uncollect.
        boolean isCollect = activity.getIntent().getBooleanExtra("isCollected", false);
        NetworkApi.toggleCollect(newsId, newsType, layoutType,
                !isCollect, new ResultCallback<Messages.BOOL_OBJ>() {
            @Override
            public void onResult(Messages.BOOL_OBJ data, HttpError error) {
                Activity context = activityRef.get();
                // Success needs a non-null response whose data is true. The HttpError argument is
                // not read, so a network error and a false reply both land in this failure branch
                // and leave the extra and the read history unchanged.
                if (data == null || data.data == null || !(Boolean) data.data){
                    if (context != null) {
                        ToastUtils.showToast(context,
                                isCollect ? "取消收藏失败" : "收藏失败", Toast.LENGTH_SHORT);
                    }
                }else{
                    if (context != null) {
                        // Flipping the extra makes the next toggleCollect on this activity send
                        // the reverse request.
                        context.getIntent()
                                .putExtra("isCollected", !isCollect);

                        // isCollect is the state before the request, so true here means the item
                        // was just uncollected and its local collect mark is removed.
                        if(isCollect){
                            ReadHistory.unmarkCollected(newsType, newsId);
                        }else{
                            ReadHistory.markCollected(newsType, newsId);
                        }
                        ToastUtils.showToast(context,
                                isCollect ? "取消收藏" : "收藏成功", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    public static void copyToClipboard(Context context, String link){
        ClipboardManager cm = (ClipboardManager)context
                .getSystemService(Context.CLIPBOARD_SERVICE);

        cm.setPrimaryClip(ClipData.newPlainText(null, link));
        ToastUtils.showContextToastResource(context,
                R.string.prompt_copy_success, Toast.LENGTH_SHORT);
    }

    public static void openReport(Activity activity, String newsId){
        activity.startActivity(new Intent(activity, ReportActivity.class)
                .putExtra("newsId", newsId));
    }

    public static void share(Activity activity, int platform, ShareContent content){

        // When offline, the share is never started and only the network-failure toast appears.
        if (!NetworkMonitor.isConnected()){
            ToastUtils.showContextToastResource(activity,
                    com.teldalin.dream.widget.R.string.network_fail_msg, Toast.LENGTH_SHORT);
            return;
        }

        WeakReference<Activity> activityRef = new WeakReference<>(activity);

        SocialSdk.share(activity, platform, content, new com.teldalin.dream.social.ResultCallback() {
            @Override
            public void onResult(Object o, int errCode) {

                Activity context;
                if ((context = activityRef.get()) != null) {
                    // 0：成功，-1001：失败，-1002：取消
                    switch (errCode){
                        // Codes other than the three handled below show no toast.
                        case 0:
                            ToastUtils.showContextToastResource(context,
                                    R.string.share_success_text, Toast.LENGTH_SHORT);
                            break;
                        case -1001:
                            ToastUtils.showContextToastResource(context,
                                    R.string.share_failure_text, Toast.LENGTH_SHORT);
                            break;
                        case -1002:
                            ToastUtils.showContextToastResource(context,
                                    R.string.share_cancel_text, Toast.LENGTH_SHORT);
                            break;
                    }
                }
            }
        });
    }
}
