package com.teldalin.cronus.bean.social;

/**
 * @ClassName: {@link SLoginInfo}
 * @Description: social 登陆/绑定 数据详情.
 */
public class SLoginInfo {
    /**
     * Tokens and openid from one social login or bind.
     */
    public String access_token;
    public long expires_in;
    public String refresh_token;
    public String openid;
}
