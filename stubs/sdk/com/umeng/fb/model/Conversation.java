// Stand-in for umeng's feedback SDK (com.umeng.fb, not served): only the members the app calls.
package com.umeng.fb.model;

import com.teldalin.dream.network.NetworkApi;
import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's feedback replies. sync sends each reply that is waiting to the app's backend as a
 * feedback (NetworkApi.submitFeedback); one that fails waits for the next sync.
 */
public class Conversation {

    private final List<String> waiting = new ArrayList<>();

    public void addUserReply(String content) {
        waiting.add(content);
    }

    public void sync(final SyncListener listener) {
        final List<String> sending = new ArrayList<>(waiting);
        waiting.clear();
        final int[] left = {sending.size()};
        final boolean[] sent = {true};
        for (final String reply : sending) {
            NetworkApi.submitFeedback(reply, null, (result, error) -> {
                if (result == null || !Boolean.TRUE.equals(result.data)) {
                    waiting.add(reply);
                    sent[0] = false;
                }
                if (--left[0] == 0) {
                    listener.onSynced(sent[0]);
                }
            });
        }
    }
}
