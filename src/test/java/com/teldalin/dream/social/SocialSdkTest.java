/*
 * Drives the news and video details screens' options sheet and the login screen under Robolectric,
 * then checks what reaches the social handler, the request the app sends to WeChat, and the toasts
 * shown. Every test starts signed out on a freshly initialised app from setUp. Sharing tests go
 * through tapShareEntry, which waits for the news to load and fills the expected link before it
 * opens the sheet. Login tests go through tapLogin and awaitPartnerLogin, which share the login
 * controller field. The host screen a tap starts is picked up with AppRun.next before the
 * platform's answer is played to it.
 */
package com.teldalin.dream.social;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.AppRun.idle;
import static com.teldalin.dream.social.PlatformApps.install;
import static com.teldalin.dream.social.PlatformApps.installWeChat;
import static com.teldalin.dream.social.PlatformApps.weChatAnswers;
import static com.teldalin.dream.social.PlatformApps.weChatRequest;
import static com.teldalin.dream.social.PlatformApps.weChatSignsIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppInitializer;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.ui.center.LoginActivity;
import com.teldalin.cronus.ui.news.NewsDetailsActivity;
import com.teldalin.cronus.ui.video.VideoDetailsActivity;
import com.teldalin.dream.network.model.news.NewsItemInfo;
import com.teldalin.dream.network.model.user.UserInfo.UserType;
import com.teldalin.dream.social.model.SocialHandler;
import com.teldalin.dream.utils.network.NetworkMonitor;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.activity.AppConfig;

