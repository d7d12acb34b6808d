/*
 * A dialog anchored to the bottom of the screen, whose option rows are inflated in code into
 * R.layout.option_dialog. Mode 0 gets options 0 to 5 and any other mode gets 0 to 4, and a
 * non-null collected state adds option 6, labelled by that state. Every row carries its option
 * number as a tag and shares this dialog as click listener, so onClick reports the tag and then
 * dismisses.
 */
package com.teldalin.cronus.ui.news.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;

/**
 * The share sheet of the older screens, at the bottom of the screen. Options, in the order of
 * EventParam.SHARE_CODES and ShareInfo.PARTNER_TYPE_IDS: 0 QQ, 1 QZone, 2 WeChat, 3 Moments,
 * 4 Weibo; mode 0 (a page) adds 5 copy link; the constructor with the collected state adds
 * 6 collect. A tap tells the listener the option, then dismisses; cancel only dismisses.
 */
public class OptionDialog extends Dialog implements View.OnClickListener {

    public interface OptionListener {
        void onOptionSelected(int option);
    }

    /**
     * ICONS and LABELS are indexed by option number, so the two must keep the same order.
     */
    private static final int[] ICONS = {
            R.drawable.option_share_qq_icon, R.drawable.option_share_qzone_icon,
            R.drawable.option_share_wechat_icon, R.drawable.option_share_circle_icon,
            R.drawable.option_share_weibo_icon, R.drawable.option_copy_link_icon,
            R.drawable.option_collect_icon
    };
    private static final String[] LABELS = {"QQ", "QQ空间", "微信", "朋友圈", "新浪微博", "复制链接", "收藏"};

    private OptionListener listener;

    public OptionDialog(Activity activity, int mode) {
        // null cannot be a boolean, so this call goes to the private Boolean overload and no
        // collect row is added.
        this(activity, mode, null);
    }

    public OptionDialog(Activity activity, int mode, boolean collected) {
        // Boxing picks the private Boolean constructor; passing the plain boolean would call this
        // constructor again.
        this(activity, mode, Boolean.valueOf(collected));
    }

    private OptionDialog(Activity activity, int mode, Boolean collected) {
        super(activity, com.teldalin.dream.utils.R.style.Theme_Dialog);
        setContentView(R.layout.option_dialog);
        ViewGroup items = (ViewGroup) findViewById(R.id.option_dialog_items);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // For example, mode 0 with collected false gives seven rows, options 0 to 6, while mode 1
        // built without a collected state gives five.
        int count = mode == 0 ? 6 : 5;
        for (int i = 0; i < count; i++) {
            addOption(inflater, items, i, LABELS[i]);
        }
        if (collected != null) {
            // Only the label depends on the state; the option number stays 6 either way.
            addOption(inflater, items, 6, collected ? "已收藏" : LABELS[6]);
        }
        findViewById(R.id.cancel_button).setOnClickListener(this);
        Window window = getWindow();
        // Full width and bottom gravity turn the dialog into a sheet along the screen's bottom
        // edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private void addOption(LayoutInflater inflater, ViewGroup items, int option, String label) {
        View item = inflater.inflate(R.layout.share_option_item, items, false);
        ((ImageView) item.findViewById(R.id.option_icon)).setImageResource(ICONS[option]);
        ((TextView) item.findViewById(R.id.option_text)).setText(label);
        // The int is boxed to Integer, which is the type onClick checks for.
        item.setTag(option);
        item.setOnClickListener(this);
        items.addView(item);
    }

    public void setListener(OptionListener l) {
        listener = l;
    }

    public void setActionListener(OptionListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        // The cancel button has no Integer tag, so it, like any tap without a listener, only
        // dismisses.
        if (v.getTag() instanceof Integer && listener != null) {
            listener.onOptionSelected((Integer) v.getTag());
        }
        dismiss();
    }
}
