/*
 * Opens DetailsActivity in Robolectric with the extras a feed would send, against an in-process
 * StubServer, and checks the article built in its WebView, the related news and comments in its
 * list, the barrage, collecting and sharing, pulling up to the comments, the debug screen and the
 * error for missing news. open runs the page load as a web engine would: it waits for
 * loadDataWithBaseURL, calls the WebView client's onPageFinished by hand, and then waits for the
 * javascript:setCommentCount load. setUp starts a fresh server and resets the guest user and two
 * static CreditStore flags, because static state outlives a single test. Signing in, choosing
 * share options, reading toasts, dragging and finding list headers are delegated to
 * OldNewsSupport.
 */
package com.teldalin.cronus.ui.news.view;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.AppRun.idle;
import static com.teldalin.cronus.ui.news.view.OldNewsSupport.chooseOption;
import static com.teldalin.cronus.ui.news.view.OldNewsSupport.header;
import static com.teldalin.cronus.ui.news.view.OldNewsSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppInitializer;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.store.CollectStore;
import com.teldalin.cronus.ui.news.test.DetailDebugInfoActivity;
import com.teldalin.cronus.ui.widget.Danmu.DanmuView;
import com.teldalin.cronus.ui.widget.NewsDetailWebview;
import com.teldalin.cronus.util.CreditStore;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.social.model.SocialHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.TimeUtils;

