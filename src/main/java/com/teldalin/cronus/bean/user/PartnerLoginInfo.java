/*
 * Carries partner login data: type and user ids, access, refresh and session tokens, a long expiry
 * time, nickname and portrait.
 */
package com.teldalin.cronus.bean.user;

public class PartnerLoginInfo {
    public String partnerTypeId;
    public String accessToken;
    public String openId;
    public String sessionKey;
    public long expireTime;
    public String partnerUId;
    public String nickName;
    public String portrait;
    public String refreshToken;
}
