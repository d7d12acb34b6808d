/*
 * Drives the credit screens end to end against a server that a fresh AppRun provides for each test
 * and stops afterwards. The tests work through the screens' views and the intents they start. They
 * cover the details screen with its points and task rows, and the newbie tasks that bind accounts
 * and return the bindings in a result intent. They also cover the mall page, whose URL carries a
 * signature and whose links and script bridge reach the app, and the page shown for a locked
 * account. Results between activities are delivered by hand with receiveResult, and anything that
 * arrives asynchronously is waited on with await.
 */
package com.teldalin.cronus.ui.credit;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.AppRun.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppInitializer;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.bean.credit.CreditItem;
import com.teldalin.cronus.bean.credit.CreditResult;
import com.teldalin.cronus.bean.news.NewsShareReqInfo;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.ui.center.LoginActivity;
import com.teldalin.cronus.ui.center.RegisterActivity;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.user.PartnerLoginInfo;
import com.teldalin.dream.network.model.user.UserInfo;
import com.teldalin.dream.social.PlatformApps;
import com.teldalin.dream.social.ShareContent;
import com.teldalin.dream.social.SocialActivity;
import com.teldalin.dream.social.model.SocialHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * The credit screens against the stand-in: the details with their tasks, the newbie tasks'
 * bindings, the mall's signed sign-in and its bridge, and the locked account's page.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppRun run;

    /**
     * Each test gets its own AppRun, the app's start-up, and a guest user, so no signed-in state
     * or server data carries over from another test.
     */
    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        AppInitializer.init(app);
        UserManager.resetGuest();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Signs in a user built only from an id, a phone (null for none) and a user type; the credit
     * screens use these to decide which bindings already count as done.
     */
    private static void signIn(String uId, String mobile, UserInfo.UserType type) {
        UserInfo user = new UserInfo();
        user.uId = uId;
        user.mobile = mobile;
        user.userType = type;
        UserManager.login(user);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the rows of the task list, each row's texts joined by "|". */
    private static List<String> rows(CreditDetailsActivity details) {
        List<String> rows = new ArrayList<>();
        ViewGroup items = details.findViewById(R.id.credit_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            rows.add(texts(items.getChildAt(i)).substring(1));
        }
        return rows;
    }

    /**
     * Walks the view tree depth first and puts a "|" before each TextView's text, so a row with
     * two texts reads "|a|b" and views without text add nothing. rows() drops the first "|", so
     * every row must hold at least one TextView or substring(1) throws.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "|" + ((TextView) view).getText();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * Polls the shadow application for the next started activity. getNextStartedActivity removes
     * the intent it returns, so the one-element array keeps the consumed intent; a second call
     * would miss it.
     */
    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        await("an activity started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Fetches a page straight from the server. The "\\A" delimiter makes the whole body one token,
     * and an empty body makes next() throw NoSuchElementException.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Waits until the task list has more than two rows before handing the screen back; rows can
     * appear before the server's copy arrives, as the last check of the newbie test shows.
     */
    private ActivityController<CreditDetailsActivity> openDetails() throws InterruptedException {
        ActivityController<CreditDetailsActivity> details = Robolectric.buildActivity(CreditDetailsActivity.class).setup();
        await("the tasks", () -> rows(details.get()).size() > 2);
        return details;
    }

    @Test
    public void detailsShowThePointsAndTasksAndOpenTheirPages() throws Exception {
        signIn("u10001", "13800000001", UserInfo.UserType.MOBILE);
        NewsShareReqInfo share = new NewsShareReqInfo();
        share.newsId = "n100101";
        // The counter sits in an array because the anonymous callback cannot assign a local. A
        // failed share is ignored, which leaves the count short of three so the wait below never
        // completes.
        int[] shared = new int[1];
        for (int i = 0; i < 3; i++) {
            RemoteApi.share(share, new RemoteCall.Callback<CreditResult>() {
                @Override
                public void onSuccess(CreditResult data, Object attached) {
                    shared[0]++;
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
        await("three shares", () -> shared[0] == 3);
        CreditDetailsActivity details = openDetails().get();
        // The same user shows 320 points in the other tests, so three shares at 10 each give 350
        // here; at 1000 points to one yuan, that is 0.35 in cash.
        await("the points", () -> "350".equals(text(details.getWindow().getDecorView(), R.id.points_value)));
        assertEquals("0.35", ((TextView) details.findViewById(R.id.cash_value)).getText().toString());
        List<String> rows = rows(details);
        // the phone of a phone user counts as bound, the other bindings are open
        assertEquals("新手任务|未完成", rows.get(0));
        assertEquals("日常任务", rows.get(1));
        assertEquals("每日签到|每天最多1次|未完成", rows.get(2));
        assertEquals("分享新闻|每天最多3次|已完成", rows.get(4));
        // Rows 1, 6 and 8 are section headers holding a single text, and rows 3, 5, 7 and 9 are
        // not checked; the last two rows are the rules and strategy links.
        assertEquals("实时任务", rows.get(6));
        assertEquals("进阶任务", rows.get(8));
        assertEquals("[积分规则, 赚积分攻略]", rows.subList(10, 12).toString());

        ViewGroup items = details.findViewById(R.id.credit_items);
        // Row 0 starts CreditNewbieActivity with the tasks as JSON in creditItems; the first entry
        // has count 1, matching the bound phone, and the second has count 0.
        items.getChildAt(0).performClick();
        Intent newbie = nextStarted();
        assertEquals(CreditNewbieActivity.class.getName(), newbie.getComponent().getClassName());
        CreditItem[] newbieItems = new Gson().fromJson(newbie.getStringExtra("creditItems"), CreditItem[].class);
        assertEquals(1, newbieItems[0].count);
        assertEquals(0, newbieItems[1].count);
        // The expected URLs use the HTTPS port of the server that this test's AppRun started.
        String base = "https://localhost:" + run.server.httpsPort() + "/wuli/app/credit/";
        assertEquals(base + "?type=newbie", newbie.getStringExtra("url"));

        details.findViewById(R.id.cash_entry).performClick();
        assertEquals(CreditMallActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A task row opens a page keyed by its behaviorId and the strategy row opens one keyed by
        // type. The rules row instead starts CreditRuleActivity, whose WebView loads the policy
        // page; both pages are then fetched directly to check their text.
        items.getChildAt(4).performClick();
        assertEquals(base + "?behaviorId=BT002RT002CT001006", nextStarted().getStringExtra("url"));
        items.getChildAt(11).performClick();
        assertEquals(base + "?type=strategy", nextStarted().getStringExtra("url"));
        items.getChildAt(10).performClick();
        CreditRuleActivity rules = AppRun.next(CreditRuleActivity.class).get();
        assertEquals(base + "?type=policy", shadowOf((WebView) rules.findViewById(R.id.web_rule)).getLastLoadedUrl());
        String page = get(base + "?type=policy");
        assertTrue(page.contains("分享新闻：每次10喵币，每天最多3次") && page.contains("1000喵币可兑换1元"));
        assertTrue(get(base + "?type=strategy").contains("<li>绑定手机：最多可得100喵币</li>"));
    }

    @Test
    public void aLockedAccountOpensTheLockedPageWithItsContacts() throws Exception {
        signIn("u10006", "13800000006", UserInfo.UserType.MOBILE);
        // For this account the details start CreditLockedActivity on their own, so the task list
        // is never awaited.
        CreditDetailsActivity details = Robolectric.buildActivity(CreditDetailsActivity.class).setup().get();
        Intent lockedIntent = nextStarted();
        assertEquals(CreditLockedActivity.class.getName(), lockedIntent.getComponent().getClassName());
        // The locked page is built from the intent that was actually started, so it sees whatever
        // extras the details put there.
        CreditLockedActivity locked = Robolectric.buildActivity(CreditLockedActivity.class, lockedIntent).setup().get();
        assertEquals("积分维护", text(locked.getWindow().getDecorView(), R.id.txt_center_title_bar_title));

        // The mail entry starts a plain ACTION_SEND with the message/rfc822 type and the address
        // as the first EXTRA_EMAIL; the other two entries copy their value to the clipboard and
        // confirm with a toast.
        locked.findViewById(R.id.app_mailbox).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("service@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        locked.findViewById(R.id.app_qqbox).performClick();
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        locked.findViewById(R.id.app_wechatbox).performClick();
        assertEquals("示例资讯", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // back from the locked page closes the details as well
        locked.findViewById(R.id.img_center_title_bar_back).performClick();
        assertTrue(locked.isFinishing());
        // Results are not passed between activities built separately here, so the cancel is handed
        // to the details by hand, and the details finish on receiving it.
        shadowOf(details).receiveResult(lockedIntent, Activity.RESULT_CANCELED, null);
        assertTrue(details.isFinishing());
    }

    @Test
    public void newbieTasksBindThePhoneWeChatAndQqAndHandTheBindingsBack() throws Exception {
        // a Weibo user: the Weibo binding counts as done, the others are open
        signIn("u10002", null, UserInfo.UserType.WEIBO);
        // Both platform apps are registered as installed before the newbie screen is opened.
        PlatformApps.installWeChat();
        PlatformApps.install("com.tencent.mobileqq", "00");
        CreditDetailsActivity details = openDetails().get();
        ((ViewGroup) details.findViewById(R.id.credit_items)).getChildAt(0).performClick();
        Intent newbieIntent = nextStarted();
        CreditNewbieActivity newbie = Robolectric.buildActivity(CreditNewbieActivity.class, newbieIntent).setup().get();
        // Each account row holds a name, a status and an action, which texts() reads in that
        // order; the status and action change as a binding completes.
        View mobile = newbie.findViewById(R.id.credit_account_mobile), weixin = newbie.findViewById(R.id.credit_account_weixin);
        View qq = newbie.findViewById(R.id.credit_account_qq), weibo = newbie.findViewById(R.id.credit_account_weibo);
        assertEquals("手机|绑定可得100喵币|绑定", texts(mobile).substring(1));
        assertEquals("微博|已获得50喵币|已绑定", texts(weibo).substring(1));

        // each platform's app signs its user in, through the sign-in host
        weixin.findViewById(R.id.account_action).performClick();
        // The binding goes through SocialActivity, and the platform's sign-in is completed with a
        // code; the row then shows 50 earned and its action is disabled.
        PlatformApps.weChatSignsIn(AppRun.next(SocialActivity.class), "code-of-a-binding");
        await("WeChat bound", () -> "已获得50喵币".equals(text(weixin, R.id.account_status)));
        assertFalse(weixin.findViewById(R.id.account_action).isEnabled());
        qq.findViewById(R.id.account_action).performClick();
        // For QQ, reaching the sign-in host is enough; the wait on the action reading 已绑定 covers
        // the rest.
        AppRun.next(SocialActivity.class);
        await("QQ bound", () -> "已绑定".equals(text(qq, R.id.account_action)));

        // the phone is bound on the binding screen, with the code the server sent
        mobile.findViewById(R.id.account_action).performClick();
        ActivityController<RegisterActivity> bind = AppRun.next(RegisterActivity.class);
        RegisterActivity register = bind.get();
        ((TextView) register.findViewById(R.id.reg_txt_telnum)).setText("13900000002");
        register.findViewById(R.id.reg_btn_verify).performClick();
        // The verification code is read back from the server's state once it has recorded one for
        // this number, then typed in; the register screen finishes when the binding succeeds.
        await("the code", () -> run.server.state().lastCode("13900000002") != null);
        ((TextView) register.findViewById(R.id.reg_txt_verify)).setText(run.server.state().lastCode("13900000002"));
        register.findViewById(R.id.reg_btn_complete).performClick();
        await("bound", register::isFinishing);
        // The register screen's own result code is relayed to the newbie screen, which then shows
        // 100 earned for the phone.
        shadowOf(newbie).receiveResult(bind.getIntent(), shadowOf(register).getResultCode(), null);
        assertEquals("已获得100喵币", text(mobile, R.id.account_status));

        // Finishing sets RESULT_OK with bindAccounts equal to 7, three bits set for the three
        // bindings made here, and userChanged false because the same user stayed signed in.
        newbie.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(newbie).getResultCode());
        Intent result = shadowOf(newbie).getResultIntent();
        assertEquals(0b111, result.getIntExtra("bindAccounts", 0));
        assertFalse(result.getBooleanExtra("userChanged", true));
        // The details update the newbie row from that result alone, before any reload. Reopening
        // then needs two waits, because cached tasks show first and the server's tasks arrive
        // later.
        shadowOf(details).receiveResult(newbieIntent, Activity.RESULT_OK, result);
        assertEquals("新手任务|已完成", rows(details).get(0));
        // the server counts the three bindings, and their credits (the cached tasks show first)
        CreditDetailsActivity again = openDetails().get();
        await("the points", () -> "280".equals(text(again.getWindow().getDecorView(), R.id.points_value)));
        await("the server's tasks", () -> "新手任务|已完成".equals(rows(again).get(0)));
    }

    @Test
    public void aGuestIsAskedToSignInAndTheDetailsReloadForTheNewUser() throws Exception {
        CreditDetailsActivity details = openDetails().get();
        ((ViewGroup) details.findViewById(R.id.credit_items)).getChildAt(0).performClick();
        Intent newbieIntent = nextStarted();
        CreditNewbieActivity newbie = Robolectric.buildActivity(CreditNewbieActivity.class, newbieIntent).setup().get();
        // As a guest, a platform binding still goes through the sign-in host but is refused with a
        // toast; the phone binding starts LoginActivity instead.
        newbie.findViewById(R.id.credit_account_weibo).findViewById(R.id.account_action).performClick();
        AppRun.next(SocialActivity.class);
        await("the refusal", () -> "绑定失败，请先登录".equals(ShadowToast.getTextOfLatestToast()));

        newbie.findViewById(R.id.credit_account_mobile).findViewById(R.id.account_action).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user is signed in before the login result arrives, so the newbie screen finishes
        // with userChanged true; the details, given that result, reload and show the new user's
        // 320 points.
        signIn("u10001", "13800000001", UserInfo.UserType.MOBILE);
        shadowOf(newbie).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(newbie.isFinishing());
        Intent result = shadowOf(newbie).getResultIntent();
        assertTrue(result.getBooleanExtra("userChanged", false));
        shadowOf(details).receiveResult(newbieIntent, Activity.RESULT_OK, result);
        await("the new user's points", () -> "320".equals(text(details.getWindow().getDecorView(), R.id.points_value)));
    }

    /**
     * Returns the upper-case hex MD5 of the UTF-8 text. Locale.ROOT keeps the output independent
     * of the default locale, and %02X writes a byte's unsigned value as exactly two digits, so -1
     * becomes FF.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format(Locale.ROOT, "%02X", b));
        }
        return hex.toString();
    }

    /**
     * Waits until the mall's WebView has been handed a URL, then returns the last one loaded.
     */
    private static String loadedUrl(Activity mall) throws InterruptedException {
        WebView web = mall.findViewById(R.id.web_mall);
        await("a page", () -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void theMallSignsInWithTheSignedUrlAndItsPageReachesTheCodeAndTheShare() throws Exception {
        signIn("u10001", "13800000001", UserInfo.UserType.MOBILE);
        // opened from the details, which register the app as the mall's page callback
        openDetails().get().findViewById(R.id.cash_entry).performClick();
        CreditMallActivity mall = AppRun.next(CreditMallActivity.class).get();
        // The signed URL carries uid, noncestr, timestamp and sign, where sign is the md5 of
        // noncestr, timestamp and a fixed suffix joined by "_". With a valid sign the server shows
        // the points; with a 0 put in front of the sign it returns a page that calls the bridge's
        // login.
        Uri signed = Uri.parse(loadedUrl(mall));
        assertEquals("u10001", signed.getQueryParameter("uid"));
        assertEquals(md5(signed.getQueryParameter("noncestr") + "_" + signed.getQueryParameter("timestamp") + "_YOUR_APP_SECRET"),
                signed.getQueryParameter("sign"));
        String home = get(signed.toString());
        assertTrue(home.contains("可用喵币 320"));
        String unsigned = get(signed.toString().replace("sign=", "sign=0"));
        assertTrue(unsigned.contains("duiba_app.login()"));

        // a goods link opens in a new mall page, whose back link closes it
        WebView web = mall.findViewById(R.id.web_mall);
        // Takes the first href containing goods from the home page and unescapes &amp;. The
        // WebView client must claim that link, and the new mall page loads it with dbnewopen
        // replaced by none.
        String goods = home.replaceAll("(?s).*?<a href=\"([^\"]*goods[^\"]*)\".*", "$1").replace("&amp;", "&");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, goods));
        ActivityController<CreditMallActivity> goodsPage = AppRun.next(CreditMallActivity.class);
        String goodsUrl = loadedUrl(goodsPage.get());
        assertEquals(goods.replace("dbnewopen", "none"), goodsUrl);
        WebView goodsWeb = goodsPage.get().findViewById(R.id.web_mall);
        // its code is copied through the bridge, and its share link shows the share entry
        String goodsHtml = get(goodsUrl), code = goodsHtml.replaceAll("(?s).*duiba_app\\.copyCode\\('([^']*)'\\).*", "$1");
        ((CreditMallActivity.JsBridge) shadowOf(goodsWeb).getJavascriptInterface("duiba_app")).copyCode(code);
        // copyCode is called on the bridge as the page's script would call it, with the code cut
        // out of the page; the clipboard and toast are checked after idling.
        idle(10);
        assertEquals(code, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The share link's content parameter holds title, summary, link and image joined by "|".
        // Claiming the link shows the share button, and the ShareContent sent to the picked
        // platform must match those four parts in order.
        String share = goodsHtml.replaceAll("(?s).*<a href=\"([^\"]*/client/dbshare[^\"]*)\".*", "$1");
        assertTrue(shadowOf(goodsWeb).getWebViewClient().shouldOverrideUrlLoading(goodsWeb, share));
        assertEquals(View.VISIBLE, goodsPage.get().shareButton.getVisibility());
        // a tap on it shares the link's title, content, link and image to the picked platform
        goodsPage.get().shareButton.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_share_qq).performClick();
        String[] shared = Uri.parse(share).getQueryParameter("content").split("\\|");
        ShareContent content = SocialHandler.getCurrent().content;
        assertEquals("5元话费券", content.title);
        assertArrayEquals(shared, new String[]{content.title, content.summary, content.targetUrl, content.imageUrl});
        AppRun.next(SocialActivity.class);
        await("the share's result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Rewriting the goods URL into its ?dbback form makes the client finish that mall page.
        shadowOf(goodsWeb).getWebViewClient().shouldOverrideUrlLoading(goodsWeb, goodsUrl.replaceAll("goods\\?.*", "?dbback"));
        assertTrue(goodsPage.get().isFinishing());

        // the page's login link and login call ask a signed-in user to bind a phone on the login
        // screen, then sign in again
        String loginLink = unsigned.replaceAll("(?s).*<a href=\"([^\"]*/client/dblogin)\".*", "$1");
        // The login link shows the bind-phone prompt, and the bridge's login shows it again once
        // it is dismissed. Confirming starts LoginActivity, and after its OK result the mall must
        // load a URL that differs from the first and still carries a sign.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, loginLink));
        idle(10);
        assertEquals("兑换商品需要先绑定手机号", text(AppRun.dialog().getWindow().getDecorView(), R.id.prompt_text));
        AppRun.dialog().dismiss();
        ((CreditMallActivity.JsBridge) shadowOf(web).getJavascriptInterface("duiba_app")).login();
        assertNotNull(AppRun.dialog());
        assertEquals("兑换商品需要先绑定手机号", text(AppRun.dialog().getWindow().getDecorView(), R.id.prompt_text));
        AppRun.dialog().findViewById(R.id.button_positive).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(mall).receiveResult(login, Activity.RESULT_OK, null);
        await("signed in again", () -> !signed.toString().equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&sign="));
    }

    @Test
    public void withoutABoundPhoneTheMallAsksToBindFirst() throws Exception {
        // a guest goes to the login screen at once
        Robolectric.buildActivity(CreditMallActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // a WeChat user without a phone is asked to bind one
        PartnerLoginInfo partner = new PartnerLoginInfo();
        partner.partnerTypeId = "02";
        partner.openId = "wx-2";
        UserInfo[] user = new UserInfo[1];
        // The user comes back from the server's partner login and is then signed in by hand, so
        // the mall opens for a signed-in user with no phone.
        NetworkApi.partnerLogin(partner, (data, error) -> user[0] = data.data);
        await("the WeChat user", () -> user[0] != null);
        UserManager.login(user[0]);
        Robolectric.buildActivity(CreditMallActivity.class).setup();
        // This time the mall shows the bind prompt instead of starting LoginActivity.
        await("the prompt", () -> AppRun.dialog() != null);
        assertEquals("兑换商品需要先绑定手机号", text(AppRun.dialog().getWindow().getDecorView(), R.id.prompt_text));
        assertEquals("随便逛逛", text(AppRun.dialog().getWindow().getDecorView(), R.id.button_negative));
    }
}
