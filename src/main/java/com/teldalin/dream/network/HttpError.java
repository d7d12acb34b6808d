package com.teldalin.dream.network;

/**
 * 请求结果。回调总会收到一个非空值，成功时为SUCCESS
 */
public enum HttpError {
    // 服务器给出了应答（HTTP 200），data可能为空
    SUCCESS,
    // 连不上服务器
    NETWORK_ERROR,
    // 超时
    TIMEOUT,
    // 服务器出错，或应答无法解析
    SERVICE_ERROR,
}
