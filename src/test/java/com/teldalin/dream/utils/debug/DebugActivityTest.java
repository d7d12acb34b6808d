/*
 * Checks the debug screen against the DebugPrefs it reads and writes. The scheme and domain radio
 * groups show the stored switches, and checking one stores it and asks to restart through
 * MainActivity. Copy puts the user and device ids on the clipboard, back closes the screen, and a
 * run of taps on the version opens a password dialog. Each call to start builds a new screen that
 * reads the prefs again, so a test that writes prefs and then starts again sees the new values.
 */
package com.teldalin.dream.utils.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.robolectric.RuntimeEnvironment;

import com.teldalin.dream.utils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.teldalin.cronus.app.AppInitializer;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.ui.main.MainActivity;
import com.teldalin.dream.network.model.user.UserInfo;

import app.util.DeviceId;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /**
     * The application context that DebugPrefs and the clipboard are read through, so what the
     * screen writes can be checked here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private DebugActivity start() {
        // setup takes the screen through create, start and resume; the controller is dropped, so
        // the screen is never destroyed.
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
        return controller.get();
    }

    @Test
    public void showsTheSwitchesAsStored() {
        DebugActivity activity = start();
        // With nothing stored, https and the line domain are checked.
        assertEquals(R.id.switch_https, ((RadioGroup) activity.findViewById(R.id.switch_scheme)).getCheckedRadioButtonId());
        assertEquals(R.id.switch_line, ((RadioGroup) activity.findViewById(R.id.switch_domain)).getCheckedRadioButtonId());

        // Only the stage domain is stored here, yet the new screen's scheme group shows http, so
        // the scheme follows the stage setting.
        DebugPrefs.setStageDomain(context, true);
        activity = start();
        assertEquals(R.id.switch_http, ((RadioGroup) activity.findViewById(R.id.switch_scheme)).getCheckedRadioButtonId());
        assertEquals(R.id.switch_stage, ((RadioGroup) activity.findViewById(R.id.switch_domain)).getCheckedRadioButtonId());
    }

    @Test
    public void checkingASwitchStoresItAndAsksToRestart() {
        DebugActivity activity = start();
        ((RadioGroup) activity.findViewById(R.id.switch_scheme)).check(R.id.switch_http);
        // Checking the radio button alone stores the value; the write does not wait for the dialog
        // to be confirmed.
        assertFalse(DebugPrefs.isHttpsScheme(context));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.debug_alert), shadowOf(dialog).getTitle().toString());
        // confirming restarts: the main screen is asked to exit the app
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that the start the click asks for is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent restart = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("exitAppTag", false));

        // https is set back first, so that the check below shows that choosing stage turns it off.
        DebugPrefs.setHttpsScheme(context, true);
        activity = start();
        ((RadioGroup) activity.findViewById(R.id.switch_domain)).check(R.id.switch_stage);
        assertTrue(DebugPrefs.isStageDomain(context));
        // the stage server is http only
        assertFalse(DebugPrefs.isHttpsScheme(context));
        // The screen's scheme group moves to http along with the stored value.
        assertEquals(R.id.switch_http, ((RadioGroup) activity.findViewById(R.id.switch_scheme)).getCheckedRadioButtonId());
    }

    @Test
    public void copyPutsTheIdsOnTheClipboard() {
        // The user manager is initialised and the user logged in before the screen starts, so that
        // the screen has a user id to copy.
        AppInitializer.init(context);
        UserInfo user = new UserInfo();
        user.uId = "u10001";
        user.userType = UserInfo.UserType.MOBILE;
        UserManager.login(user);
        DebugActivity activity = start();
        activity.findViewById(R.id.copy_user).performClick();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = cm.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text begins with "userId:  u10001", then a line with the id that DeviceId
        // gives for this context; anything after that line is not checked.
        assertTrue(text, text.startsWith("userId:  u10001\ndeviceId:  " + DeviceId.getDeviceId(context, true) + "\n"));
    }

    @Test
    public void backClosesIt() {
        DebugActivity activity = start();
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Five taps open no dialog; the sixth tap below opens the password dialog.
        for (int i = 0; i < 5; i++) DebugActivity.onVersionTap(app);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        DebugActivity.onVersionTap(app);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("guess");
        // A wrong password is confirmed; only the error toast follows, and no screen is started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.debug_psw_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
