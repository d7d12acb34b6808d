package stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stub.server.StubServer.Call;

import static stub.server.StubServer.obj;

/**
 * <pre>
 *     desc   : 微信、微博开放平台登录接口的替身（stand-in for the WeChat and Weibo sign-in services，
 *              真正的服务拿不到；app的SocialSdk.wxApiHost、weiboApiHost指到这台服务器）：
 *              /sns/oauth2/access_token 用微信app给的授权码换令牌（每个授权码只能用一次，openid由appid与授权码算出），
 *              /sns/userinfo 令牌对应的微信用户，/2/users/show.json 微博用户（uid与非空令牌）。
 *              头像是本服务器的纯色占位图
 * </pre>
 */
class OpenApis {

    static boolean handles(String path) {
        return path.startsWith("/sns/") || path.equals("/2/users/show.json");
    }

    private final Set<String> usedCodes = new HashSet<>();
    /** 发出的微信令牌 → openid */
    private final Map<String, String> tokens = new HashMap<>();

    synchronized void handle(Call call) throws IOException {
        switch (call.path) {
            case "/sns/oauth2/access_token":
                call.sendJson(accessToken(call));
                break;
            case "/sns/userinfo":
                call.sendJson(wxUser(call));
                break;
            case "/2/users/show.json":
                call.sendJson(weiboUser(call));
                break;
            default:
                call.sendText(404, "no such api: " + call.path);
        }
    }

    private Map<String, Object> accessToken(Call call) {
        String appId = call.q("appid"), code = call.q("code");
        // WeChat also checks that the secret belongs to the appid; this stub only needs a secret
        // to be present.
        if (appId == null || call.q("secret") == null || !"authorization_code".equals(call.q("grant_type"))) {
            return obj("errcode", 40013, "errmsg", "invalid appid, secret or grant_type");
        }
        // WeChat rejects codes it never issued or that have expired; here any non-empty code works
        // once per appid.
        if (code == null || !usedCodes.add(appId + "/" + code)) {
            return obj("errcode", 40163, "errmsg", "code been used or empty");
        }
        String openId = "o" + hex(appId + "/" + code).substring(0, 27);
        String token = hex(UUID.randomUUID().toString());
        tokens.put(token, openId);
        return obj("access_token", token, "expires_in", 7200, "refresh_token", hex(token), "openid", openId,
                "scope", "snsapi_userinfo");
    }

    private Map<String, Object> wxUser(Call call) {
        String openId = call.q("openid");
        if (openId == null || !openId.equals(tokens.get(call.q("access_token")))) {
            return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
        }
        return obj("openid", openId, "nickname", "微信用户" + openId.substring(1, 5),
                "headimgurl", Pages.imageUrl(call.base, "wx_" + openId, openId.substring(1, 7), 120, 120));
    }

    private Map<String, Object> weiboUser(Call call) {
        String uid = call.q("uid");
        // Weibo validates the access token; here any non-empty token with a numeric uid succeeds.
        if (call.q("access_token") == null || uid == null || !uid.matches("\\d+")) {
            return obj("error", "invalid_access_token", "error_code", 21332);
        }
        return obj("id", Long.parseLong(uid), "idstr", uid, "screen_name", "微博用户" + uid.substring(uid.length() - 4),
                "profile_image_url", Pages.imageUrl(call.base, "wb_" + uid, hex(uid).substring(0, 6), 120, 120));
    }

    private static String hex(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
