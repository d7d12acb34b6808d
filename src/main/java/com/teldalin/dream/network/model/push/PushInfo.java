/*
 * Plain data holder for one push message: shared text and sound fields, ids, type strings and a
 * free-form param map.
 */
package com.teldalin.dream.network.model.push;

import java.util.Map;

public class PushInfo {
    //公共参数
    public String type;
    public String noticeProtocolType;
    public String content; //默认内容
    public String sound;//声音
    public String noticeType;//透传类型
    public String messageId;
    public String messageType;//通知类型
    public Map<String, Object> param;
}
