/*
 * Calls RemoteApi, the athena RemoteApi and NetworkApi against a fresh StubServer for each test,
 * then checks the data, failure codes and cancellation behaviour. Each call gets its own Reply,
 * which records the last success or failure and counts every delivery; Reply.await runs the looper
 * until at least one delivery has arrived. setUp resets the user to a guest, so a test that needs
 * an account must call signIn before its requests. The page sizes, codes and credit values
 * asserted are the ones the StubServer's data gives.
 */
package com.teldalin.cronus.remote;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.AppRun.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldalin.athena.http.RequestHandle;
import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.bean.auth.ImageToken;
import com.teldalin.cronus.bean.credit.CreditInfo;
import com.teldalin.cronus.bean.credit.CreditPolicy;
import com.teldalin.cronus.bean.news.CommentInfo;
import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.bean.news.CommentParam;
import com.teldalin.cronus.bean.news.LayoutInfo;
import com.teldalin.cronus.bean.news.NewsCollectReqInfo;
import com.teldalin.cronus.bean.news.NewsDetailInfo;
import com.teldalin.cronus.bean.news.NewsSummaryInfo;
import com.teldalin.cronus.ui.credit.UpdateCreditCallback;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.user.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The older screens' clients against the stand-in backend: their answers, their error paths, and
 * that a cancelled call delivers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteApiTest {

    /** Records what a callback heard. */
    static class Reply<T> implements RemoteCall.Callback<T> {
        /**
         * data and attached hold the last success. calls counts both callbacks, which lets the
         * cancellation test check that nothing at all arrived.
         */
        T data;
        Object attached;
        /**
         * code starts at Integer.MIN_VALUE, so "no answer yet" differs from success (0) and from
         * any failure code the server returns.
         */
        int code = Integer.MIN_VALUE, calls;

        @Override
        public void onSuccess(T data, Object attached) {
            this.data = data;
            this.attached = attached;
            // Success sets code to 0, so code alone tells which path ran last.
            code = 0;
            calls++;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            calls++;
        }

        Reply<T> await() throws InterruptedException {
            // Any delivery ends the wait, success or failure. The Reply is returned so a test can
            // read data or code in the same expression.
            AppRun.await("an answer", () -> calls > 0);
            return this;
        }
    }

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // UserManager's user is static, so a sign-in from an earlier test would otherwise carry
        // into this one.
        UserManager.resetGuest();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private static void signIn(String uId, String mobile) {
        UserInfo user = new UserInfo();
        user.uId = uId;
        user.mobile = mobile;
        // Only uId, mobile and userType are filled in; every other UserInfo field keeps its
        // default.
        user.userType = UserInfo.UserType.MOBILE;
        UserManager.login(user);
    }

    @Test
    public void searchAndSceneNewsComeInPages() throws Exception {
        Reply<List<NewsSummaryInfo>> first = new Reply<>(), second = new Reply<>(), third = new Reply<>();
        // All three pages are requested before any is awaited, and each Reply holds its own
        // answer, so arrival order does not matter. With 10 per page, 10 then 9 then 0 results
        // means 19 matches in all.
        RemoteApi.searchNews("新", 0, 10, first);
        RemoteApi.searchNews("新", 1, 10, second);
        RemoteApi.searchNews("新", 2, 10, third);
        assertEquals(10, first.await().data.size());
        assertEquals(9, second.await().data.size());
        assertEquals(0, third.await().data.size());
        for (NewsSummaryInfo news : first.data) {
            assertTrue(news.title.contains("新") || news.summary.contains("新"));
            // No news on the first page shares its id with the first item of the second page, so
            // the two pages do not overlap at their seam.
            assertFalse(second.data.get(0).newsId.equals(news.newsId));
        }

        Reply<List<LayoutInfo>> scene = new Reply<>(), next = new Reply<>(), unknown = new Reply<>();
        // Scene 12_1 in pages of 5 gives 5 and then 4. The unknown scene 99_1 must take the
        // failure path with a positive code.
        com.teldalin.athena.remote.RemoteApi.getSceneNews("12_1", "", "", "", 5, 0, "", scene);
        com.teldalin.athena.remote.RemoteApi.getSceneNews("12_1", "", "", "", 5, 1, "", next);
        com.teldalin.athena.remote.RemoteApi.getSceneNews("99_1", "", "", "", 5, 0, "", unknown);
        assertEquals(5, scene.await().data.size());
        assertEquals(4, next.await().data.size());
        assertEquals(1, scene.data.get(0).newsSummaryInfoList.size());
        // The scene call passes a map as its attached object, and its "day" entry holds eight
        // digits.
        assertTrue(((String) ((Map<?, ?>) scene.attached).get("day")).matches("\\d{8}"));
        assertTrue(unknown.await().code > 0);
    }

    @Test
    public void errorRepliesReachTheFailurePath() throws Exception {
        Reply<NewsDetailInfo> removed = new Reply<>(), detail = new Reply<>();
        RemoteApi.getNewsDetail("nothing", "NEWS", null, null, null, removed);
        RemoteApi.getNewsDetail("n100101", "NEWS", null, null, null, detail);
        // An unknown news id fails with 11027, while a known one succeeds on the same client.
        assertEquals(11027, removed.await().code);
        // The body text keeps the placeholder ${{0}}$, and the first image in the list has key
        // "0".
        assertTrue(detail.await().data.content.contains("${{0}}$"));
        assertEquals("0", detail.data.newsImageInfoList.get(0).key);

        // a guest has no mall account; a locked user's credit is refused
        final String[] mall = new String[1];
        RemoteApi.fetchMallUrl("", new UpdateCreditCallback() {
            @Override
            public void onMallUrlReceived(String url, String noncestr, String timestamp) {
                mall[0] = url;
            }

            @Override
            public void onInsufficientInfo() {
                mall[0] = "insufficient";
            }

            @Override
            public void onOtherError(String error) {
                mall[0] = "error " + error;
            }
        });
        // await accepts any condition; here it waits for the slot that whichever mall callback
        // runs will fill. A guest gets onInsufficientInfo.
        await("the mall's answer", () -> mall[0] != null);
        assertEquals("insufficient", mall[0]);
        signIn("u10006", "13800000006");
        Reply<CreditInfo> locked = new Reply<>();
        RemoteApi.fetchCreditInfo(locked);
        // User u10006 is signed in, but the credit request fails with 11053.
        assertEquals(11053, locked.await().code);
    }

    @Test
    public void aCancelledCallDeliversNothing() throws Exception {
        Reply<Boolean> cancelledAtOnce = new Reply<>(), cancelledBeforeDelivery = new Reply<>(), later = new Reply<>();
        Reply<List<LayoutInfo>> scene = new Reply<>();
        // Cancelled on the RemoteCall the call returned, before any reply could arrive.
        RemoteApi.fetchEventHint(cancelledAtOnce).cancel();
        RequestHandle handle = com.teldalin.athena.remote.RemoteApi.getSceneNews("12_1", "", "", "", 5, 0, "", scene);
        handle.cancel();
        RemoteCall call = RemoteApi.fetchEventHint(cancelledBeforeDelivery);
        // the reply arrives while the main thread is busy, and the call is cancelled before it runs
        Thread.sleep(1500);
        call.cancel();
        // The later call is made after the cancels. By the time its answer is delivered the
        // earlier replies have had time to arrive, and idle(100) gives any stray delivery one more
        // chance before the sum is checked.
        RemoteApi.fetchEventHint(later);
        assertEquals(Boolean.TRUE, later.await().data);
        idle(100);
        assertEquals(0, cancelledAtOnce.calls + cancelledBeforeDelivery.calls + scene.calls);
    }

    @Test
    public void creditsFollowTheTasksDone() throws Exception {
        signIn("u10002", "13800000002");
        final String[] bound = new String[2];
        // The same open id is bound twice, and the await inside the loop keeps the two attempts in
        // order. The first adds credit and the second takes the error path.
        for (int i = 0; i < 2; i++) {
            final int attempt = i;
            RemoteApi.bindCredit("01", "qq", null, "open-1", new RemoteApi.CreditAddedCallback() {
                @Override
                public void onCreditAdded(String info) {
                    bound[attempt] = info;
                }

                @Override
                public void onInsufficientInfo() {
                    bound[attempt] = "insufficient";
                }

                @Override
                public void onOtherError(String error) {
                    bound[attempt] = "error";
                }
            });
            await("the bind's answer", () -> bound[attempt] != null);
        }
        assertArrayEquals(new String[]{"+50喵币", "error"}, bound);
        Reply<CreditPolicy> policy = new Reply<>();
        Reply<CreditInfo> credit = new Reply<>();
        RemoteApi.fetchCreditPolicy(policy);
        RemoteApi.fetchCreditInfo(credit);
        // After one bind, entry 2 of BT001 counts 1 and entry 1 counts 0. The remaining credit is
        // the signed-in user's 80 plus the 50 just added.
        assertEquals(1, policy.await().data.BT001[2].count);
        assertEquals(0, policy.data.BT001[1].count);
        assertEquals(80 + 50, credit.await().data.creditRemain);
    }

    @Test
    public void olderAndNewerClientsShareCollectsAndComments() throws Exception {
        signIn("u10001", "13800000001");
        NewsCollectReqInfo collect = new NewsCollectReqInfo();
        collect.newsId = "n100102";
        Reply<Boolean> collected = new Reply<>();
        RemoteApi.collect(collect, collected);
        assertEquals(Boolean.TRUE, collected.await().data);
        final Messages.STRS_OBJ[] index = new Messages.STRS_OBJ[1];
        // The collect made through the older RemoteApi must appear in NetworkApi's index, where
        // entries have the form TYPE_id.
        NetworkApi.getCollectIndex((data, error) -> index[0] = data);
        await("the collect index", () -> index[0] != null);
        assertTrue(Arrays.asList(index[0].data).contains("NEWS_n100102"));

        CommentInfo comment = new CommentInfo();
        comment.messageId = "n100102";
        comment.messageType = "NEWS";
        comment.content = "旧版的评论";
        Reply<Boolean> sent = new Reply<>();
        // request picks its endpoint from the parameter's type: a CommentInfo posts a comment, and
        // a CommentParam lists the comments for a news id and type.
        RemoteApi.request(comment, sent);
        assertEquals(Boolean.TRUE, sent.await().data);
        Reply<List<CommentItem>> list = new Reply<>();
        RemoteApi.request(new CommentParam("n100102", "NEWS"), list);
        assertEquals("旧版的评论", list.await().data.get(0).content);

        UserManager.resetGuest();
        Reply<Boolean> guest = new Reply<>();
        RemoteApi.request(comment, guest);
        // After resetGuest, the same comment is refused with 11005.
        assertEquals(11005, guest.await().code);
    }

    @Test
    public void anImageGoesUpAsMultipartWithTheToken() throws Exception {
        Reply<ImageToken> token = new Reply<>();
        RemoteApi.uploadImage("wp", token);
        token.await();
        // A multipart body built by hand, with the boundary ***** and one part named file that
        // holds four bytes as a JPEG.
        String body = "--*****\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nJPEG\r\n--*****--\r\n";
        Reply<HttpResponse> upload = new Reply<>(), again = new Reply<>();
        // The RemoteCall constructor sends the request itself; nothing else starts it.
        new RemoteCall<>(token.data.url, body.getBytes(StandardCharsets.UTF_8), true, HttpResponse.class, upload);
        assertEquals(0, upload.await().data.code);
        // The path returned for the upload ends with the token's relative path.
        assertTrue(((String) upload.data.data).endsWith(token.data.relative));
        // a token serves once
        new RemoteCall<>(token.data.url, body.getBytes(StandardCharsets.UTF_8), true, HttpResponse.class, again);
        // The second upload with the same token fails with a positive code.
        assertTrue(again.await().data.code > 0);
    }
}
