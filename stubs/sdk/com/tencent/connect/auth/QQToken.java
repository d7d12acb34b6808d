// Stand-in for the QQ SDK's QQToken (com.tencent.connect.auth, not served): the app id and the
// signed-in session that the stand-in's Tencent and UserInfo share.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        // Ignores expiresIn, unlike the QQ SDK, which records the expiry.
        this.accessToken = accessToken;
    }
}
