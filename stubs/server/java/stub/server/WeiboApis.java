package stub.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import stub.server.StubServer.Call;

import static stub.server.StubServer.obj;

/**
 * <pre>
 *     desc   : 微博网页授权与旧版微博分享页（WBEntryActivity）所调开放接口的替身（stand-in，真正的服务拿不到；
 *              app的WBSession.authHost与SocialSdk.weiboApiHost指到这台服务器）：
 *              GET  /oauth2/authorize 授权页：设备上的微博帐号（uid由client_id与包名算出）授权给app，
 *                   “授权”链接带一次性的code回到redirect_uri，“取消”带error=access_denied；
 *              POST /oauth2/access_token 用code（同一client_id与redirect_uri，只能用一次）换30天的令牌；
 *              GET  /2/short_url/shorten.json 本服务器上的短链接（/t/<码>，跳转到原链接）；
 *              POST /2/statuses/update.json、upload_url_text.json（表单）、upload.json（multipart，图片在pic）发一条微博：
 *                   status按微博的要求先做过URL编码，解码后不超过140个字；收到的图片存下并由本服务器提供。
 *              出错时答400与微博的错误对象
 * </pre>
 */
public class WeiboApis {

    static boolean handles(String path) {
        return path.startsWith("/oauth2/") || path.startsWith("/2/statuses/") || path.startsWith("/t/")
                || path.equals("/2/short_url/shorten.json");
    }

    /** 发出的微博，最新的在最后 */
    public final List<Map<String, Object>> statuses = new ArrayList<>();
    private final ServerState state;
    /** 授权码 → client_id、redirect_uri、uid */
    private final Map<String, String[]> codes = new HashMap<>();
    /** 令牌 → uid */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> shortLinks = new HashMap<>();

    WeiboApis(ServerState state) {
        this.state = state;
    }

    synchronized void handle(Call call) throws IOException {
        if (call.path.equals("/oauth2/authorize")) {
            authorize(call);
        } else if (call.path.startsWith("/t/")) {
            String target = shortLinks.get(call.path.substring(3));
            if (target == null) {
                call.sendText(404, "no such link");
            } else {
                call.exchange.getResponseHeaders().set("Location", target);
                call.exchange.sendResponseHeaders(302, -1);
            }
        } else if (call.path.equals("/oauth2/access_token")) {
            Map<String, String> form = Call.parseQuery(new String(call.body(), StandardCharsets.UTF_8));
            String[] grant = "authorization_code".equals(form.get("grant_type")) ? codes.remove(form.get("code")) : null;
            // client_secret is never read here, so any value, or none, passes; Weibo's own token
            // endpoint requires it along with client_id.
            if (grant == null || !grant[0].equals(form.get("client_id")) || !grant[1].equals(form.get("redirect_uri"))) {
                error(call, 21325, "invalid_grant");
                return;
            }
            String token = "2.00" + hex(UUID.randomUUID().toString());
            tokens.put(token, grant[2]);
            call.sendJson(obj("access_token", token, "remind_in", "2592000", "expires_in", 2592000, "uid", grant[2]));
        } else {
            // Tokens stay valid for as long as the server runs, though expires_in says 30 days;
            // Weibo itself refuses an expired token.
            String uid = tokens.get(param(call, "access_token"));
            if (uid == null) {
                error(call, 21332, "invalid_access_token");
            } else if (call.path.equals("/2/short_url/shorten.json")) {
                shorten(call);
            } else {
                post(call, uid);
            }
        }
    }

    private void authorize(Call call) throws IOException {
        String clientId = call.q("client_id"), redirect = call.q("redirect_uri");
        if (clientId == null || redirect == null || !"code".equals(call.q("response_type"))) {
            call.sendHtml(400, "<html><body><p>授权失败：缺少client_id、redirect_uri或response_type=code</p></body></html>");
            return;
        }
        String app = call.q("packagename") == null ? clientId : call.q("packagename");
        long bits = UUID.nameUUIDFromBytes((clientId + "/" + app).getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() >>> 31;
        String uid = String.valueOf(bits % 9000000000L + 1000000000L);
        String code = hex(UUID.randomUUID().toString());
        codes.put(code, new String[]{clientId, redirect, uid});
        String next = redirect + (redirect.contains("?") ? "&" : "?");
        call.sendHtml(200, "<html><head><meta charset=\"utf-8\"><title>微博授权</title></head><body>"
                + "<p>" + app + " 将使用你的微博帐号 " + uid + "：读取个人信息、发微博</p>"
                + "<a id=\"allow\" href=\"" + next + "code=" + code + "\">授权</a> "
                + "<a id=\"deny\" href=\"" + next + "error=access_denied&amp;error_code=21330\">取消</a></body></html>");
    }

    private void shorten(Call call) throws IOException {
        String url = call.q("url_long");
        if (url == null) {
            error(call, 10008, "param url_long is required");
            return;
        }
        String code = hex(url).substring(0, 7);
        shortLinks.put(code, url);
        call.sendJson(obj("urls", new Object[]{obj("url_short", call.base + "/t/" + code, "url_long", url, "type", 0, "result", true)}));
    }

    private void post(Call call, String uid) throws IOException {
        String text = param(call, "status"), picture = null;
        if (call.path.equals("/2/statuses/upload.json")) {
            ServerState.Upload pic = Api.Multipart.part(call.body(), call.header("Content-Type"), "pic");
            if (pic == null || pic.bytes.length == 0) {
                error(call, 10008, "param pic is required");
                return;
            }
            picture = "/weibo/" + state.newId("p") + ".jpg";
            state.putUpload(picture, pic);
            picture = call.base + picture;
        } else if (call.path.equals("/2/statuses/upload_url_text.json")) {
            picture = param(call, "url");
        } else if (!call.path.equals("/2/statuses/update.json")) {
            call.sendText(404, "no such api: " + call.path);
            return;
        }
        if (text == null || text.trim().isEmpty() || (call.path.endsWith("upload_url_text.json") && picture == null)) {
            error(call, 20008, "content is null");
        } else if (text.codePointCount(0, text.length()) > 140) {
            error(call, 20012, "Text too long, please input text less than 140 characters!");
        } else {
            long id = 4000000000000000L + statuses.size() + 1;
            Map<String, Object> status = obj("id", id, "idstr", String.valueOf(id),
                    "created_at", String.format(Locale.US, "%ta %<tb %<td %<tT %<tz %<tY", new Date(state.now())),
                    "text", text, "original_pic", picture,
                    "user", obj("id", Long.parseLong(uid), "idstr", uid, "screen_name", "微博用户" + uid.substring(uid.length() - 4)));
            statuses.add(status);
            call.sendJson(status);
        }
    }

    /**
     * A parameter of the query, the form or the multipart body (whose text is URL-encoded, as the
     * form's is)
     */
    private static String param(Call call, String name) throws IOException {
        String type = call.header("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            ServerState.Upload part = Api.Multipart.part(call.body(), type, name);
            return part == null ? null : URLDecoder.decode(new String(part.bytes, StandardCharsets.UTF_8), "UTF-8");
        }
        return "POST".equals(call.method) ? Call.parseQuery(new String(call.body(), StandardCharsets.UTF_8)).get(name) : call.q(name);
    }

    private static void error(Call call, int code, String message) throws IOException {
        call.send(400, "application/json; charset=utf-8", StubServer.GSON.toJson(
                obj("error", message, "error_code", code, "request", call.path)).getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
