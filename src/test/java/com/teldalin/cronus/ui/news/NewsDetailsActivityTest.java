/*
 * Drives NewsDetailsActivity through Robolectric against the local server that AppRun starts. Each
 * test builds the screen from an intent and waits for its detail to load. It then acts on the
 * inner web view, the bottom bar or the options sheet, and checks the started intents, results,
 * toasts, clipboard and the server's collect index. open and tapOption are the shared steps. setUp
 * resets the network monitor, the guest user and a static page counter before every test, and
 * tearDown stops the run, so each test starts from the same state.
 */
package com.teldalin.cronus.ui.news;

import static com.teldalin.cronus.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.ui.center.LoginActivity;
import com.teldalin.cronus.ui.comment.CommentListActivity;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.user.UserInfo;
import com.teldalin.dream.utils.network.NetworkMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * The details screen as a feed item opens it (extras newsId, newsType, layoutType, shareLink), or
 * as the banner does (newsId and newsType only), against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created anew in every setUp; link reads its server's HTTPS port, so link only works after
     * setUp has run.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        NetworkMonitor.init(app);
        UserManager.resetGuest();
        // the count of stacked detail pages is static: other tests may leave pages open
        Field count = NewsDetailsActivity.class.getDeclaredField("openDetailCount");
        count.setAccessible(true);
        count.setInt(null, 0);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * For "n100101" this gives the run's HTTPS share URL ending in
     * "?newsId=n100101&newsType=NEWS"; tests compare loaded URLs against it as a prefix.
     */
    private String link(String newsId) {
        return "https://localhost:" + run.server.httpsPort() + "/wuli/app/share/?newsId=" + newsId + "&newsType=NEWS";
    }

    /**
     * A null shareLink sends only newsId and newsType; otherwise layoutType "SINGLE" and the link
     * are added as well.
     */
    private NewsDetailsActivity open(String newsId, String shareLink) throws Exception {
        Intent intent = new Intent(app, NewsDetailsActivity.class).putExtra("newsId", newsId).putExtra("newsType", "NEWS");
        if (shareLink != null) {
            intent.putExtra("layoutType", "SINGLE").putExtra("shareLink", shareLink);
        }
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        Field detail = NewsDetailsActivity.class.getDeclaredField("newsDetail");
        detail.setAccessible(true);
        // The n100199 test waits for the removal message instead, so the wait for newsDetail is
        // skipped for that id.
        if (!newsId.equals("n100199")) {
            await("the detail is loaded", () -> get(detail, details) != null);
        }
        return details;
    }

    /**
     * Turns the checked reflection failure into an AssertionError, so a failure inside the await
     * condition fails the test directly.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static WebView webView(Activity activity) {
        // The WebView sits two levels down: web_container's first child is a ViewGroup whose first
        // child is the WebView, and a different nesting fails here with a ClassCastException.
        ViewGroup x5 = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
        return (WebView) x5.getChildAt(0);
    }

    /**
     * Opens the options sheet from the bottom bar and taps the option with this label.
     */
    private static void tapOption(NewsDetailsActivity details, String label) {
        details.findViewById(R.id.details_share_layout).performClick();
        // Lets the queued fragment transaction run, so findFragmentByTag can see the sheet just
        // after the click.
        AppRun.idle(0);
        DialogFragment sheet = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("optionFragment");
        assertNotNull("the options sheet shows", sheet);
        View root = sheet.requireView();
        for (int list : new int[]{R.id.top_list, R.id.bottom_list}) {
            RecyclerView options = root.findViewById(list);
            // The RecyclerView creates its item views only after measure and layout; without them
            // getChildCount is 0 and no label is ever found, and only items that fit in 1080 by
            // 300 get views.
            options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            options.layout(0, 0, 1080, 300);
            for (int i = 0; i < options.getChildCount(); i++) {
                View item = options.getChildAt(i);
                // Compares the exact option_text; the first match wins, with top_list searched
                // before bottom_list.
                if (label.equals(((TextView) item.findViewById(R.id.option_text)).getText().toString())) {
                    item.performClick();
                    AppRun.idle(0);
                    assertFalse("the sheet closes", sheet.isAdded());
                    return;
                }
            }
        }
        throw new AssertionError("no option " + label);
    }

    private List<String> collectIndex() throws Exception {
        // The one-slot array lets the callback lambda store the keys, and await polls until the
        // slot is filled.
        String[][] keys = new String[1][];
        NetworkApi.getCollectIndex((result, error) -> keys[0] = (String[]) result.data);
        await("the collect index", () -> keys[0] != null);
        return Arrays.asList(keys[0]);
    }

    @Test
    public void showsTheItemsPageWithItsCommentSummaryAndOpensTheComments() throws Exception {
        NewsDetailsActivity details = open("n100101", link("n100101"));
        String page = shadowOf(webView(details)).getLastLoadedUrl();
        // The page loaded is the share link with "&userId=" appended, not the bare link.
        assertTrue(page, page.startsWith(link("n100101") + "&userId="));

        TextView count = details.findViewById(R.id.details_comment_count);
        await("the comment count", () -> count.getVisibility() == View.VISIBLE);
        // The server's comment count for n100101.
        assertEquals("28", count.getText().toString());

        details.findViewById(R.id.details_comment_editor).performClick();
        ShadowActivity.IntentForResult comments = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(CommentListActivity.class.getName(), comments.intent.getComponent().getClassName());
        // Comments open for result with code 1002, while login uses 1001; receiveResult matches
        // the answer by the recorded intent.
        assertEquals(1002, comments.requestCode);
        assertEquals("n100101", comments.intent.getStringExtra("newsId"));
        assertTrue(comments.intent.getBooleanExtra("commentAutoEdit", false));

        // the comment list hands back its count
        shadowOf(details).receiveResult(comments.intent, Activity.RESULT_OK, new Intent().putExtra("commentCount", 1200));
        // 1200 is above 999, so the count is shown capped as "999+".
        assertEquals("999+", count.getText().toString());
    }

    @Test
    public void forbiddenCommentsHideTheCommentBox() throws Exception {
        NewsDetailsActivity details = open("n100103", link("n100103"));
        // The editor becomes INVISIBLE while the count layout goes GONE.
        await("the comment level", () -> details.findViewById(R.id.details_comment_editor).getVisibility() == View.INVISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.details_comment_count_layout).getVisibility());
    }

    @Test
    public void aRemovedNewsShowsTheRemovalAndReturnsDetailsRemove() throws Exception {
        NewsDetailsActivity details = open("n100199", null);
        TextView alert = details.findViewById(com.teldalin.dream.widget.R.id.page_loading_alert);
        String removed = app.getString(com.teldalin.dream.widget.R.string.page_remove_msg);
        await("the removal message", () -> removed.equals(alert.getText().toString()));
        assertEquals(View.VISIBLE, details.findViewById(com.teldalin.dream.widget.R.id.page_loading_view).getVisibility());

        details.findViewById(R.id.img_title_back).performClick();
        // Back on a removed news finishes with RESULT_OK and detailsRemove set to true.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(shadowOf(details).getResultIntent().getBooleanExtra("detailsRemove", false));
    }

    @Test
    public void aLinkToAnotherNewsOpensDetailsAndOtherLinksTheBrowser() throws Exception {
        NewsDetailsActivity details = open("n100101", link("n100101"));
        WebView web = webView(details);
        // A share link for another id, with a mid parameter added, is taken over and opened as a
        // new details screen that carries the whole URL as its shareLink.
        String related = link("n100102") + "&mid=n100102";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, related));
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n100102", next.getStringExtra("newsId"));
        assertEquals(related, next.getStringExtra("shareLink"));

        // Any other URL is taken over too, but it goes to WebEmbedActivity as loadingUrl.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://localhost/other.html"));
        next = shadowOf(details).getNextStartedActivity();
        assertEquals(WebEmbedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://localhost/other.html", next.getStringExtra("loadingUrl"));
    }

    @Test
    public void theOptionsCopyTheLinkAndOpenTheReport() throws Exception {
        NewsDetailsActivity details = open("n100101", link("n100101"));
        tapOption(details, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text equals the loaded URL, so it includes the "&userId=" suffix.
        assertEquals(shadowOf(webView(details)).getLastLoadedUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.prompt_copy_success), ShadowToast.getTextOfLatestToast());

        tapOption(details, "举报");
        Intent report = shadowOf(details).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("n100101", report.getStringExtra("newsId"));
    }

    @Test
    public void aGuestCollectsAfterLoggingInAndThenUncollects() throws Exception {
        NewsDetailsActivity details = open("n100101", link("n100101"));
        tapOption(details, "收藏");
        ShadowActivity.IntentForResult login = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // A guest is sent to login for result first, and nothing is collected yet.
        assertEquals(1001, login.requestCode);

        // LoginActivity signs the user in and answers OK
        UserInfo user = new UserInfo();
        user.uId = "u10001";
        user.mobile = "13800000001";
        user.userType = UserInfo.UserType.MOBILE;
        // The user is signed in before the OK result is delivered, so the collect goes ahead
        // without a second tap.
        UserManager.login(user);
        shadowOf(details).receiveResult(login.intent, Activity.RESULT_OK, null);
        await("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The index stores entries as the news type, an underscore and the id.
        assertTrue(collectIndex().contains("NEWS_n100101"));

        // Once collected, the option shows a different label, and tapping that label uncollects.
        tapOption(details, "已收藏");
        await("uncollected", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collectIndex().contains("NEWS_n100101"));
    }
}
