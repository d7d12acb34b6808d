/*
 * Checks NetworkApi and ApiRequest against a StubServer started on free ports, and in some tests
 * against a small HttpServer or raw sockets that give set statuses, hangs or refusals. setUp saves
 * ApiRequest's hosts and client and ActivityStack's context, then points them at the server.
 * tearDown puts every saved value back and stops both servers, because these statics are shared
 * with other tests. Each call reports through a Result, and await pumps the main looper until that
 * Result has been called, so every test also checks that replies come back on the main looper.
 */
package com.teldalin.dream.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.app.SplashInfo;
import com.teldalin.dream.utils.debug.DebugPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.activity.ActivityStack;
import app.activity.AppConfig;
import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;
import stub.server.StubServer;

/**
 * The client's rules against the stand-in server (stubs/server), started in-process on free ports: replies arrive
 * on the main looper, null data still brings code/message/attached, and each failure maps to its HttpError.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkApiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private HttpServer fake;
    private String lineHost, lineHttpHost, stageHost;
    private OkHttpClient client;
    private Context appContext;

    /** Records the callbacks of one request, and whether they ran on the main looper */
    static class Result<T> implements ResultCallback<T> {
        /**
         * Holds the last values delivered; calls shows whether the callback ran more than once.
         */
        T data;
        HttpError error;
        int calls;
        boolean onMainThread;

        @Override
        public void onResult(T data, HttpError error) {
            this.data = data;
            this.error = error;
            calls++;
            // Read when the callback runs, so it records the thread of delivery, not the thread of
            // the request.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, 0);
        lineHost = ApiRequest.lineHost;
        lineHttpHost = ApiRequest.lineHttpHost;
        stageHost = ApiRequest.stageHost;
        client = ApiRequest.client;
        appContext = ActivityStack.appContext;
        ApiRequest.lineHost = "localhost:" + server.httpsPort();
        ApiRequest.lineHttpHost = "localhost:" + server.httpPort();
        ApiRequest.stageHost = "127.0.0.1:" + server.httpPort();
        ActivityStack.appContext = context;
        // No user is signed in, and the device id is fixed; requests carry both as query
        // parameters.
        AppConfig.userId = null;
        AppConfig.deviceId = "device-1";
    }

    @After
    public void tearDown() {
        ApiRequest.lineHost = lineHost;
        ApiRequest.lineHttpHost = lineHttpHost;
        ApiRequest.stageHost = stageHost;
        ApiRequest.client = client;
        ActivityStack.appContext = appContext;
        AppConfig.userId = null;
        AppConfig.deviceId = null;
        server.stop();
        if (fake != null) {
            fake.stop(0);
        }
    }

    private static <T> Result<T> await(Result<T> result) throws InterruptedException {
        // Waits up to 10 s, idling the main looper every 10 ms so that posted callbacks run; a
        // callback that never comes fails on the call count instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (result.calls == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("callbacks", 1, result.calls);
        assertTrue("on the main looper", result.onMainThread);
        return result;
    }

    /** A plain http server of the test that answers every request with one status and body */
    private String fakeHost(int status, String body, String[] query) throws Exception {
        // Port 0 picks a free loopback port, and the one context on / answers every path.
        fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fake.createContext("/", exchange -> {
            // The handler runs on the server's thread, so the query is passed back through the
            // array the caller gave.
            query[0] = exchange.getRequestURI().getRawQuery();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count of the body, not its character count.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fake.start();
        return "localhost:" + fake.getAddress().getPort();
    }

    @Test
    public void defaultRequestsGoOverHttpsToTheLineHostAndTheStageSwitchSendsHttpToTheStageHost() throws Exception {
        assertEquals("https://localhost:" + server.httpsPort() + "/wuli/app/privacy/privacy.html",
                ApiRequest.buildUrl("/wuli/app/privacy/privacy.html"));
        Result<Messages.NEWS_FINE_LIST> fine = new Result<>();
        NetworkApi.getFineNewsList(-1, 1, -1, fine);
        await(fine);
        assertEquals(HttpError.SUCCESS, fine.error);
        assertFalse(fine.data.data.isEmpty());
        // attached keeps Gson's own types: numbers arrive as Double
        Map<?, ?> attached = (Map<?, ?>) fine.data.attached;
        assertTrue(attached.get("timestamp") instanceof Double);
        assertTrue(attached.get("focusVersion") instanceof String);

        // the splash answer is unwrapped to its data
        Result<SplashInfo> splash = new Result<>();
        NetworkApi.getSplashInfo(splash);
        assertNotNull(await(splash).data.imgUrl);

        // Each switch changes the next buildUrl: plain http moves to the http port, and the stage
        // domain then replaces the host.
        DebugPrefs.setHttpsScheme(context, false);
        assertEquals("http://localhost:" + server.httpPort() + "/a", ApiRequest.buildUrl("/a"));
        DebugPrefs.setStageDomain(context, true);
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/a", ApiRequest.buildUrl("/a"));
        DebugPrefs.setHttpsScheme(context, true);
        // With the stage domain on, turning https back on still yields http.
        assertEquals("stage is http only", "http://127.0.0.1:" + server.httpPort() + "/a", ApiRequest.buildUrl("/a"));
        // A line host on port 1 would fail any request sent to it, so the success below shows that
        // the stage switch governs real requests and not just buildUrl.
        ApiRequest.lineHost = "localhost:1";
        Result<Messages.PRIVACY_VERSION> privacy = new Result<>();
        NetworkApi.getAppConfig("7.2.8", privacy);
        assertEquals(HttpError.SUCCESS, await(privacy).error);
        assertEquals("1.0", privacy.data.data.privacyVersion.lastestUp);
    }

    @Test
    public void aReplyWithNullDataStillDeliversCodeMessageAndAttached() throws Exception {
        Result<Messages.VERSION_INFO> version = new Result<>();
        NetworkApi.getVersionInfo(version);
        await(version);
        assertEquals(HttpError.SUCCESS, version.error);
        assertNull(version.data.data);
        // The reply's code is passed through along with the null data, here 11028.
        assertEquals(11028, version.data.code);
        assertNotNull(version.data.message);

        String[] query = new String[1];
        // The body has no data field and a code of 11027, yet with status 200 the error is
        // SUCCESS: the code in the body does not make an error.
        ApiRequest.stageHost = fakeHost(200, "{\"code\":11027,\"message\":\"gone\",\"attached\":{\"totalCount\":\"3\"}}", query);
        DebugPrefs.setStageDomain(context, true);
        AppConfig.userId = "u10001";
        Result<Messages.NEWS_DETAILS> detail = new Result<>();
        NetworkApi.getNewsDetail("n1", "NEWS", detail);
        await(detail);
        assertEquals(HttpError.SUCCESS, detail.error);
        assertNull(detail.data.data);
        assertEquals("gone", detail.data.message);
        assertEquals("3", ((Map<?, ?>) detail.data.attached).get("totalCount"));
        // every request names the user and the device
        assertTrue(query[0], query[0].contains("newsId=n1") && query[0].contains("userId=u10001") && query[0].contains("deviceId=device-1"));
    }

    @Test
    public void failuresMapToTheirErrors() throws Exception {
        DebugPrefs.setStageDomain(context, true);
        // A 500 maps to SERVICE_ERROR and drops the body, so data stays null even though the body
        // carries data.
        ApiRequest.stageHost = fakeHost(500, "{\"code\":10000,\"data\":true}", new String[1]);
        Result<Messages.BOOL_OBJ> status = new Result<>();
        NetworkApi.getGreyModeSwitch(status);
        assertEquals(HttpError.SERVICE_ERROR, await(status).error);
        assertNull(status.data);

        // a server that accepts and never answers
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Socket[] accepted = new Socket[1];
            // Accepting on a thread completes the connection, so the client waits on the read
            // instead of failing to connect.
            Thread acceptor = new Thread(() -> {
                try {
                    accepted[0] = silent.accept();
                } catch (Exception ignored) {
                    // closed at the end of the test
                }
            });
            acceptor.start();
            ApiRequest.stageHost = "localhost:" + silent.getLocalPort();
            // Built from the saved client with a 300 ms read timeout; tearDown restores the
            // original.
            ApiRequest.client = client.newBuilder().readTimeout(300, TimeUnit.MILLISECONDS).build();
            Result<Messages.BOOL_OBJ> timeout = new Result<>();
            NetworkApi.getGreyModeSwitch(timeout);
            assertEquals(HttpError.TIMEOUT, await(timeout).error);
            assertNull(timeout.data);
            // The accepted socket is closed so that the connection does not outlive the test.
            acceptor.join(1000);
            if (accepted[0] != null) {
                accepted[0].close();
            }
        }

        int closedPort;
        // Binding and closing at once yields a loopback port that nothing listens on, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        ApiRequest.stageHost = "localhost:" + closedPort;
        Result<Messages.BOOL_OBJ> refused = new Result<>();
        NetworkApi.getGreyModeSwitch(refused);
        assertEquals(HttpError.NETWORK_ERROR, await(refused).error);
        assertNull(refused.data);
    }

    @Test
    public void aNullCallbackIsAcceptedAndADisposedCallDeliversNothing() throws Exception {
        // A null callback must not throw; the request's success shows only on the server, which is
        // polled for up to 10 s.
        NetworkApi.submitFeedback("无法播放", "qq:1", null);
        long end = System.currentTimeMillis() + 10000;
        while (server.state().feedbacks().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("无法播放", server.state().feedbacks().get(0).content);

        Result<Messages.BOOL_OBJ> result = new Result<>();
        Disposable call = NetworkApi.getGreyModeSwitch(result);
        // Disposed at once, before any reply can be delivered.
        call.dispose();
        assertTrue(call.isDisposed());
        // About 500 ms of idling gives a reply time to arrive, and none is delivered.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(0, result.calls);
    }
}
