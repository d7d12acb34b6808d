/*
 * Moderation states a comment can hold, from under review to banned.
 */
package com.teldalin.dream.network.model.comment;

public enum CommentLevel {
    /**
     * 审核
     */
    REVIEW,
    /**
     * 监控
     */
    MONITOR,
    /**
     * 普通
     */
    GENERAL,
    /**
     * 封禁
     */
    FORBID
}
