package com.teldalin.cronus.social;

import com.teldalin.dream.social.ResultCallback;

/**
 * The result of a share or sign-in of the older screens: onResult(data, code) with SocialSdk's
 * codes (RESULT_OK 0, ERROR_FAILURE -1001, ERROR_CANCEL -1002, ERROR_NOT_INSTALLED -1003).
 */
public interface ShareCallback extends ResultCallback {
}
