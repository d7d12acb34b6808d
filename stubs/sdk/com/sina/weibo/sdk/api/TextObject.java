// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core 11.11.1, whose native code is ARM-only and cannot load here): only the members the app calls.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
