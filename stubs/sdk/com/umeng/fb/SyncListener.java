// Stand-in for umeng's feedback SDK (com.umeng.fb, not served).
package com.umeng.fb;

/**
 * Hears the end of a Conversation's sync, on the main thread.
 */
public interface SyncListener {
    /**
     * @param sent whether every reply waiting to go reached the server
     */
    void onSynced(boolean sent);
}
