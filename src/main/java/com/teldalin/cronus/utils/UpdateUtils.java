/*
 * Caches the server's version info as JSON in a file and decides from that file whether to offer
 * an update. fetchUpdateInfo writes the file. hasUpdate and checkUpdate read it and count an
 * update as available only when downLink and number are both non-empty and number differs from
 * "7.2.8". checkUpdate shows the update dialog, which has a forced mode and a seven-day snooze
 * stored in AppPrefs.
 */
package com.teldalin.cronus.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.main.MainActivity;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.ResultCallback;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.app.VersionUpInfo;

import app.activity.AppConstants;
import app.util.FileStorage;
import com.teldalin.cronus.bean.JsonUtils;
import app.prefs2.AppPrefs;

import java.util.Calendar;

public class UpdateUtils {
    private static final String
            UPDATE_INFO_PATH = "/yueke/config/updateInfo.json"
    ;

    /**
     * 判断是否有更新
     */
    public static boolean hasUpdate(Context context) {
        try {
            // Any read or parse failure falls into the catch and yields false.
            VersionUpInfo version = JsonUtils.fromJson(FileStorage.readFile(context, UPDATE_INFO_PATH), VersionUpInfo.class);
            return version != null && !TextUtils.isEmpty(version.downLink) && !TextUtils.isEmpty(version.number)
                    && !TextUtils.equals("7.2.8", version.number);
        } catch (Exception e) {e.printStackTrace();}
        return false;
    }

    /**
     * The update button opens downLink through ACTION_VIEW. In forced mode the dialog is kept
     * open, so the user cannot get past it this way. The later button always dismisses, which in
     * forced mode triggers the exit set up in checkUpdate.
     */
    private static void onUpdateClick(VersionUpInfo version, Activity activity, boolean force, Dialog dialog, View v) {
        if (v.getId() == R.id.update_button) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.downLink)));
            if (!force)
                dialog.dismiss();
        } else if (v.getId() == R.id.update_next) {
            dialog.dismiss();
        }
    }

    /**
     * 获取更新信息
     */
    public static void fetchUpdateInfo(Context context) {
        // 获取更新信息
        NetworkApi.getVersionInfo(new ResultCallback<Messages.VERSION_INFO>() {
            @Override
            public void onResult(Messages.VERSION_INFO data, HttpError err) {
                // A successful payload replaces the cache. With code 11028 the cache is
                // overwritten with an empty string, so earlier update info is no longer kept. Any
                // other failure leaves the file untouched.
                if (data != null && data.data != null) {
                    FileStorage.writeFile(context, UPDATE_INFO_PATH, JsonUtils.toJson(data.data));
                } else if (data != null && data.code == 11028) {
                    FileStorage.writeFile(context, UPDATE_INFO_PATH, "");
                }
            }
        });
    }

    /**
     * 检查更新
     */
    public static boolean checkUpdate(Activity activity, boolean showDelay) {
        try {
            if (activity != null && !activity.isFinishing()) {
                VersionUpInfo version = JsonUtils.fromJson(FileStorage.readFile(activity, UPDATE_INFO_PATH), VersionUpInfo.class);
                if (version != null && !TextUtils.isEmpty(version.downLink) && !TextUtils.isEmpty(version.number)
                        && !TextUtils.equals("7.2.8", version.number)) {
                    // Any positive force value turns on forced mode.
                    boolean force = version.force > 0;

                    // Forced mode or showDelay=false always shows the dialog. Otherwise the dialog
                    // waits for the stored timestamp; for example, if it is shown at noon, the
                    // next delayed check shows it no earlier than noon seven days later.
                    if (force || !showDelay || System.currentTimeMillis() >= AppPrefs.getUpdateTimestamp(activity)) {
                        final Dialog dialog = new Dialog(activity, com.teldalin.dream.utils.R.style.Theme_Dialog);
                        dialog.setOwnerActivity(activity);
                        dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.version_update_layout, null));
                        dialog.setCanceledOnTouchOutside(false);

                        // The dialog stays cancelable by Back, and cancel also dismisses, so in
                        // forced mode any way of closing it starts MainActivity with the exit
                        // flag.
                        if (force)
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    activity.startActivity(new Intent(activity, MainActivity.class).putExtra(AppConstants.EXIT_APP_TAG, true));
                                }
                            });
                        else if (showDelay) {
                            // The snooze is recorded when the dialog is shown, not when it is
                            // closed, so the seven days count from display.
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.DAY_OF_YEAR, 7);
                            AppPrefs.setUpdateTimestamp(activity, calendar.getTimeInMillis());
                        }

                        ((TextView) dialog.findViewById(R.id.update_info)).setText(version.info);

                        final boolean finalForce = force;
                        View.OnClickListener onClickListener = v -> onUpdateClick(version, activity, finalForce, dialog, v);

                        dialog.findViewById(R.id.update_button).setOnClickListener(onClickListener);
                        dialog.findViewById(R.id.update_next).setOnClickListener(onClickListener);

                        dialog.show();
                        return true;
                    }
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        return false;
    }
}
