/*
 * Sends the broadcasts that the Getui and Xiaomi push services would deliver, and checks which
 * activity, notification or alias the app's receivers produce. Each of the helpers getui, xiaomi
 * and registered sends one broadcast and runs due main-looper tasks, so the receiver's work is
 * done before the assertions. nextStarted pops the next activity the app started, or null. Push
 * counts as on unless a test writes push_enabled=false into the app_preferences shared
 * preferences.
 */
package com.teldalin.cronus.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.ui.news.NewsDetailsActivity;
import com.teldalin.cronus.ui.news.WebEmbedActivity;
import com.teldalin.cronus.ui.video.VideoDetailsActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.activity.ActivityStack;

/**
 * The push services (the host) deliver to the receivers that the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // startedCount is static, so without this reset a value left by an earlier test in the
        // same process would carry into this one.
        ActivityStack.startedCount = 0;
    }

    private void getui(String payload) {
        // A message is action 10001 with the JSON payload as bytes. The JSON carries type, content
        // and a param object naming the target, and the broadcast also carries a task id and a
        // message id.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.cronus").putExtra("action", 10001)
                .putExtra("payload", payload.getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1"));
        // idle(0) runs only tasks already due on the main looper and does not move time.
        AppRun.idle(0);
    }

    private void xiaomi(String content, int passThrough) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        // In these tests passThrough 0 makes the message open its target at once, while 1 leads to
        // a notification or a prompt, depending on whether an activity is up.
        message.setPassThrough(passThrough);
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("message", message));
        AppRun.idle(0);
    }

    private void registered() {
        // A successful register command: result code 0, with "reg" as its argument.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra("command", new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER, 0, "reg")));
        AppRun.idle(0);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTappedGetuiOrXiaomiMessageOpensWhatItNames() {
        // A NEWS message whose param holds newsId n100101 must start NewsDetailsActivity, with the
        // same newsId as an extra.
        getui("{\"type\":\"NEWS\",\"content\":\"头条\",\"param\":{\"newsId\":\"n100101\"}}");
        Intent news = nextStarted();
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("n100101", news.getStringExtra("newsId"));

        // An EXTERNAL message opens WebEmbedActivity and passes param.loadingUrl through
        // unchanged.
        xiaomi("{\"type\":\"EXTERNAL\",\"content\":\"活动\",\"param\":{\"loadingUrl\":\"http://localhost/a\"}}", 0);
        Intent web = nextStarted();
        assertEquals(WebEmbedActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost/a", web.getStringExtra("loadingUrl"));
    }

    @Test
    public void aMessageIsDroppedWithPushDisabled() {
        // commit writes synchronously, so the receiver already sees push_enabled=false when the
        // broadcast runs.
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putBoolean("push_enabled", false).commit();
        getui("{\"type\":\"NEWS\",\"content\":\"头条\",\"param\":{\"newsId\":\"n100101\"}}");
        assertNull(nextStarted());
    }

    @Test
    public void aPassedThroughMessageOffScreenIsANotificationThatOpensItsTarget() throws Exception {
        // No activity has been set up here, so the passed-through message must not start anything;
        // it becomes a notification whose text is the message content.
        xiaomi("{\"type\":\"VIDEO\",\"content\":\"新视频\",\"param\":{\"newsId\":\"v300101\"}}", 1);
        assertNull(nextStarted());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("新视频", shadowOf(notification).getContentText().toString());

        // Sending the notification's content intent acts as the tap, which starts
        // VideoDetailsActivity for the VIDEO type.
        notification.contentIntent.send();
        Intent video = nextStarted();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v300101", video.getStringExtra("newsId"));
    }

    @Test
    public void onScreenThePromptShowsItsTitleAndConfirmOpensTheTarget() {
        // With an activity set up first, the same kind of passed-through message starts
        // PushAlertDialog instead of posting a notification. That activity is built from the
        // intent the app started.
        Robolectric.buildActivity(Activity.class).setup();
        xiaomi("{\"type\":\"NEWS\",\"content\":\"要闻推送\",\"param\":{\"newsId\":\"n100102\"}}", 1);
        ActivityController<PushAlertDialog> prompt = Robolectric.buildActivity(PushAlertDialog.class, nextStarted()).setup();
        assertEquals("要闻推送", ((TextView) AppRun.dialog().findViewById(R.id.prompt_text)).getText().toString());

        AppRun.dialog().findViewById(R.id.button_positive).performClick();
        Intent news = nextStarted();
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("n100102", news.getStringExtra("newsId"));
        // Confirm does two things: it starts the target and it finishes the prompt.
        assertTrue(prompt.get().isFinishing());
    }

    @Test
    public void cancelClosesThePromptAndANewerPromptClosesTheOlder() {
        Intent target = new Intent(app, NewsDetailsActivity.class).putExtra("newsId", "n100101");
        // The prompt reads the intent it should start from the extra "intent" and its text from
        // the extra "title".
        Intent intent = new Intent(app, PushAlertDialog.class).putExtra("intent", target).putExtra("title", "一");
        PushAlertDialog first = Robolectric.buildActivity(PushAlertDialog.class, intent).setup().get();
        PushAlertDialog second = Robolectric.buildActivity(PushAlertDialog.class, intent).setup().get();
        // Starting a second prompt finishes the first, so at most one prompt stays open.
        assertTrue(first.isFinishing());

        AppRun.dialog().findViewById(R.id.button_negative).performClick();
        // Lets the cancel's finish run. After that the second prompt is closing and its target has
        // not been started.
        AppRun.idle(0);
        assertTrue(second.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void theRegistrationSetsTheStoredTokenAsAliasAndUnsetsItWhenPushIsOff() {
        // The token is stored before registration, because the registration handler reads it and
        // sets it as the alias.
        AppPreferences.setPushToken(app, "token1");
        registered();
        assertEquals(Collections.singletonList("token1"), MiPushClient.getAllAlias(app));

        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putBoolean("push_enabled", false).commit();
        // With push off, a new registration removes every alias and leaves the stored token as an
        // empty string.
        registered();
        assertTrue(MiPushClient.getAllAlias(app).isEmpty());
        assertEquals("", AppPreferences.getPushToken(app));
    }
}
