/*
 * Plain data holder for a push message, with public type, content, sound and a free-form param
 * map.
 */
package com.teldalin.cronus.bean.push;

import java.util.Map;

public class PushInfo {
    public String type;
    public String content;
    public String sound;
    public Map<String, Object> param;
}
