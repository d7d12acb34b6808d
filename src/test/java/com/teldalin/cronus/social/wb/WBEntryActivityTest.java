/*
 * Runs the Weibo session through WBEntryActivity against a StubServer; action 256 signs in and 258
 * shares. start configures the session and builds a new activity. followAuthLink fetches the
 * authorisation page with OkHttp and hands the chosen link to the activity's WebViewClient, as a
 * browser would. result waits for the callback and checks that the screen is closing. counter
 * waits for the composer and returns its remaining-characters view. Shares are checked through the
 * statuses the server recorded.
 */
package com.teldalin.cronus.social.wb;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.AppRun.dialog;
import static com.teldalin.cronus.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.social.SLoginInfo;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.social.SocialLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The host sets up SocialLauncher's Weibo session and starts WBEntryActivity. Without a token the
 * screen shows the stand-in's authorisation page (the test plays the web view: it loads the page
 * and follows a link); with one, the share composer, whose share goes to the stand-in's open API.
 */
@RunWith(RobolectricTestRunner.class)
public class WBEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object[]> results = new ArrayList<>();
    private AppRun run;
    private WBEntryActivity activity;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // authHost is static and points at the HTTPS port, so the authorisation page loads from
        // the test server.
        WBSession.authHost = "localhost:" + run.server.httpsPort();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private WBSession start(int action, ShareInfo info) {
        // Session 2 is the Weibo session. activity is replaced on every start, so view reads from
        // the screen built last.
        WBSession session = (WBSession) SocialLauncher.getSession(app, 2);
        session.action = action;
        session.shareInfo = info;
        session.setCallback((data, code) -> results.add(new Object[]{data, code}));
        activity = Robolectric.buildActivity(WBEntryActivity.class).setup().get();
        return session;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * As the web view: loads the authorisation page and follows its link ("allow" or "deny").
     */
    private void followAuthLink(String link) throws Exception {
        WebView web = view(R.id.web_auth);
        assertEquals(View.VISIBLE, web.getVisibility());
        // Robolectric's WebView does not fetch pages, so the test fetches the last URL loaded into
        // it with OkHttp.
        String page = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build())
                .execute().body().string();
        // Finds the href of the anchor with the given id. Its &amp; entities are turned back into
        // & before the URL is handed on, as a browser would do.
        Matcher href = Pattern.compile("id=\"" + link + "\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, href.find());
        // shouldOverrideUrlLoading must return true, meaning the activity takes over the redirect;
        // that is how the outcome of the authorisation reaches it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href.group(1).replace("&amp;", "&")));
    }

    private Object[] result() throws Exception {
        // The result comes back over the network, so the helper polls with await instead of idling
        // once.
        await("a result", () -> !results.isEmpty());
        assertTrue("the screen closes", activity.isFinishing());
        return results.remove(0);
    }

    private void signIn() throws Exception {
        start(256, null);
        assertEquals("微博授权", ((TextView) view(R.id.txt_title_bar_title)).getText().toString());
        // During sign-in the send button is hidden.
        assertEquals(View.GONE, view(R.id.txt_title_bar_enter).getVisibility());
        followAuthLink("allow");
        assertEquals(0, result()[1]);
    }

    private TextView counter() throws Exception {
        // The composer is ready once its layout is visible and no dialog is showing.
        await("the composer", () -> view(R.id.share_layout).getVisibility() == View.VISIBLE && dialog() == null);
        return view(R.id.input_prompt);
    }

    @Test
    public void withoutATokenThePageSignsInAndTheComposerUploadsTheImage() throws Exception {
        ShareInfo info = new ShareInfo(null, "今天的新闻", null, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        WBSession session = start(258, info);
        assertEquals("微博分享", ((TextView) view(R.id.txt_title_bar_title)).getText().toString());
        followAuthLink("allow");
        TextView counter = counter();
        assertEquals(View.GONE, view(R.id.web_auth).getVisibility());
        // The counter shows the remaining characters: 140, minus the appended account string,
        // minus the text. The five-character title leaves budget - 5; appending three more
        // characters leaves budget - 8.
        int budget = 140 - app.getString(R.string.weibo_account).length();
        assertEquals(String.valueOf(budget - 5), counter.getText().toString());
        EditText text = view(R.id.share_content);
        assertEquals("今天的新闻", text.getText().toString());
        assertNotNull(((ImageView) view(R.id.share_image)).getDrawable());
        text.append("，快看");
        assertEquals(String.valueOf(budget - 8), counter.getText().toString());

        view(R.id.txt_title_bar_enter).performClick();
        // A dialog is on screen while the image uploads.
        assertNotNull("the upload's dialog", dialog());
        assertEquals(0, result()[1]);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The server recorded the posted status. Its text is the edited content, and the account
        // string does not appear in it.
        Map<String, Object> status = run.server.weibo().statuses.get(0);
        assertEquals("今天的新闻，快看", status.get("text"));
        // the posted picture is the uploaded image
        Response picture = new OkHttpClient().newCall(new Request.Builder()
                .url((String) status.get("original_pic")).build()).execute();
        assertEquals(200, picture.code());
        assertNotNull(BitmapFactory.decodeStream(picture.body().byteStream()));
        // the token is kept
        assertTrue(session.hasValidToken(app));
        // The kept token's openid equals the idstr of the user who posted the status.
        assertEquals(((Map<?, ?>) status.get("user")).get("idstr"), session.token.openid);
    }

    @Test
    public void withATokenTheComposerShortensTheLinkAndSharesTheImageUrl() throws Exception {
        signIn();
        SLoginInfo token = ((WBSession) SocialLauncher.getSession(app, 2)).token;
        // signed in already: a sign-in reports the kept token at once
        start(256, null);
        assertEquals(token.access_token, ((SLoginInfo) result()[0]).access_token);

        ShareInfo info = new ShareInfo("http://localhost/news/1", "标题", null, null);
        info.imageUrl = "http://localhost/img/1.png";
        start(258, info);
        assertEquals(View.GONE, view(R.id.web_auth).getVisibility());
        TextView counter = counter();
        String link = info.url;
        // Opening the composer replaces info.url with a short link on the server's /t/ path.
        assertTrue(link, link.startsWith("https://localhost:" + run.server.httpsPort() + "/t/"));
        String account = app.getString(R.string.weibo_account);
        // The budget is 140 minus the account length, the link length, the two brackets and the
        // two title characters. The posted text below is made of exactly those parts: bracketed
        // title, link, account.
        assertEquals(String.valueOf(140 - account.length() - link.length() - 2 - 2), counter.getText().toString());
        view(R.id.txt_title_bar_enter).performClick();
        assertEquals(0, result()[1]);
        Map<String, Object> status = run.server.weibo().statuses.get(0);
        assertEquals("［标题］" + link + account, status.get("text"));
        // With imageUrl set, that URL is posted as original_pic and no image is uploaded.
        assertEquals(info.imageUrl, status.get("original_pic"));
    }

    @Test
    public void aDeclinedSignInIsCancelledAndBackLeavesWithoutAResult() throws Exception {
        start(256, null);
        followAuthLink("deny");
        // A denied authorisation reports -1002 and keeps no token.
        assertEquals(-1002, result()[1]);
        assertFalse(((WBSession) SocialLauncher.getSession(app, 2)).hasValidToken(app));

        signIn();
        start(258, new ShareInfo(null, "标题", null, null));
        counter();
        // Back finishes the composer without calling the session's callback.
        view(R.id.txt_title_bar_back).performClick();
        assertTrue(activity.isFinishing());
        idle(100);
        assertTrue(results.isEmpty());
    }

    @Test
    public void aCancelledUploadStaysInTheComposerAndARejectedShareFails() throws Exception {
        signIn();
        start(258, new ShareInfo(null, "标题", null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        counter();
        // the user cancels the upload's dialog while the server is still busy with it
        synchronized (run.server.weibo()) {
            view(R.id.txt_title_bar_enter).performClick();
            dialog().cancel();
            idle(100);
        }
        // Once the lock is released the answer can arrive. After a real sleep and an idle, no
        // result has been delivered, the composer is still open and no dialog is left.
        Thread.sleep(300);
        idle(100);
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());
        assertNull(dialog());

        // Weibo takes 140 characters at most
        ((EditText) view(R.id.share_content)).setText(new String(new char[141]).replace('\0', '字'));
        view(R.id.txt_title_bar_enter).performClick();
        assertEquals(-1001, result()[1]);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // Every status the server recorded has the original title as its text, so the text that
        // was too long was never posted.
        for (Map<String, Object> status : run.server.weibo().statuses) {
            assertEquals("标题", status.get("text"));
        }
    }
}
