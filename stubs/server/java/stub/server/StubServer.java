package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * <pre>
 *     desc   : 应用后台的替身（stand-in for the app's backend，真正的后台拿不到）。
 *              一个JDK自带HttpServer（http）与HttpsServer（https），状态在内存里（ServerState），
 *              启动时由stubs/server/data/下的JSON播种；/api/下是app的接口（Api），其余是app打开的网页
 *              与占位图片（Pages）。答复里的图片与网页地址都按请求的Host头拼出，指向同一台服务器。
 *
 *              命令行：StubServer [httpPort [httpsPort [目录]]]，默认8080、8443、stubs/server
 *              进程内：StubServer server = StubServer.start(0, 0); server.httpPort(); server.state(); server.stop();
 * </pre>
 */
public class StubServer {

    /** https的证书：localhost.p12（PKCS12，CN=localhost，SAN dns:localhost、ip:127.0.0.1），密码如下 */
    public static final String KEYSTORE_PASSWORD = "cronus";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static {
        // 占位图片用java.awt生成，不需要显示器
        System.setProperty("java.awt.headless", "true");
    }

    private final ServerState state;
    private final Api api;
    private final Pages pages;
    private final OpenApis openApis = new OpenApis();
    private final WeiboApis weiboApis;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor;
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastAnswered;
    boolean log;

    private StubServer(Path dir, int httpPort, int httpsPort) throws Exception {
        state = new ServerState(dir.resolve("data"));
        api = new Api(state);
        pages = new Pages(state, dir.resolve("web"));
        weiboApis = new WeiboApis(state);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir.resolve("localhost.p12"))));
        http.createContext("/", exchange -> handle(exchange, "http"));
        https.createContext("/", exchange -> handle(exchange, "https"));
        http.setExecutor(executor);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = java.nio.file.Files.newInputStream(keystore)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        // 用排在最前的TLS实现：Robolectric把Conscrypt排在最前时，JDK自己的TLS在它之下初始化会失败
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /** 在本机回环地址上启动，端口为0时取空闲端口；数据与网页在dir下（data/、web/、localhost.p12） */
    public static StubServer start(Path dir, int httpPort, int httpsPort) throws Exception {
        return new StubServer(dir, httpPort, httpsPort);
    }

    /** 数据目录取系统属性stub.server.dir，默认是工程目录下的stubs/server */
    public static StubServer start(int httpPort, int httpsPort) throws Exception {
        return start(Paths.get(System.getProperty("stub.server.dir", "stubs/server")), httpPort, httpsPort);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public ServerState state() {
        return state;
    }

    /** 微博开放接口的替身：发出的微博在statuses里 */
    public WeiboApis weibo() {
        return weiboApis;
    }

    /** 服务器上的视频：地址（http与https各一个）与时长（毫秒），宿主据此登记它能播放的媒体 */
    public Map<String, Integer> media() {
        Map<String, Integer> media = new LinkedHashMap<>();
        state.videoDurations().forEach((id, duration) -> {
            media.put("http://localhost:" + httpPort() + "/media/" + id + ".mp4", duration);
            media.put("https://localhost:" + httpsPort() + "/media/" + id + ".mp4", duration);
        });
        return media;
    }

    /** 没有正在答复的请求，且最后一个答复已过去millis毫秒 */
    public boolean quietFor(long millis) {
        return answering.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
        StubServer server = args.length > 2 ? start(Paths.get(args[2]), httpPort, httpsPort) : start(httpPort, httpsPort);
        server.log = true;
        System.out.println("stub server: http://localhost:" + server.httpPort() + "  https://localhost:" + server.httpsPort());
    }

    private void handle(HttpExchange exchange, String scheme) {
        answering.incrementAndGet();
        try {
            Call call = new Call(exchange, scheme);
            if (log) {
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            }
            if (call.path.startsWith("/api/")) {
                api.handle(call);
            } else if (OpenApis.handles(call.path)) {
                openApis.handle(call);
            } else if (WeiboApis.handles(call.path)) {
                weiboApis.handle(call);
            } else {
                pages.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // 已经开始答复了
            }
        } finally {
            exchange.close();
            lastAnswered = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    /**
     * 一次请求：路径、查询参数、请求体，以及答复的方法。base是按Host头拼出的本服务器地址
     */
    static final class Call {
        final HttpExchange exchange;
        final String method, path, base;
        final Map<String, String> query;
        private byte[] body;

        Call(HttpExchange exchange, String scheme) {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseQuery(exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "localhost:" + exchange.getLocalAddress().getPort();
            }
            base = scheme + "://" + host;
        }

        static Map<String, String> parseQuery(String rawQuery) {
            Map<String, String> map = new LinkedHashMap<>();
            if (rawQuery == null || rawQuery.isEmpty()) {
                return map;
            }
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!map.containsKey(key)) {
                    map.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            return map;
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return text;
            }
        }

        String q(String key) {
            String value = query.get(key);
            return value == null || value.isEmpty() ? null : value;
        }

        long qLong(String key, long defaultValue) {
            try {
                return q(key) == null ? defaultValue : Long.parseLong(q(key));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** 用户：查询参数userId */
        String userId() {
            return q("userId");
        }

        /** 点赞、收藏、举报记在谁名下：登录用户，否则设备 */
        String client() {
            return userId() != null ? userId() : q("deviceId") != null ? "device:" + q("deviceId") : "anonymous";
        }

        byte[] body() throws IOException {
            if (body == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                body = out.toByteArray();
            }
            return body;
        }

        /** 请求体的JSON对象，不是对象时为空对象 */
        JsonObject json() throws IOException {
            try {
                JsonElement element = JsonParser.parseString(new String(body(), StandardCharsets.UTF_8));
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        void send(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        void sendJson(Object value) throws IOException {
            send(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        void sendHtml(int status, String html) throws IOException {
            send(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        void sendText(int status, String text) throws IOException {
            send(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 按键值对建一个JSON对象（值为null的键不输出） */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
