/*
 * Plain holder of url, relative and token strings, with no behavior.
 */
package com.teldalin.dream.network.model.user;

public class ImageToken {
    public String url;
    public String relative;
    public String token;
}
