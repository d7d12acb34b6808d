// Stand-in for the umeng feedback SDK's FeedbackAgent (com.umeng.fb, not served): only the members the app calls.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * No umeng feedback service is in this build, and no screen of its own: the feedback conversation
 * screen it would open does not exist here, so nothing opens. The user's replies go to the app's
 * own backend as feedback (see Conversation).
 */
public class FeedbackAgent {

    private static final Conversation DEFAULT_CONVERSATION = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
    }

    public Conversation getDefaultConversation() {
        return DEFAULT_CONVERSATION;
    }
}
