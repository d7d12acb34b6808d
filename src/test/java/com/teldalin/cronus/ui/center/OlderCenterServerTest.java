/*
 * Tests the older user centre screens against a local server: the day's footprint, the centre
 * page, the recommend share and the events list. Each test gets a fresh CenterRun from setUp, and
 * tearDown stops it. Tests seed reading state through SharedPrefsUtils or by driving the scene
 * screens, then build the screen under test with Robolectric. They read what it shows and what it
 * starts through shared helpers. Started activities are taken from the application's shadow, one
 * at a time, so every tap is checked right after it is made.
 */
package com.teldalin.cronus.ui.center;

import static com.teldalin.cronus.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.state.ReadState;
import com.teldalin.cronus.ui.news.WebActivity;
import com.teldalin.cronus.ui.scene.SceneDunKengActivity;
import com.teldalin.cronus.ui.scene.SceneFanDianActivity;
import com.teldalin.dream.social.ShareContent;
import com.teldalin.dream.social.SocialActivity;
import com.teldalin.dream.social.model.SocialHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.prefs.SharedPrefsUtils;

/**
 * The older user centre's screens against the stand-in server: the centre, events and the day's
 * footprint.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderCenterServerTest {

    /**
     * Replaced in the no-events test by a run on a rewritten data directory; tearDown stops
     * whichever run is current.
     */
    private CenterRun run;

    @Before
    public void setUp() throws Exception {
        // Built before every test, so each test starts with the server running and its own
        // application.
        run = new CenterRun();
    }

    @After
    public void tearDown() {
        // May stop a run that the test already stopped.
        run.stop();
    }

    /**
     * Only the hour and minute are set, so seconds and milliseconds stay at the current clock; the
     * footprint shows HH:mm, so they never reach an assertion.
     */
    private static long today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // For example, today(8, 40) gives the epoch millis of 08:40 in the default time zone,
        // which the footprint row shows as "08:40".
        return calendar.getTimeInMillis();
    }

    private Intent nextStarted() {
        // Removes the intent from the shadow's queue, so a second call returns the next start, or
        // null when nothing was started.
        return shadowOf(run.app).getNextStartedActivity();
    }

    /**
     * Shares through the share panel that the view opens, to WeChat.
     */
    private ShareContent shareToWeChat(View opener) {
        opener.performClick();
        // The share panel is a PopupWindow, so it is found through the application shadow and not
        // through the view tree.
        PopupWindow popup = shadowOf(run.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_share_weixin).performClick();
        // Tapping the panel's entry starts SocialActivity; the content to share is read back from
        // the handler that the tap made current.
        assertEquals(SocialActivity.class.getName(), nextStarted().getComponent().getClassName());
        return SocialHandler.getCurrent().content;
    }

    @Test
    public void footprintShowsTheDayByScene_withTheRank_sharesItsPicture_andOpensAScene() {
        // The footprint reads scenes and minutes under keys that end with ReadState.currentDate,
        // so the seeded keys must use the same date.
        String date = ReadState.currentDate;
        // One PIT scene that was read at 08:40 and one MEAL scene that was only loaded at 12:05;
        // the key names readTime and loadTime decide how each row is shown.
        SharedPrefsUtils.putString(run.app, "scenes", "scenes_" + date, "[{\"sceneType\":\"PIT\",\"readTime\":"
                + today(8, 40) + "},{\"sceneType\":\"MEAL\",\"loadTime\":" + today(12, 5) + "}]");
        // Seeds 30 reading minutes, which drives both the duration value and the rank text checked
        // below.
        SharedPrefsUtils.putLong(run.app, "read_stats", "read_minutes_" + date, 30);
        TraceActivity trace = Robolectric.buildActivity(TraceActivity.class).setup().get();

        // Row 1 has no seeded scene, so it keeps the layout's own time and text.
        assertEquals("07:00  你在做什么", text(trace.findViewById(R.id.scene_num1), R.id.scene_text));
        assertEquals("08:40  蹲坑的时候，你也没有错过新闻", text(trace.findViewById(R.id.scene_num2), R.id.scene_text));
        assertEquals("12:05  饭点的新闻已经上桌，你还没看", text(trace.findViewById(R.id.scene_num5), R.id.scene_text));
        // The read PIT scene shows its own picture; the MEAL scene that was loaded but not read
        // shows the unread picture, and row 4 with nothing seeded shows the unknown picture.
        assertEquals(R.mipmap.uscene_dunkeng, resource(trace.findViewById(R.id.scene_num2)));
        assertEquals(R.mipmap.uscene_unread_left, resource(trace.findViewById(R.id.scene_num5)));
        assertEquals(R.mipmap.uscene_weizhi_right, resource(trace.findViewById(R.id.scene_num4)));
        assertEquals("30", ((TextView) trace.findViewById(R.id.duration_value)).getText().toString());
        // With 30 minutes the rank gives this title, and the message names the next title.
        assertEquals("获得了“竞走达人”的称号", ((TextView) trace.findViewById(R.id.rank_title)).getText().toString());
        assertEquals("离“暴走狂人”仅有一步之遥，加油！", ((TextView) trace.findViewById(R.id.rank_message)).getText().toString());

        ShareContent shared = shareToWeChat(trace.findViewById(R.id.action_share));
        assertEquals(trace.getString(R.string.app_slogan), shared.title);
        // The summary carries the same minutes and rank title that the screen shows.
        assertTrue(shared.summary, shared.summary.contains("阅读了30分钟，获得了“竞走达人”的称号"));
        Bitmap picture = shared.image;
        View scenes = trace.findViewById(R.id.scene_main);
        // The shared picture is drawn from the scene area: it is as wide as that area and reaches
        // past the bottom of the last row, scene_num8.
        assertEquals(scenes.getWidth(), picture.getWidth());
        assertTrue(picture.getHeight() > trace.findViewById(R.id.scene_num8).getBottom());

        // Tapping a row's picture opens that scene's screen; its sceneId is the scene code joined
        // to the date with "_", 11 for PIT and 15 for MEAL.
        trace.findViewById(R.id.scene_num2).findViewById(R.id.scene_image).performClick();
        Intent scene = nextStarted();
        assertEquals("com.teldalin.cronus.ui.scene.SceneDunKengActivity", scene.getComponent().getClassName());
        assertEquals("11_" + date, scene.getStringExtra("sceneId"));
        trace.findViewById(R.id.scene_num5).findViewById(R.id.scene_image).performClick();
        assertEquals("15_" + date, nextStarted().getStringExtra("sceneId"));
        trace.findViewById(R.id.scene_num1).findViewById(R.id.scene_image).performClick();
        // Row 1 holds no scene for today, so the tap starts nothing and nextStarted returns null.
        assertEquals("a scene not loaded today opens nothing", null, nextStarted());
    }

    /** The scene screen's news for the day, as the footprint opens it. */
    private static <T extends Activity> ActivityController<T> openScene(Class<T> type, int code) throws Exception {
        // The footprint's sceneId form, code plus "_" plus the date, is rebuilt here so that the
        // scene screens store their state under today's key.
        ActivityController<T> scene = Robolectric.buildActivity(type,
                new Intent().putExtra("sceneId", code + "_" + ReadState.currentDate)).setup();
        ListView news = scene.get().findViewById(R.id.list);
        // More than two rows means the news has arrived from the server and is not just header or
        // loading rows.
        await("the scene's news", () -> news.getCount() > 2);
        return scene;
    }

    @Test
    public void aSceneLoadedAndReadShowsInTheFootprint_andItsReadingTimeInTheRankAndTheCentre() throws Exception {
        // The meal scene is loaded and left without reading any news, so the footprint should list
        // it as unread.
        ActivityController<SceneFanDianActivity> meal = openScene(SceneFanDianActivity.class, 15);
        // Pretends the screen has been in front for 5 minutes, so pausing it adds 5 minutes of
        // reading.
        inFrontFor(meal.get(), 5);
        meal.pause().stop();
        ActivityController<SceneDunKengActivity> pit = openScene(SceneDunKengActivity.class, 11);
        // The news is read between before and the clock read after the click, so the footprint's
        // HH:mm time must fall in that span.
        long before = System.currentTimeMillis();
        ListView news = pit.get().findViewById(R.id.list);
        // Position 1 is a news row; opening it marks the scene as read at the current time.
        news.performItemClick(null, 1, 1);
        // Two formatted times because the minute can change between the two clock reads; the
        // assertion below accepts either one.
        String[] readAt = {time(before), time(System.currentTimeMillis())};
        // 15 minutes here plus 5 in the meal scene gives the 20 minutes expected in the footprint
        // and the centre.
        inFrontFor(pit.get(), 15);
        pit.pause().stop();

        TraceActivity trace = Robolectric.buildActivity(TraceActivity.class).setup().get();
        String pitRow = text(trace.findViewById(R.id.scene_num2), R.id.scene_text);
        assertTrue(pitRow, pitRow.equals(readAt[0] + "  蹲坑的时候，你也没有错过新闻")
                || pitRow.equals(readAt[1] + "  蹲坑的时候，你也没有错过新闻"));
        assertEquals(R.mipmap.uscene_dunkeng, resource(trace.findViewById(R.id.scene_num2)));
        // The meal row's time is the load time, which this test does not control, so only the text
        // after it is checked.
        assertTrue(text(trace.findViewById(R.id.scene_num5), R.id.scene_text).endsWith("  饭点的新闻已经上桌，你还没看"));
        assertEquals(R.mipmap.uscene_unread_left, resource(trace.findViewById(R.id.scene_num5)));
        assertEquals("20", ((TextView) trace.findViewById(R.id.duration_value)).getText().toString());
        assertEquals("获得了“竞走达人”的称号", ((TextView) trace.findViewById(R.id.rank_title)).getText().toString());
        trace.findViewById(R.id.scene_num2).findViewById(R.id.scene_image).performClick();
        Intent again = nextStarted();
        assertEquals(SceneDunKengActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("11_" + ReadState.currentDate, again.getStringExtra("sceneId"));

        // The centre shows the day's reading only once a user is signed in; it reads the same 20
        // minutes that the scenes stored.
        CenterRun.loginAs("13800000001");
        CenterActivity centre = Robolectric.buildActivity(CenterActivity.class).setup().get();
        assertEquals("今日阅读20分钟", CenterRun.text(centre, R.id.txt_center_today_read));
    }

    /** As if the screen had come to the front that many minutes ago. */
    private static void inFrontFor(Activity scene, int minutes) {
        // Sets the screen's private resumeTime through reflection; 5 minutes becomes 300000 ms
        // before now, and the long multiplier keeps the product out of int arithmetic.
        ReflectionHelpers.setField(scene, "resumeTime", System.currentTimeMillis() - minutes * 60000L);
    }

    private static String time(long millis) {
        // Locale.ROOT keeps the digits as ASCII; the default time zone is the same one that
        // Calendar uses in today().
        return new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(millis));
    }

    @Test
    public void centreShowsTheUserAndTheEventHint_itsEntriesOpenTheirScreens() throws Exception {
        // A guest sees the sign-in entry instead of the user's photo.
        CenterActivity guest = Robolectric.buildActivity(CenterActivity.class).setup().get();
        assertEquals(View.VISIBLE, guest.findViewById(R.id.img_center_reglog).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.img_center_photo).getVisibility());
        View dot = guest.findViewById(R.id.indicator_event);
        // The event dot appears only after the server's event list says that an event is running,
        // so it is awaited.
        await("an event runs", () -> dot.getVisibility() == View.VISIBLE);
        // Favourites needs a user, so a guest is sent to LoginActivity, the same as with the
        // sign-in entry.
        guest.findViewById(R.id.rl_center_my_favorite).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        guest.findViewById(R.id.img_center_reglog).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        guest.findViewById(R.id.rl_center_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        guest.findViewById(R.id.rl_center_activity).performClick();
        assertEquals(EventActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening the events screen clears the dot, and the View stays INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, dot.getVisibility());

        CenterRun.loginAs("13800000001");
        // A stale nickname is stored locally so that the test can see the centre replace it with
        // the server's name.
        com.teldalin.dream.network.model.user.UserInfo stale = UserManager.getUser();
        stale.nickName = "旧名";
        UserManager.updateUser(stale);
        // 12 minutes seeded directly, without any scene, is enough for the centre's today text.
        SharedPrefsUtils.putLong(run.app, "read_stats", "read_minutes_" + ReadState.currentDate, 12);
        CenterActivity centre = Robolectric.buildActivity(CenterActivity.class).setup().get();
        assertEquals(View.GONE, centre.findViewById(R.id.img_center_reglog).getVisibility());
        assertEquals("今日阅读12分钟", CenterRun.text(centre, R.id.txt_center_today_read));
        // The centre first shows the stored name and then the one that the server returns, so the
        // check waits for the server's value.
        await("the server's name", () -> "晨光".equals(CenterRun.text(centre, R.id.txt_center_username)));
        centre.findViewById(R.id.rl_center_my_favorite).performClick();
        assertEquals(CollectActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void recommendSharesTheAppEachTime() {
        CenterActivity centre = Robolectric.buildActivity(CenterActivity.class).setup().get();
        ShareContent first = shareToWeChat(centre.findViewById(R.id.rl_center_recommend));
        assertEquals(centre.getString(R.string.recommend_friend_title), first.title);
        assertEquals(centre.getString(R.string.recommend_friend_summary), first.summary);
        // Recycles the first share's bitmap; the second share must still get a bitmap that has not
        // been recycled.
        first.recycleImage();
        ShareContent second = shareToWeChat(centre.findViewById(R.id.rl_center_recommend));
        assertFalse("a finished share leaves the centre's icon", second.image.isRecycled());
    }

    private EventActivity openEvents() {
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        // Every caller first checks the title bar, which also proves that the screen's layout was
        // set up.
        assertEquals("活动", CenterRun.text(events, R.id.txt_center_title_bar_title));
        return events;
    }

    @Test
    public void eventsComeFromTheServer_theRunningOnesMarked_andATapOpensOne() throws Exception {
        EventActivity events = openEvents();
        ListView list = events.findViewById(R.id.event_list);
        // Three rows are awaited because the list is filled only after the server replies.
        await("events", () -> list.getChildCount() == 3);
        String[] titles = {"分享赢喵币", "夏日阅读季", "春季征文（已结束）"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.event_item_title)).getText().toString());
            // The first two events are running and show the status mark; the ended third one hides
            // it with GONE.
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(R.id.event_status).getVisibility());
        }
        shadowOf(list).performItemClick(1);
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("夏日阅读季", page.getStringExtra("pageTitle"));
        // The event opens in WebActivity with its title and a page path on the server; only the
        // path is checked because the host depends on the run.
        assertTrue(page.getStringExtra("loadingUrl").endsWith("/wuli/app/share/?newsId=n100101&newsType=NEWS"));
    }

    @Test
    public void noEventsShowsTheEmptyState_aFailureOffersToLoadAgain() throws Exception {
        // The default run is stopped so that a new one can serve rewritten data from a temporary
        // directory.
        run.stop();
        Path dir = Files.createTempDirectory("events");
        Path stubs = Paths.get("stubs/server").toAbsolutePath();
        // The web pages and the key store are linked from the stock server directory, unchanged;
        // only the data files are copied and rewritten.
        Files.createSymbolicLink(dir.resolve("web"), stubs.resolve("web"));
        Files.createSymbolicLink(dir.resolve("localhost.p12"), stubs.resolve("localhost.p12"));
        Files.createDirectory(dir.resolve("data"));
        try (DirectoryStream<Path> files = Files.newDirectoryStream(stubs.resolve("data"))) {
            for (Path file : files) {
                String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                // (?s) lets the lazy .*? span line breaks, so each file's events array, up to the
                // first "]," after it, becomes an empty array.
                json = json.replaceAll("(?s)\"events\": \\[.*?\\],", "\"events\": [],");
                Files.write(dir.resolve("data").resolve(file.getFileName()), json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The property points the new run at the rewritten directory; it is cleared in finally so
        // that no later run picks it up, even if the constructor throws.
        System.setProperty("stub.server.dir", dir.toString());
        try {
            run = new CenterRun();
        } finally {
            System.clearProperty("stub.server.dir");
        }
        EventActivity events = openEvents();
        // The empty view exists and no longer holds the loading logo, meaning that the load has
        // finished and the empty state has taken its place.
        await("the empty state", () -> events.eventList.getEmptyView() != null
                && events.eventList.getEmptyView().findViewById(R.id.img_detail_loading_logo) == null);
        assertEquals(View.VISIBLE, events.eventList.getEmptyView().getVisibility());
        assertEquals(0, events.eventList.getCount());

        // With the server stopped, the next events screen cannot load and must show the failure
        // prompt.
        run.stop();
        EventActivity failed = openEvents();
        TextView prompt = failed.loadingLayout.findViewById(R.id.prompt);
        await("the failure", () -> "加载失败，点击刷新".equals(prompt.getText().toString()));
        // Tapping the logo retries: the prompt turns back to the loading text at once, then fails
        // again because the server is still down.
        failed.loadingLayout.findViewById(R.id.img_detail_loading_logo).performClick();
        assertEquals(failed.getString(R.string.detail_loading), prompt.getText().toString());
        await("fails again", () -> "加载失败，点击刷新".equals(prompt.getText().toString()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int resource(View row) {
        // Compares the resource id that the drawable was created from, because the drawable
        // instances themselves differ.
        return shadowOf(((ImageView) row.findViewById(R.id.scene_image)).getDrawable()).getCreatedFromResId();
    }
}