/**
 * Sharing from the options sheet and signing in with QQ, WeChat and Weibo, whose apps PlatformApps
 * installs and plays.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSdkTest {
    /**
     * The Robolectric application, used for setUp's initialisation, for the intents the tests
     * build, and for the shadow checks of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Made anew in each setUp and stopped in tearDown; tapShareEntry reads its server's https port
     * to build the share link.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // the app's network watch is process-wide: this test's app starts its own
        ReflectionHelpers.setStaticField(NetworkMonitor.class, "monitor", null);
        // Initialisation runs only after the monitor field is cleared; resetGuest then leaves
        // every test signed out, which awaitPartnerLogin relies on when it waits for isGuest to
        // turn false.
        AppInitializer.init(app);
        UserManager.resetGuest();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    // ---------------------------------------------------------------- sharing

    private static final String TITLE = "多地推出便民服务新举措 办事时间平均缩短三成";
    /**
     * The link the share must carry: tapShareEntry sets it to the link handed to the screen, then
     * appends the user id and sharelink=1 once the news has loaded.
     */
    private String link;

    /**
     * The news details screen as a feed item opens it, with its options sheet's share entry at
     * that position tapped.
     */
    private void tapShareEntry(int position) throws Exception {
        link = "https://localhost:" + run.server.httpsPort() + "/wuli/app/share/?newsId=n100101&newsType=NEWS";
        Intent intent = new Intent(app, NewsDetailsActivity.class).putExtra("newsId", "n100101")
                .putExtra("newsType", "NEWS").putExtra("layoutType", "SINGLE").putExtra("shareLink", link);
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        // The share entries act on the loaded news, so the tap waits until the screen's newsDetail
        // field is set.
        await("the news is loaded", () -> ReflectionHelpers.getField(details, "newsDetail") != null);
        // The expected link ends with "&userId=" plus AppConfig.userId, then "&sharelink=1", after
        // the newsType parameter.
        link += "&userId=" + AppConfig.userId + "&sharelink=1";
        tapShareEntry(details, position);
    }

    /**
     * Opens the screen's options sheet from its bottom bar and taps the entry at that position.
     */
    private static void tapShareEntry(FragmentActivity screen, int position) {
        screen.findViewById(R.id.details_share_layout).performClick();
        // Each idle gives the sheet's fragment, the list's layout and the click time to run before
        // the next step looks for views.
        idle(100);
        // The sheet is found by its fragment tag optionFragment; requireView throws if the
        // fragment has no view yet, so the idle above must come first.
        RecyclerView entries = screen.getSupportFragmentManager().findFragmentByTag("optionFragment").requireView()
                .findViewById(R.id.top_list);
        // Scrolling first lays out the row, because findViewHolderForAdapterPosition gives null
        // for a row that is not laid out.
        entries.scrollToPosition(position);
        idle(100);
        entries.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    @Test
    public void aShareToQqQzoneOrWeiboReachesItsHandlerWithTheNewsAndReportsSuccess() throws Exception {
        // Each pair is a sheet position and the SocialSdk target expected for it: positions 2, 3
        // and 4 are QQ, Qzone and Weibo.
        int[][] entries = {{2, SocialSdk.SHARE_QQ}, {3, SocialSdk.SHARE_QZONE}, {4, SocialSdk.SHARE_WEIBO}};
        for (int[] entry : entries) {
            // Cleared each round so the await below cannot pass on the previous round's success
            // toast.
            ShadowToast.reset();
            tapShareEntry(entry[0]);
            // The tap hands SocialHandler a pending request whose target and content are what the
            // share will send.
            SocialHandler.PendingRequest request = SocialHandler.getCurrent();
            assertEquals(entry[1], request.target);
            assertEquals(link, request.content.targetUrl);
            assertEquals(TITLE, request.content.title);
            assertEquals("来自Cronus的分享", request.content.summary);
            assertTrue(request.content.imageUrl.contains("/img/n100101_0.png"));

            // The host screen the tap started is brought up here; the success toast and its
            // finishing are then awaited, not checked at once.
            SocialActivity host = AppRun.next(SocialActivity.class).get();
            await("the share's result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(host.isFinishing());
        }
    }

    @Test
    public void aWeChatShareCarriesTheNewsAndShowsWhatWeChatAnswers() throws Exception {
        // WeChat is installed through PlatformApps so that its share entries send a request that
        // weChatRequest can read back.
        installWeChat();
        // Each row holds a sheet position, the expected WeChat scene and the answer WeChat gives:
        // position 0 is a chat share answered OK, and position 1 is a timeline share answered
        // first as cancelled, then as failed.
        int[][] entries = {{0, SendMessageToWX.Req.WXSceneSession, BaseResp.ErrCode.ERR_OK},
                {1, SendMessageToWX.Req.WXSceneTimeline, BaseResp.ErrCode.ERR_USER_CANCEL},
                {1, SendMessageToWX.Req.WXSceneTimeline, BaseResp.ErrCode.ERR_SENT_FAILED}};
        // The toast expected for each row's answer, in the same order as the rows.
        String[] messages = {"分享成功", "分享已取消", "分享失败"};
        for (int i = 0; i < entries.length; i++) {
            tapShareEntry(entries[i][0]);
            ActivityController<SocialActivity> host = AppRun.next(SocialActivity.class);
            // Rebuilds the request the app sent to WeChat from weChatRequest's data, so its scene
            // and message can be checked.
            SendMessageToWX.Req req = new SendMessageToWX.Req(weChatRequest());
            assertEquals(entries[i][1], req.scene);
            assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals(TITLE, req.message.title);
            assertEquals("来自Cronus的分享", req.message.description);
            assertNotNull("the news image as the thumbnail", req.message.thumbData);

            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = entries[i][2];
            // Copying the request's transaction makes the answer name the share it replies to.
            resp.transaction = req.transaction;
            weChatAnswers(host, resp);
            idle(100);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            assertTrue(host.get().isFinishing());
            // The host is torn down before the next round, so the next tap starts, and AppRun.next
            // finds, a new one.
            host.pause().stop().destroy();
        }
    }

    @Test
    public void aVideoSharedToWeChatCarriesItsLinkWithWeChatsChannelCode() throws Exception {
        installWeChat();
        Intent intent = new Intent(app, VideoDetailsActivity.class).putExtra("newsId", "v300101")
                .putExtra("newsType", "VIDEO").putExtra("layoutType", "VIDEO");
        VideoDetailsActivity video = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        // The share entry uses the loaded video, so the test waits until the current video has a
        // share URL.
        await("the video is loaded", () -> ((NewsItemInfo) ReflectionHelpers.getField(video, "currentVideo")).shareUrl != null);
        // On this screen's sheet too, position 0 is the WeChat chat share.
        tapShareEntry(video, 0);
        ActivityController<SocialActivity> host = AppRun.next(SocialActivity.class);
        String url = ((WXWebpageObject) new SendMessageToWX.Req(weChatRequest()).message.mediaObject).webpageUrl;
        // The link must keep the video's id and end with partnerTypeId=02, the last parameter
        // added for the WeChat share.
        assertTrue(url, url.contains("newsId=v300101") && url.endsWith("&partnerTypeId=02"));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(host, resp);
        idle(100);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkAShareShowsTheNetworkMessage() throws Exception {
        // the app starts anew on a device without network
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Clearing the field and calling init again makes the monitor start from the missing
        // active network set above.
        ReflectionHelpers.setStaticField(NetworkMonitor.class, "monitor", null);
        NetworkMonitor.init(app);
        // Position 2 is the QQ entry; the tap should stop at the network check.
        tapShareEntry(2);
        assertEquals(app.getString(com.teldalin.dream.widget.R.string.network_fail_msg), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returning null shows that no host screen was started, so the
        // share never reached a platform.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- third-party login

    private ActivityController<LoginActivity> login;

    /**
     * Builds a new login screen on each call and keeps its controller in login, which
     * awaitPartnerLogin reads; a second call replaces the first screen.
     */
    private void tapLogin(int id) {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(id).performClick();
    }

    private void awaitPartnerLogin(UserType type) throws Exception {
        // Waits for the user manager to leave the guest state that setUp or resetGuest set, then
        // checks the account type and that the login screen closed itself.
        await("logged in with the partner login", () -> !UserManager.isGuest());
        assertEquals(type, UserManager.getUser().userType);
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void qqAndWeiboSignInsLogInThroughThePartnerLogin() throws Exception {
        // The QQ package must be installed before the QQ button starts a sign-in; without it the
        // button only toasts.
        install("com.tencent.mobileqq", "00");
        tapLogin(R.id.login_img_qq);
        // The started host must be created for the sign-in to run; its controller is not needed
        // afterwards.
        AppRun.next(SocialActivity.class);
        awaitPartnerLogin(UserType.QQ);
        assertTrue(UserManager.getUser().nickName.startsWith("QQ用户"));

        // Back to a guest, so that the Weibo sign-in is awaited from the start; no app is
        // installed for Weibo.
        UserManager.resetGuest();
        tapLogin(R.id.login_img_wb);
        AppRun.next(SocialActivity.class);
        awaitPartnerLogin(UserType.WEIBO);
        assertTrue(UserManager.getUser().nickName.startsWith("微博用户"));
    }

    @Test
    public void aWeChatSignInTradesWeChatsCodeAndLogsIn() throws Exception {
        installWeChat();
        tapLogin(R.id.login_img_wx);
        ActivityController<SocialActivity> host = AppRun.next(SocialActivity.class);
        // weChatSignsIn plays WeChat answering with that code and returns what the app asked
        // WeChat for, whose scope must be snsapi_userinfo.
        assertEquals("snsapi_userinfo", weChatSignsIn(host, "code-of-a-wechat-user").scope);
        awaitPartnerLogin(UserType.WEIXIN);
        assertTrue(UserManager.getUser().nickName.startsWith("微信用户"));
    }

    @Test
    public void withoutQqOrWeChatTheirLoginSaysSoAndStartsNothing() {
        // Nothing is installed in this test, so each button shows its not-installed toast.
        tapLogin(R.id.login_img_qq);
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
        tapLogin(R.id.login_img_wx);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes one started intent at a time, so null means neither tap
        // started a host.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(AppRun.dialog());
    }

    @Test
    public void aQqSignInLeftBeforeQqAnswersIsCancelled() {
        install("com.tencent.mobileqq", "00");
        tapLogin(R.id.login_img_qq);
        // the user leaves before QQ answers
        Robolectric.buildActivity(SocialActivity.class, shadowOf(app).getNextStartedActivity()).create().get().finish();
        idle(100);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.dialog());
        // The cancelled sign-in leaves the user a guest.
        assertTrue(UserManager.isGuest());
    }

    @Test
    public void anInvalidWeiboTokenEndsTheSignInAsFailed() {
        tapLogin(R.id.login_img_wb);
        SocialActivity host = AppRun.next(SocialActivity.class).get();
        // A token built with no values has no access token and an expiry of 0, so isSessionValid
        // is false; handing it to a Weibo handler for the host plays an invalid sign-in.
        new com.teldalin.dream.social.model.WeiboSocialHandler(host)
                .onComplete(new com.sina.weibo.sdk.auth.Oauth2AccessToken());
        idle(100);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.dialog());
    }
}
