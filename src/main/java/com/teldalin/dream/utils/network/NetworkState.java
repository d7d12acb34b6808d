package com.teldalin.dream.utils.network;

/**
 * Each name reads OLD_NEW: the previous network, then the new one.
 */
public enum NetworkState {
    NONE_WIFI, //无网转WIFI
    NONE_MOBILE, //无网转移动网络
    WIFI_NONE, //wifi转无网
    WIFI_MOBILE, //wifi转移动网络
    MOBILE_NONE, //移动网络转无网
    MOBILE_WIFI //移动网络转wifi
}