/**
 * The older news details screen as the host starts it, against the stand-in: the article built
 * from its content, related news and comments below it, the barrage, collect and share, pulling up
 * to the comments, and the debug entry.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    /**
     * A new server for each test, stopped in tearDown.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // The app is initialised before any activity is built.
        AppInitializer.init(RuntimeEnvironment.getApplication());
        UserManager.resetGuest();
        // Static flags that tests change; they are reset so one test's barrage or debug setting
        // does not carry into the next.
        CreditStore.barrageClosed = false;
        CreditStore.debugEnabled = false;
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Opens a news item of channel 1001 and lets its page finish loading, as a web engine would. */
    private static DetailsActivity open(String newsId) throws InterruptedException {
        // The extras describe a single-image news item of channel 1001, which is the channel the
        // related news come from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("newsId", newsId).putExtra("newsType", "NEWS").putExtra("parentType", "CHANNEL")
                .putExtra("parentId", "1001").putExtra("layoutType", "SINGLE");
        // setup takes the activity through create, start and resume.
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        NewsDetailWebview web = webView(activity);
        // The article is ready once the activity has loaded its HTML into the WebView.
        await("the article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Robolectric's WebView never finishes a page on its own, so the client is told here; the
        // comment count only arrives after this.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
        // startsWith is used because the count is part of the URL.
        await("the comments", () -> shadowOf(web).getLastLoadedUrl() != null
                && shadowOf(web).getLastLoadedUrl().startsWith("javascript:setCommentCount"));
        return activity;
    }

    private static NewsDetailWebview webView(DetailsActivity activity) {
        // The WebView is a header view of the list and is found with the header helper.
        return header(activity.listLayout.getListView(), NewsDetailWebview.class);
    }

    @Test
    public void theArticleIsBuiltFromItsContentWithRelatedNewsAndTheCommentCount() throws Exception {
        DetailsActivity activity = open("n100102");
        // The article is loaded from the app's asset folder, so that it can refer to local
        // resources.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView(activity)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", page.baseUrl);
        // The title, source and relative time are placed into the HTML exactly as these fragments
        // show.
        assertTrue(page.data.contains("<h4 class=\"title\" id=\"news-title\">" + activity.newsDetail.title + "</h4>"));
        assertTrue(page.data.contains("<li class=\"mr10 origin\">" + activity.newsDetail.source + "</li>"));
        assertTrue(page.data.contains("<li class=\"pubtime\">" + TimeUtils.formatRelativeTime(activity.newsDetail.createTime)));
        // each image placeholder ${{key}}$ became a sized box for that image
        Matcher boxes = Pattern.compile("<span class=\"img-box imgDefaultSet\" data-index=\"(\\d)\" data-key=\"(\\d)\" "
                + "style=\"width:\\d+px;height:\\d+\\.?\\d*px;\">").matcher(page.data);
        // Boxes must appear in key order 0, 1, 2; the pattern accepts single-digit keys only,
        // which is enough for three images.
        int count = 0;
        while (boxes.find()) {
            assertEquals(String.valueOf(count), boxes.group(2));
            count++;
        }
        // Three placeholders were replaced, and none remains in the HTML.
        assertEquals(3, count);
        assertFalse(page.data.contains("${{"));

        ListView list = activity.listLayout.getListView();
        // The loading layout is hidden once the article is shown.
        assertEquals(View.INVISIBLE, activity.loadingLayout.getVisibility());
        // the related news of the channel (5 at most), then the comments
        await("related news", () -> list.getHeaderViewsCount() >= 6);
        // The page receives the controller's total through a JavaScript call.
        assertEquals("javascript:setCommentCount(" + activity.commentController.commentCount + ")",
                shadowOf(webView(activity)).getLastLoadedUrl());
        // the total counts the replies too; the list shows the 4 comments themselves
        assertEquals(7, activity.commentController.commentCount);
        // The comment rows are the adapter's rows minus headers and footers.
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // a tapped image opens the article's images at that one
        ((NewsDetailWebview.ImageJsInterface) shadowOf(webView(activity)).getJavascriptInterface("imagelistner")).openImage(1);
        // Calls the bridge the page's script would call for image 1, then lets the looper run so
        // the new activity is started.
        idle(100);
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), images.getComponent().getClassName());
        // All three image URLs are handed over, along with the index of the tapped one.
        assertEquals(3, images.getStringArrayListExtra("urlList").size());
        assertEquals(1, images.getIntExtra("selectedIndex", -1));
        assertEquals("n100102", images.getStringExtra("newsId"));
    }

    @Test
    public void theSourcePageOpensWithoutTheAppsBridges() throws Exception {
        // With displaySrc set, the activity shows the source page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("newsId", "n100102").putExtra("newsType", "NEWS").putExtra("displaySrc", true);
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        NewsDetailWebview web = webView(activity);
        await("the source page", () -> activity.newsDetail != null);
        assertNotNull(activity.newsDetail.srcLink);
        // No HTML is built and neither bridge is added for the source page.
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
        assertNull(shadowOf(web).getJavascriptInterface("imagelistner"));
        assertNull(shadowOf(web).getJavascriptInterface("newslistner"));
    }

    @Test
    public void theBarrageFliesTheCommentsUntilItIsTurnedOff() throws Exception {
        DetailsActivity activity = open("n100101");
        DanmuView danmu = (DanmuView) activity.findViewById(R.id.danmuview);
        // 3.2 s of app time are enough for at least two comments to fly across the view.
        idle(3200);
        assertTrue(danmu.getChildCount() >= 2);
        assertNotNull(((TextView) danmu.getChildAt(0)).getText());

        // The button toggles CreditStore.barrageClosed.
        activity.findViewById(R.id.img_detail_tool_bar_barrage).performClick();
        assertTrue(CreditStore.barrageClosed);
        idle(3000);
        // After 3 s with the barrage turned off, no comment remains on screen.
        assertEquals(0, danmu.getChildCount());

        activity.findViewById(R.id.img_detail_tool_bar_barrage).performClick();
        // A second tap turns the barrage back on, and comments fly again within 1.6 s.
        idle(1600);
        assertTrue(danmu.getChildCount() > 0);
    }

    @Test
    public void collectAndShareReachTheServer() throws Exception {
        // Collecting and sharing need a signed-in user.
        OldNewsSupport.signIn("u10001", "晨光");
        DetailsActivity activity = open("n100101");
        activity.findViewById(R.id.btn_share).performClick();
        // In this share sheet, option 6 collects; the toast and the collected flag show that the
        // server accepted it.
        chooseOption(6);
        await("collected", () -> activity.collected);
        assertTrue(CollectStore.isCollected(AppSession.appContext, "n100101"));
        assertEquals("收藏成功", toast());

        activity.findViewById(R.id.btn_share).performClick();
        chooseOption(2);
        // The request the share sheet handed to the social SDK for option 2.
        SocialHandler.PendingRequest share = SocialHandler.getCurrent();
        // The target URL is the share URL plus the partner id for option 2 and srcDisplay=false.
        assertEquals(activity.newsDetail.shareUrl + "&partnerTypeId=" + ShareInfo.PARTNER_TYPE_IDS[2] + "&srcDisplay=false",
                share.content.targetUrl);
        // the platform reports the share done; the server counts it and gives the credits
        share.callback.onResult(null, SocialSdk.RESULT_OK);
        // creditResult is set once the server has answered the share report.
        await("credits", () -> activity.creditResult != null);
        // The toast shows the credits the server granted.
        assertEquals("分享成功，喵币 +10", toast());
    }

    @Test
    public void pullingUpAtTheEndOpensTheComments() throws Exception {
        DetailsActivity activity = open("n100101");
        ListView list = activity.listLayout.getListView();
        // Scrolls to the last row, so the drag starts at the end of the list.
        list.setSelection(list.getCount() - 1);
        idle(100);
        // Drags upward on the list layout, past its end.
        OldNewsSupport.drag(activity.listLayout, 900, 100);
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("n100101", comments.getStringExtra("newsId"));
        // Opening the comments also ends the refresh the pull started.
        assertFalse(activity.listLayout.isRefreshing());
    }

    @Test
    public void theDebugEntryShowsTheDetailJson() throws Exception {
        // Set before the activity is built, so the debug entry is already there.
        CreditStore.debugEnabled = true;
        DetailsActivity activity = open("n100101");
        activity.findViewById(R.id.txt_detail_tool_bar_debug).performClick();
        Intent debug = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailDebugInfoActivity.class.getName(), debug.getComponent().getClassName());
        DetailDebugInfoActivity info = Robolectric.buildActivity(DetailDebugInfoActivity.class, debug).setup().get();
        String text = ((TextView) info.findViewById(R.id.txt_detail_debug_info_info)).getText().toString();
        // The debug text is the detail's JSON, pretty-printed, with newsId first and the debugInfo
        // object inside.
        assertTrue(text.startsWith("DETAIL-INFO:{\n  \"newsId\": \"n100101\""));
        assertTrue(text.contains("\"debugInfo\": {"));
    }

    @Test
    public void aMissingNewsSaysSo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("newsId", "n999").putExtra("newsType", "NEWS");
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TextView prompt = (TextView) activity.loadingLayout.findViewById(R.id.prompt);
        // The prompt in the loading layout shows the server's message.
        await("the error", () -> "新闻不存在".equals(prompt.getText().toString()));
    }
}
