/*
 * TokenInfo extended with an image url and a relative string.
 */
package com.teldalin.cronus.bean.auth;

public class ImageToken extends TokenInfo {
    
    public String url;
    
    public String relative;
}
