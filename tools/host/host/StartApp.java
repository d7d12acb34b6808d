/*
 * Points ApiRequest's hosts, SocialSdk's wxApiHost and weiboApiHost, and WBSession.authHost at a
 * StubServer on free loopback ports, fakes a connected Wi-Fi network and registers the server's
 * videos with ShadowMediaPlayer, then builds the first activity. run() advances the main looper
 * step by step, taps the privacy dialog's agree button and hands each in-app Intent to launch(),
 * which sets the new controller as current and pauses and stops the old one. Only the last current
 * activity and the latest showing dialog are printed and drawn. The server is stopped in a finally
 * block, so a failed run still frees its ports.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.social.wb.WBSession;
import com.teldalin.dream.network.ApiRequest;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.utils.network.NetworkMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (tools/start.sh): starts the stand-in backend and then, under
 * Robolectric, the app's launcher activity as a tap on its icon would, or the activity named by
 * -Dstart.activity with the extras of -Dstart.extras ("--es key value --ei key 1 --ez key true
 * --el key 1", as am start takes them). It lets the app run, starting each activity the app starts
 * and agreeing to the first-run privacy dialog, until the screen settles, then prints the texts on
 * screen and saves a screenshot (-Dstart.screenshot, default target/screenshot.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> current;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0, 0);
        try {
            // StubServer.start(0, 0) picks free ports, so the hosts can only be set at this point,
            // and they must be set before any activity is built; lineHost, the social hosts and
            // authHost use the HTTPS port, the other two use plain HTTP.
            ApiRequest.lineHost = "localhost:" + server.httpsPort();
            ApiRequest.lineHttpHost = "localhost:" + server.httpPort();
            ApiRequest.stageHost = "localhost:" + server.httpPort();
            SocialSdk.wxApiHost = SocialSdk.weiboApiHost = "localhost:" + server.httpsPort();
            WBSession.authHost = "localhost:" + server.httpsPort();
            // the device is on Wi-Fi, and the stand-in's videos are media that it can play
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            // Sets the type name as well, so getTypeName() agrees with TYPE_WIFI.
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
            // Each video is registered under both its http and https URL, with its duration in ms
            // and a 500 ms preparation delay, so a player given either URL finds it.
            server.media().forEach((url, duration) -> ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                    new ShadowMediaPlayer.MediaInfo(duration, 500)));
            String name = System.getProperty("start.activity", "");
            Intent intent;
            if (name.isEmpty()) {
                // An empty start.activity means the first launcher activity the package manager
                // reports; if there is none, get(0) throws and the run fails.
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
                intent.setClassName(app, launchers.get(0).activityInfo.name);
            } else {
                // A name that begins with a dot is taken relative to the package, so
                // ".MainActivity" becomes the package name followed by ".MainActivity".
                intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
                // as in an app already started: its start watches the network once the privacy policy is agreed to
                NetworkMonitor.init(app);
                putExtras(intent, System.getProperty("start.extras", "").trim());
            }
            launch(intent);
            run(name.isEmpty());
            printScreen();
            saveScreenshot(System.getProperty("start.screenshot", "target/screenshot.png"));
        } finally {
            server.stop();
        }
    }

    /**
     * Reads flag, key, value triples split on whitespace, so a value cannot hold spaces. --ei,
     * --el and --ez parse their value: a bad number throws, and anything but "true" gives false.
     * Every other flag, --es included, puts a string, and an incomplete triple at the end is
     * dropped. For "--ei page 2 --es tab hot" the intent gets page=2 as an int and tab="hot".
     */
    private static void putExtras(Intent intent, String extras) {
        if (extras.isEmpty()) return;
        String[] args = extras.split("\\s+");
        for (int i = 0; i + 2 < args.length; i += 3) {
            String key = args[i + 1], value = args[i + 2];
            switch (args[i]) {
                case "--ei": intent.putExtra(key, Integer.parseInt(value)); break;
                case "--el": intent.putExtra(key, Long.parseLong(value)); break;
                case "--ez": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                default: intent.putExtra(key, value); break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The activity left behind is destroyed only if it is finishing; otherwise it is paused
        // and stopped and stays that way, because nothing here resumes it.
        if (current != null && current.get().isFinishing()) {
            current.pause().stop().destroy();
        } else if (current != null) {
            current.pause().stop();
        }
        System.out.println("start: " + type.getName());
        // setup() takes the new activity through create, start, resume and visible, so its views
        // exist before run() inspects them.
        current = Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Runs the app for some seconds of its time, with real time for the network between steps.
     * From the launcher it goes on until the main screen has been up for that long.
     */
    private void run(boolean fromLauncher) throws Exception {
        // The loop ends once three real seconds pass without a reset, or after 600 steps, which is
        // at most 60 seconds of looper time.
        long settledAt = System.currentTimeMillis() + 3000;
        for (int step = 0; step < 600 && System.currentTimeMillis() < settledAt; step++) {
            // idleFor runs the main-looper tasks due within the next 100 ms of app time, and the
            // 20 ms sleep gives the app's network threads real time to get their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The agree button is looked up on every step, so the privacy dialog is accepted
            // whenever it shows; a dialog without that view is left alone.
            View agree = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.register_dialog_submit) : null;
            if (agree != null) {
                printTexts("dialog", dialog.getWindow().getDecorView());
                System.out.println("tap: agree");
                agree.performClick();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only activities in the app's own package are started, and each one restarts the
            // three-second window; any other intent, or one without a component, is only printed.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(next);
                settledAt = System.currentTimeMillis() + 3000;
            } else if (next != null) {
                System.out.println("started outside the app: " + next);
            }
            // The check is by simple class name, so while any class named SplashActivity is
            // current, every step pushes the window forward.
            if (fromLauncher && current.get().getClass().getSimpleName().equals("SplashActivity")) {
                settledAt = System.currentTimeMillis() + 3000;
            }
        }
    }

    private void printScreen() {
        Activity activity = current.get();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts("activity", activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts("dialog", dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(String where, View view) {
        // Stops at any view that is not VISIBLE, so texts inside GONE or INVISIBLE containers are
        // skipped; the rest print depth first, in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(where + " text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(where, group.getChildAt(i));
            }
        }
    }

    private void saveScreenshot(String path) throws Exception {
        View decor = current.get().getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a decor view that was never laid
        // out still gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // a dialog shows centred over the dimmed screen
            View window = dialog.getWindow().getDecorView();
            // The colour is black at alpha 0x99, about 60% opaque. If the screen is 720 px wide
            // and the dialog 600 px, the dialog is shifted (720 − 600) / 2 = 60 px to the right.
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path's parent directory must already exist, or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
