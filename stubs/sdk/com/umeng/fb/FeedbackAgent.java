// Stand-in for the umeng feedback SDK's FeedbackAgent (com.umeng.fb, not served): only the members the app calls.
package com.umeng.fb;

import android.content.Context;

/**
 * No umeng feedback service is in this build, and no screen of its own: the feedback conversation
 * screen it would open does not exist here, so nothing opens.
 */
public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
    }
}
