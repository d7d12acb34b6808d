package com.teldalin.dream.social.bean;

/**
 * QQ login fills expires_in from computeExpireTime, an absolute time in milliseconds.
 */
public class SLoginInfo {
    public String access_token;//访问令牌
    public String openid;//用户在第三方平台的id
    public long expires_in;//绝对时间戳（毫秒）
    public String nickname;//昵称
    public String avatar;//头像
}
