/*
 * Plain data holder for a partner login: ids, nickname, portrait, access token and expireTime.
 */
package com.teldalin.dream.network.model.user;

public class PartnerLoginInfo {
    public String partnerUId;
    public String openId;
    public String nickName;
    public String portrait;
    public String partnerTypeId;
    public String accessToken;
    public long expireTime;
}
