/*
 * Separates the outcomes of a mall URL request into one method each: the URL with its signing
 * parts, the guest or unbound case, and any other error with its message.
 */
package com.teldalin.cronus.ui.credit;

/**
 * Answer of RemoteApi.fetchMallUrl: the credit mall's sign-in URL with the nonce and time to sign it.
 */
public interface UpdateCreditCallback {

    void onMallUrlReceived(String url, String noncestr, String timestamp);

    /**
     * The user is a guest or has no bound phone.
     */
    void onInsufficientInfo();

    void onOtherError(String error);
}
