// Stand-in for umeng's feedback SDK (com.umeng.fb, not served): only the members the app calls.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * No umeng feedback service is reached: the user's replies go to the app's own backend as
 * feedback (see Conversation).
 */
public class FeedbackAgent {

    private static final Conversation DEFAULT_CONVERSATION = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return DEFAULT_CONVERSATION;
    }
}
