/*
 * Settings screen that shows and clears the on-disk cache, made of Fresco's main file cache plus a
 * folder under AppConfig.rootPath, checks for updates, opens version info, stores a recommendation
 * switch and logs the user out. Cache work runs on an io thread through subscribeInBackground, and
 * its one string result is put in cacheSizeText on the main thread, where any loading dialog is
 * also dismissed. Both logout buttons call UserManager.resetGuest and close the screen; only one
 * asks first.
 */
package com.teldalin.cronus.ui.center;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.cronus.utils.DialogUtils;
import com.teldalin.cronus.utils.UpdateUtils;
import com.teldalin.dream.widget.base.LoadingDialog;
import com.facebook.drawee.backends.pipeline.Fresco;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.activity.AppConfig;
import app.prefs.SharedPrefsUtils;
import app.util.ClipboardUtil;
import app.util.FileStorage;
import app.util.ToastUtils;

import java.io.File;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled with the formatted size when the screen opens and with whatever clearCache emits
     * after a clear.
     */
    private TextView cacheSizeText;
    private Switch recommendSwitch;
    private Dialog loadingDialog;

    /**
     * Saves the switch state under key allowRecommend in the prefs file named setting; since the
     * listener is attached before setChecked in initView, restoring the stored value may write it
     * back.
     */
    private static void saveRecommendSetting(CompoundButton buttonView, boolean isChecked) {
        SharedPrefsUtils.putBoolean(buttonView.getContext(), "setting", "allowRecommend", isChecked);
    }

    /**
     * Runs on an io thread: clears Fresco's file cache, deletes the folder, then holds for one
     * second before emitting, so the dialog stays up at least that long.
     */
    private static void clearCache(ObservableEmitter<String> emitter) throws Exception {
        Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
        FileStorage.delete(new File(AppConfig.rootPath + "/yueke"));
        Thread.sleep(1000);
        emitter.onNext("");
        emitter.onComplete();
    }

    /**
     * Only the positive button resets to a guest and closes; any other button leaves the user
     * logged in.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            // 重置用户
            UserManager.resetGuest();
            finish();
        }
    }

    /**
     * Runs on the main thread; the dialog is dismissed but the field is kept, and on the first
     * size read it is still null.
     */
    private void showCacheSize(String s) throws Exception {
        cacheSizeText.setText(s);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Work runs on Schedulers.io and results arrive on the main thread; an error only dismisses
     * the dialog and leaves the size text as it was.
     */
    private void subscribeInBackground(Observable<String> obs) {
        obs
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> showCacheSize(s), e -> {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Used only when opening the version info screen.
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.img_title_back) {
            finish();
        } else if (v.getId() == R.id.setting_clear_cache) {
            // Not cancellable and has no cancel listener; it closes only when the cache work emits
            // or fails.
            loadingDialog = LoadingDialog.show(this, false, null);
            subscribeInBackground(Observable.create((emitter) -> clearCache(emitter)));
        } else if (v.getId() == R.id.setting_version_update) {
            // A false result means no update, and the toast says this is the latest version.
            boolean result = UpdateUtils.checkUpdate(this, false);
            if (!result) {
                ToastUtils.showToast(this, "当前已是最新版本了哦~", Toast.LENGTH_SHORT);
            }
        } else if (v.getId() == R.id.setting_version_info) {
            startActivityWithBundleAnim(VersionActivity.class, bundle, 0, 0);
        } else if (v.getId() == R.id.setting_logoff_button) {
            // 注销
            DialogUtils.showTwoButtonDialog(
                    this,
                    getString(R.string.logoff_user_text),
                    getString(R.string.select_confirm_text),
                    getString(R.string.select_cancel_text),
                    (dialog, whichButton) -> onLogoutConfirmed(dialog, whichButton));
        } else if (v.getId() == R.id.setting_logout_button) {
            // 重置用户
            UserManager.resetGuest();
            // Unlike the logoff button above, this resets to a guest at once, with no
            // confirmation.
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.text_title_word)).setText("设置");

        cacheSizeText = (TextView) findViewById(R.id.setting_cache_size);
        // The current size is measured in the background as soon as the screen opens.
        subscribeInBackground(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Fresco answers -1 until it has measured its cache.
                String cacheSize = ClipboardUtil.formatSize(
                        Math.max(0, Fresco.getImagePipelineFactory().getMainFileCache().getSize())
                                + FileStorage.getSize(new File(AppConfig.rootPath + "/yueke")));
                // Emits one value and completes, so showCacheSize runs once per subscription.
                emitter.onNext(cacheSize);
                emitter.onComplete();
            }
        }));

        findViewById(R.id.setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.setting_version_update).setOnClickListener(this);
        findViewById(R.id.setting_version_info).setOnClickListener(this);
        findViewById(R.id.setting_logoff_button).setOnClickListener(this);
        findViewById(R.id.setting_logout_button).setOnClickListener(this);
        // The red update marker shows only when UpdateUtils.hasUpdate reports one.
        boolean hasUpdate = UpdateUtils.hasUpdate(this);
        findViewById(R.id.version_up_indicator).setVisibility(hasUpdate ? View.VISIBLE : View.GONE);

        recommendSwitch = (Switch) findViewById(R.id.switch_person_recommend);
        recommendSwitch.setOnCheckedChangeListener(((buttonView, isChecked) -> saveRecommendSetting(buttonView, isChecked)));
        // Defaults to true when nothing has been saved yet.
        boolean checked = SharedPrefsUtils.getBoolean(this, "setting", "allowRecommend", true);
        recommendSwitch.setChecked(checked);
    }
}
