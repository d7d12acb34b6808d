/*
 * Holds a channel's id and name; both constructors leave any unset field null.
 */
package com.teldalin.dream.network.model.news;

/**
 * 频道，读自频道配置（assets或缓存文件）
 */
public class ChannelInfo {
    public String id;
    public String name;

    public ChannelInfo() {
    }

    public ChannelInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
