/*
 * Auth token data: token, session key, refresh token and expiry time.
 */
package com.teldalin.cronus.bean.auth;

public class TokenInfo {
    
    public String token;
    public String sessionKey;
    
    public String refreshToken;
    public long expireTime;    
}
