/*
 * Turns the options window's clicked position into one of several hooks, each empty by default, so
 * a subclass overrides only the ones it needs. Every position, including -1, first reaches
 * onItemClick. Then positions 0 to 4 become a share with a SocialSdk type, 5 a copy, 6 a collect,
 * 7 a report and -1 a dismiss. Any other position reaches only onItemClick.
 */
package com.teldalin.cronus.ui.options;

import com.teldalin.dream.social.SocialSdk;

/**
 * 选项窗口的回调，按选项分发，只需重写用到的方法
 */
public abstract class OptionsListener implements OptionsFragment.OptionClickListener {

    /**
     * 选项0-4依次为微信、朋友圈、QQ、QQ空间、新浪微博，换成SocialSdk的分享类型
     */
    private static final int[] SHARE_TYPES = {
            SocialSdk.SHARE_WEIXIN, SocialSdk.SHARE_MOMENTS, SocialSdk.SHARE_QQ,
            SocialSdk.SHARE_QZONE, SocialSdk.SHARE_WEIBO
    };

    @Override
    public void onOptionSelected(int position) {
        onItemClick(position);
        // The position indexes SHARE_TYPES directly: position 2 gives SHARE_TYPES[2], which is
        // SocialSdk.SHARE_QQ.
        if (position >= 0 && position < SHARE_TYPES.length) {
            onShare(SHARE_TYPES[position]);
        } else if (position == 5) {
            onCopy();
        } else if (position == 6) {
            onCollect();
        } else if (position == 7) {
            onReport();
        } else if (position == -1) {
            onDismiss();
        }
    }

    /**
     * 任一选项（或-1取消）
     */
    public void onItemClick(int position) {
    }

    /**
     * @param shareType SocialSdk.SHARE_*
     */
    public void onShare(int shareType) {
    }

    /**
     * 复制链接，默认即onCopyLink
     */
    public void onCopy() {
        onCopyLink();
    }

    public void onCopyLink() {
    }

    /**
     * 收藏，默认即onCollectClick
     */
    public void onCollect() {
        onCollectClick();
    }

    public void onCollectClick() {
    }

    public void onReport() {
    }

    /**
     * 取消，未选任何选项
     */
    public void onDismiss() {
    }
}
