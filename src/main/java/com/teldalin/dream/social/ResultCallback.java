package com.teldalin.dream.social;

/**
 * code is RESULT_OK, a negative SocialSdk error code, or a platform error code passed through
 * unchanged.
 */
public interface ResultCallback {
    /**
     * 请求结果回调
     *
     * @param data 登录结果{@link com.teldalin.dream.social.bean.SLoginInfo}或其它
     * @param code 结果码
     */
    void onResult(Object data, int code);
}
