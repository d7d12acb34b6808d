/*
 * A debug screen reached by tapping the version six times quickly and entering a password; it
 * switches the API scheme between http and https and the domain between line and stage.
 * onVersionTap counts taps in static fields, then shows a password dialog and opens DebugActivity
 * only when the hash of the input matches the stored hash. The screen reads and writes both
 * switches through DebugPrefs and, after any change, asks for confirmation before starting the
 * main activity with the exit flag. It can also copy the AppConfig user and device fields to the
 * clipboard.
 */
package com.teldalin.dream.utils.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.teldalin.dream.utils.R;

import app.activity.AppConfig;
import app.activity.AppConstants;
import app.util.ClipboardUtil;
import app.util.CryptoUtils;
import app.util.ToastUtils;

public class DebugActivity extends Activity implements View.OnClickListener {

    /**
     * Compared with CryptoUtils.hash of the typed password; only a matching hash opens the screen.
     */
    private static final String PASSWORD_HASH = "dab8a2391ece6cad64be67566ad0848e";

    /**
     * Start of the current tap window, shared by all callers for the life of the process.
     */
    private static long lastTapTime;

    /**
     * Taps counted since the window started; reset to zero on each new window and again once the
     * dialog opens.
     */
    private static int tapCount;

    public static void onVersionTap(final Context context) {
        long time = System.currentTimeMillis();
        // A tap more than 1000 ms after the window's first tap starts a new window, and later taps
        // do not move lastTapTime. So six taps must fall within one second of the first: taps at
        // 0, 200, 400, 600, 800 and 900 ms open the dialog, but a sixth at 1100 ms restarts the
        // count at one.
        if (time - lastTapTime > 1000) {
            tapCount = 0;
            lastTapTime = time;
        }

        if (++tapCount < 6) return ;
        tapCount = 0;
        Resources res = context.getResources();
        // Looks up the launcher icon by name at runtime; getIdentifier returns 0 when it is
        // absent.
        int iconId = res.getIdentifier("ic_launcher", "mipmap", context.getPackageName());

        View view = LayoutInflater.from(context).inflate(R.layout.debug_key_query, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        new AlertDialog.Builder(context)
                .setTitle(R.string.debug_psw_msg)
                .setIcon(iconId)
                .setView(view)
                .setPositiveButton(R.string.debug_psw_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A wrong entry just shows a toast, and the dialog closes with the button
                        // press.
                        if (TextUtils.equals(CryptoUtils.hash(editText.getEditableText().toString()), PASSWORD_HASH)) {
                            context.startActivity(new Intent(context, DebugActivity.class));
                        } else {
                            ToastUtils.showContextToastResource(context, R.string.debug_psw_error, Toast.LENGTH_SHORT);
                        }
                    }
                })
                .setNegativeButton(R.string.debug_psw_cancel, null)
                .setCancelable(false)
                .create().show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.copy_user) {
            // Builds a plain-text summary of the AppConfig identity fields, one "name:  value" per
            // line, for the clipboard.
            String sb = "userId:  " + AppConfig.userId + "\n" +
                    "deviceId:  " + AppConfig.deviceId + "\n" +
                    "deviceType:  " + AppConfig.deviceType + "\n" +
                    "osVersion:  " + AppConfig.osVersion + "\n" +
                    "emulator:  " + AppConfig.emulator;
            ClipboardUtil.copyToClipboard(this, sb);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.copy_user).setOnClickListener(this);

        // The radio buttons are checked before the listeners are attached, so the initial state
        // neither saves anything nor shows the dialog.
        boolean httpsScheme = DebugPrefs.isHttpsScheme(this);
        boolean stageDomain = DebugPrefs.isStageDomain(this);

        final RadioGroup switchScheme = (RadioGroup) findViewById(R.id.switch_scheme);
        RadioGroup switchDomain = (RadioGroup) findViewById(R.id.switch_domain);
        // The stage domain forces http in the display even if the saved scheme is https.
        switchScheme.check(stageDomain || !httpsScheme ? R.id.switch_http : R.id.switch_https);
        switchDomain.check(stageDomain ? R.id.switch_stage : R.id.switch_line);

        // One listener serves both groups, telling them apart by the checked button id.
        final RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.switch_https) {
                    DebugPrefs.setHttpsScheme(DebugActivity.this, true);
                } else if (checkedId == R.id.switch_http) {
                    DebugPrefs.setHttpsScheme(DebugActivity.this, false);
                } else if (checkedId == R.id.switch_line) {
                    DebugPrefs.setStageDomain(DebugActivity.this, false);
                } else if (checkedId == R.id.switch_stage) {
                    // the stage domain only supports http
                    switchScheme.check(R.id.switch_http);
                    // Both prefs are saved so the stored scheme matches the forced http selection.
                    DebugPrefs.setStageDomain(DebugActivity.this, true);
                    DebugPrefs.setHttpsScheme(DebugActivity.this, false);
                }

                // Every change in either group shows a dialog with only a confirm button that
                // cannot be dismissed otherwise. Confirming starts the main activity with
                // EXIT_APP_TAG set to true.
                new AlertDialog.Builder(DebugActivity.this)
                        .setTitle(R.string.debug_alert)
                        .setPositiveButton(R.string.debug_psw_submit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(DebugActivity.this, AppConstants.mainActivityClass).putExtra(AppConstants.EXIT_APP_TAG, true));
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        };

        switchScheme.setOnCheckedChangeListener(onCheckedChangeListener);
        switchDomain.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}
