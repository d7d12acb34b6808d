/*
 * Runs the scene screens, all subclasses of SceneBaseActivity, under Robolectric against the
 * server of AppRun. The helpers share one view of a scene. start() builds it and waits until its
 * request field is null again. item() reads the first summary of an adapter row, tip() reads the
 * splash header's tip text, and tap() turns an adapter index into a list position. The tests cover
 * paging with game rows and read marks, the video rows at the end of one scene, a reload after a
 * failed first load, the back arrow, sharing, and opening a scene with no intent at all.
 */
package com.teldalin.cronus.ui.scene;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.news.LayoutInfo;
import com.teldalin.cronus.bean.news.NewsSummaryInfo;
import com.teldalin.cronus.db.ReadRecordStore;
import com.teldalin.cronus.remote.ServerConfig;
import com.teldalin.cronus.ui.main.MainActivity;
import com.teldalin.cronus.ui.news.WebEmbedActivity;
import com.teldalin.dream.social.SocialActivity;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.social.model.SocialHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The scene screens as the host starts them (extra "sceneId", or a URI with ?id=), against the
 * stand-in server. Scene 11 (PIT) has 25 news: a page of 20, then 5.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest {

    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server and state.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private static <T extends SceneBaseActivity> ActivityController<T> start(Class<T> type, Intent intent) throws Exception {
        // setup() runs create, start and resume. The first load sets request, and request goes
        // back to null once the load ends, whether it succeeded or failed, as the 99_1 test shows.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T scene = controller.get();
        await("the first page", () -> scene.request == null);
        return controller;
    }

    private static NewsSummaryInfo item(SceneBaseActivity scene, int index) {
        // Each layout row holds a list of summaries. For a news row the first entry is the news;
        // for a game or video row it is that entry.
        return scene.adapter.getLayoutInfo(index).newsSummaryInfoList.get(0);
    }

    private static String tip(SceneBaseActivity scene) {
        return ((TextView) scene.splashView.findViewById(R.id.tv_tip)).getText().toString();
    }

    /** Taps the adapter's row at index, below the splash header. */
    private static void tap(SceneBaseActivity scene, int index) {
        // Headers come before adapter rows in the list. With h headers, adapter index 10 is list
        // position 10 + h.
        int position = index + scene.listView.getHeaderViewsCount();
        scene.listView.performItemClick(null, position, position);
    }

    @Test
    public void aSceneShowsItsNewsPageByPageWithGamesAndReadMarks() throws Exception {
        Intent intent = new Intent().putExtra("sceneId", "11_1");
        ActivityController<SceneDunKengActivity> controller = Robolectric.buildActivity(SceneDunKengActivity.class, intent).setup();
        SceneDunKengActivity scene = controller.get();
        // Until the first page answers, the splash header shows the waiting tip with a visible
        // loading bar.
        assertEquals("Waiting", tip(scene));
        assertEquals(View.VISIBLE, scene.splashView.findViewById(R.id.loading_bar).getVisibility());
        await("the first page", () -> scene.request == null);

        // 20 news, a game after every 10 rows, then the gate and share block.
        assertEquals(22, scene.adapter.getCount());
        // The count of 22 is 20 news plus 2 game rows, at indices 10 and 20.
        assertEquals(LayoutInfo.LayoutType.SCENE_GAME, scene.adapter.getLayoutInfo(10).layoutType);
        assertEquals("消消乐", item(scene, 10).title);
        assertEquals("跳一跳", item(scene, 20).title);
        // There is one footer while more pages remain.
        assertEquals(1, scene.listView.getFooterViewsCount());
        assertTrue(scene.hasMore);
        // The down arrow is checked only after one second of main-looper time has passed.
        idle(1000);
        assertEquals(View.VISIBLE, scene.splashView.findViewById(R.id.arrow_down).getVisibility());

        // Selecting the last list item loads the next page. It brings the last 5 news and no game,
        // so 22 + 5 = 27, and hasMore turns false.
        scene.listView.setSelection(scene.listView.getCount() - 1);
        idle(10);
        await("the second page", () -> scene.adapter.getCount() == 27);
        assertFalse(scene.hasMore);
        // The last page leaves the footer count at one; the end of data neither adds nor removes a
        // footer.
        assertEquals(1, scene.listView.getFooterViewsCount());

        // Index 10 is the first game row. Tapping it opens WebEmbedActivity at the game's address
        // instead of the details screen.
        tap(scene, 10);
        Intent game = shadowOf(scene).getNextStartedActivity();
        assertEquals(WebEmbedActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("http://game.example/xiaoxiao/", game.getStringExtra("loadingUrl"));

        NewsSummaryInfo first = item(scene, 0);
        // Tapping a news marks it read at once. It passes SCENE and the scene id as its parent, so
        // the details screen knows where it was opened from.
        tap(scene, 0);
        Intent details = shadowOf(scene).getNextStartedActivity();
        assertEquals("com.teldalin.cronus.ui.news.view.DetailsActivity", details.getComponent().getClassName());
        assertEquals(first.newsId, details.getStringExtra("newsId"));
        assertEquals("SCENE", details.getStringExtra("parentType"));
        assertEquals("11_1", details.getStringExtra("parentId"));
        assertTrue(first.hasRead);
        // The details screen hands back its comment count; the row shows it on return.
        shadowOf(scene).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra("commentCount", 7));
        // The pause and resume let the screen refresh after the result. A row built afresh for
        // index 0 must then end with the count 7.
        controller.pause().resume();
        View row = scene.adapter.getView(0, null, scene.listView);
        assertTrue(((TextView) row.findViewById(R.id.txt_news_list_info)).getText().toString().endsWith("7评论"));
        // The screen is destroyed completely, so the checks below can only pass if read ids
        // outlive the activity.
        controller.pause().stop().destroy();

        // The next visit marks what was read, the first row included.
        assertEquals(first.newsId, ReadRecordStore.getReadIds("11_1").get(0));
        // start() waits for the first page, so the read marks are already on the rows when they
        // are checked.
        SceneDunKengActivity again = start(SceneDunKengActivity.class, intent).get();
        assertTrue(item(again, 0).hasRead);
        assertFalse(item(again, 1).hasRead);
    }

    @Test
    public void theBedSceneEndsWithItsVideos() throws Exception {
        SceneShangChuangActivity scene = start(SceneShangChuangActivity.class,
                new Intent().putExtra("sceneId", "16_1")).get();
        // The bed scene ends with a video group: count - 3 is the group row, and the two rows
        // after it are videos. Tapping the last one opens its own address.
        int count = scene.adapter.getCount();
        assertEquals(LayoutInfo.LayoutType.VIDEO_GROUP, scene.adapter.getLayoutInfo(count - 3).layoutType);
        assertEquals("视频:雨声助眠", item(scene, count - 2).title);
        tap(scene, count - 1);
        assertEquals("http://video.example/hailang/", shadowOf(scene).getNextStartedActivity().getStringExtra("loadingUrl"));
    }

    @Test
    public void aFailedFirstLoadOffersAReloadThenTheGate() throws Exception {
        // Scene 99_1 makes the first load fail. The tip changes to the reload text, the adapter
        // stays empty and no footer is added.
        SceneBenBoActivity scene = start(SceneBenBoActivity.class, new Intent().putExtra("sceneId", "99_1")).get();
        assertEquals("加载失败，点击刷新", tip(scene));
        assertEquals(0, scene.adapter.getCount());
        assertEquals(0, scene.listView.getFooterViewsCount());

        // Changing sceneId before tapping the tip points the reload at 12_1, which answers with 9
        // rows.
        scene.sceneId = "12_1";
        // Tapping the tip starts the load again, and the waiting tip shows until the page arrives.
        scene.splashView.findViewById(R.id.tv_tip).performClick();
        assertEquals("Waiting", tip(scene));
        await("the reload", () -> scene.adapter.getCount() == 9);
        assertEquals(1, scene.listView.getFooterViewsCount());
        // The block after the first page: its gate opens the app's main screen.
        scene.headerView.findViewById(R.id.ll_scene_gate).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(scene).getNextStartedActivity().getComponent().getClassName());
        // Opening the main screen from the gate also finishes the scene.
        assertTrue(scene.isFinishing());
    }

    @Test
    public void theArrowGoesBackAndAUriSceneReturnsToTheMainScreen() throws Exception {
        SceneYeMaoZiActivity scene = start(SceneYeMaoZiActivity.class, new Intent().putExtra("sceneId", "17_1")).get();
        // A scene started with the sceneId extra just finishes on the back arrow and starts
        // nothing.
        scene.findViewById(R.id.arrow_left).performClick();
        assertTrue(scene.isFinishing());
        assertNull(shadowOf(scene).getNextStartedActivity());

        SceneWoZheActivity fromUri = start(SceneWoZheActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/scene?id=13_1"))).get();
        assertEquals("13_1", fromUri.sceneId);
        assertTrue(fromUri.adapter.getCount() > 0);
        fromUri.findViewById(R.id.arrow_left).performClick();
        // A scene opened from a URI starts the main screen on back, then finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(fromUri).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromUri.isFinishing());
    }

    @Test
    public void shareSharesTheScenePage() throws Exception {
        SceneFanDianActivity scene = start(SceneFanDianActivity.class, new Intent().putExtra("sceneId", "15_1")).get();
        // Gives SocialSdk its host activity class before any share option is picked.
        SocialSdk.hostActivityClass = SocialActivity.class;
        // With no user id, the expected address carries the literal text userId=null after the
        // scene id.
        String url = ServerConfig.buildUrl("/wuli/app/share/scene.html?sceneId=15_1&userId=null");
        scene.findViewById(R.id.ll_scene_share).performClick();
        // The options in the dialog are found by tag. Tag 5 copies the share address to the
        // clipboard.
        scene.optionDialog.getWindow().getDecorView().findViewWithTag(5).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        scene.findViewById(R.id.ll_scene_share).performClick();
        // Tag 0 closes the dialog and hands the content to SocialHandler. The share title comes
        // from the scene's own string resource.
        scene.optionDialog.getWindow().getDecorView().findViewWithTag(0).performClick();
        assertFalse(scene.optionDialog.isShowing());
        assertEquals(url, SocialHandler.getCurrent().content.targetUrl);
        assertEquals(scene.getString(R.string.scene_share_title_fandian), SocialHandler.getCurrent().content.title);
    }

    @Test
    public void theMorningSceneOpensAsItIs() {
        // Built with no intent and so no sceneId; the test only checks that the screen starts and
        // stays open.
        SceneChenDuActivity scene = Robolectric.buildActivity(SceneChenDuActivity.class).setup().get();
        assertFalse(scene.isFinishing());
        assertTrue(scene.isStarted());
    }
}
