/*
 * Inflates share_popup into a focusable, full-width popup and wires each target button to a click
 * handler through parallel arrays. That handler dismisses first and then reports its share type.
 * The cancel button only dismisses, and show places the popup at the bottom of the anchor's
 * window.
 */
package com.teldalin.cronus.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.teldalin.cronus.R;
import com.teldalin.dream.social.SocialSdk;

/**
 * The share panel at the bottom of the anchor's window: WeChat, Moments, QQ, QZone and Weibo. A
 * pick closes it and goes to the listener as the SocialSdk share type.
 */
public class SharePopup extends PopupWindow {

    public interface PopupListener {
        void onShareSelected(int type);
    }

    /**
     * Same order as TARGET_TYPES: index i of one matches index i of the other.
     */
    private static final int[] TARGET_IDS = {R.id.popup_share_weixin, R.id.popup_share_moments, R.id.popup_share_qq,
            R.id.popup_share_qzone, R.id.popup_share_weibo};
    private static final int[] TARGET_TYPES = {SocialSdk.SHARE_WEIXIN, SocialSdk.SHARE_MOMENTS,
            SocialSdk.SHARE_QQ, SocialSdk.SHARE_QZONE, SocialSdk.SHARE_WEIBO};

    private final View anchor;
    private PopupListener listener;

    public SharePopup(View anchor) {
        super(LayoutInflater.from(anchor.getContext()).inflate(R.layout.share_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        setBackgroundDrawable(new ColorDrawable(0));
        for (int i = 0; i < TARGET_IDS.length; i++) {
            // Copied into a final local, so each lambda keeps its own type.
            final int type = TARGET_TYPES[i];
            getContentView().findViewById(TARGET_IDS[i]).setOnClickListener(v -> {
                dismiss();
                // The listener is read at click time, so one set after construction still applies;
                // without one, a pick only closes the panel.
                if (listener != null) {
                    listener.onShareSelected(type);
                }
            });
        }
        getContentView().findViewById(R.id.popup_share_cancel).setOnClickListener(v -> dismiss());
    }

    public void setPopupListener(PopupListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
