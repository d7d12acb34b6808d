/*
 * Binds one comment row (avatar, nickname, time, text, first attached image, like and reply
 * counts, and up to a list of reply previews) and handles its taps. host.mode sets the layout: in
 * mode 0 the bottom action bar and the reply previews are shown, while in mode 1 both are hidden
 * and the text is prefixed with the parent comment's nickname. A comment whose first image has a
 * non-http path is treated as still sending or failed: its actions are hidden and only resending
 * is offered. Likes change the bound itemInfo in place before the request is sent, and an item tap
 * records this holder in host.activeHolder before notifying the listener.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.utils.DialogUtils;
import com.teldalin.dream.network.CommentApi;
import com.teldalin.dream.network.model.comment.CommentItemInfo;
import com.teldalin.dream.network.model.news.ImageInfo;
import com.teldalin.dream.utils.network.NetworkMonitor;
import com.teldalin.dream.utils.utils.ClipboardUtils;
import com.teldalin.dream.utils.utils.TextViewUtils;
import com.teldalin.dream.utils.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import config.CommentConfig;

import session.UserSession;

import image.ImageLoader;

/**
 * 评论列表中基础评论布局-详情、回复
 */

public class CMItemViewHolder extends CMBaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private final SimpleDraweeView avatarView;
    private final TextView nicknameView;
    private final TextView timeView;
    private final TextView contentView;
    private final TextView deleteView;
    private final ImageView topTagView;
    private final View dividerView;
    private final View imageLayout;
    private final SimpleDraweeView itemImageView;
    private final View gifStatusView;
    private final View imageStatusView;
    private final View imageLoadingView;
    private final View imageResendView;
    private final View replyLayout;
    private final LinearLayout replyParent;
    private final TextView replyCountView;
    private final View bottomLayout;
    private final View countLayout;
    private final TextView countNumView;
    private final View headerAssistLayout;
    private final ImageView headerAssistIcon;
    private final TextView headerAssistNum;
    private final View assistLayout;
    private final ImageView assistIcon;
    private final TextView assistNumView;
    /**
     * Pixel size of the d1 dimension, used as the scale unit for every size built in code. Field
     * initializers run after super(itemView, host) returns, so host is already set here. For
     * example, if d1 resolves to 1.5 px, reply text is 60 px.
     */
    private float textScale = host.context.getResources().getDimension(com.teldalin.dream.utils.R.dimen.d1);

    public CMItemViewHolder(@NonNull View itemView, CommentConfig host) {
        super(itemView, host);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.comment_avatar);
        nicknameView = (TextView) itemView.findViewById(R.id.comment_nickname);
        timeView = (TextView) itemView.findViewById(R.id.comment_time);
        contentView = (TextView) itemView.findViewById(R.id.comment_content);
        deleteView = (TextView) itemView.findViewById(R.id.comment_delete);
        topTagView = (ImageView) itemView.findViewById(R.id.comment_top_tag);
        dividerView = itemView.findViewById(R.id.comment_divider);

        imageLayout = itemView.findViewById(R.id.comment_image_layout);
        itemImageView = (SimpleDraweeView) itemView.findViewById(R.id.comment_item_image);
        gifStatusView = itemView.findViewById(R.id.comment_gif_status);
        imageStatusView = itemView.findViewById(R.id.comment_image_status);
        imageLoadingView = itemView.findViewById(R.id.comment_image_loading);
        imageResendView = itemView.findViewById(R.id.comment_image_resend);

        replyLayout = itemView.findViewById(R.id.comment_reply_layout);
        replyParent = (LinearLayout) itemView.findViewById(R.id.comment_reply_parent);
        replyCountView = (TextView) itemView.findViewById(R.id.comment_reply_count);

        bottomLayout = itemView.findViewById(R.id.bottom_operation_layout);
        countLayout = itemView.findViewById(R.id.comment_count_layout);
        countNumView = (TextView) itemView.findViewById(R.id.comment_count_num);
        headerAssistLayout = itemView.findViewById(R.id.header_assist_layout);
        headerAssistIcon = (ImageView) itemView.findViewById(R.id.header_assist_icon);
        headerAssistNum = (TextView) itemView.findViewById(R.id.header_assist_num);
        assistLayout = itemView.findViewById(R.id.comment_assist_layout);
        assistIcon = (ImageView) itemView.findViewById(R.id.comment_assist_icon);
        assistNumView = (TextView) itemView.findViewById(R.id.comment_assist_num);

        // Root, delete, resend, comment count and both like areas all go to the single onClick
        // below, which tells them apart by view identity.
        itemView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        imageResendView.setOnClickListener(this);

        countLayout.setOnClickListener(this);
        headerAssistLayout.setOnClickListener(this);
        assistLayout.setOnClickListener(this);

        itemView.setOnLongClickListener(this);
    }

    /**
     * A like counts once per item: if likeStatus is already positive, only a toast is shown.
     * Otherwise the item is marked liked and its count is raised locally, and both the header and
     * bottom like views are refreshed so they stay in step. Only then is the request sent, so the
     * shown count does not wait on the network.
     */
    private void performLike(boolean headerView) {
        if (itemInfo.likeStatus > 0) {
            ToastUtils.showToast(host.context, R.string.comment_assisted_text, Toast.LENGTH_SHORT);
            return;
        }

        itemInfo.likeStatus = 1;
        ++itemInfo.totalLikeCount;

        headerAssistNum.setText(itemInfo.totalLikeCount > 0 ? String.valueOf(itemInfo.totalLikeCount) : "赞");
        headerAssistIcon.setSelected(itemInfo.likeStatus > 0 ? true : false);

        assistNumView.setText(itemInfo.totalLikeCount > 0 ? String.valueOf(itemInfo.totalLikeCount) : "赞");
        assistIcon.setSelected(itemInfo.likeStatus > 0 ? true : false);

        // Scales the tapped icon to 1.5x over 500 ms and then, with one reversed repeat, back to
        // 1x over another 500 ms.
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(headerView ? headerAssistIcon : assistIcon, x, y);
        animator.setDuration(500);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        animator.start();

        // The request goes out after the item is already marked liked; nothing here restores
        // likeStatus or the count if it fails.
        CommentApi.likeComment(host.appId, host.userToken, itemInfo.commentId, null);
    }

    private void showDeleteDialog() {
        DialogUtils.showConfirmDialog(host.context, getString(R.string.delete_title_text),
                getString(R.string.select_confirm_text), getString(R.string.select_cancel_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the confirm button deletes. The listener's onDelete runs right
                        // after the request is sent, without waiting for its result.
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            CommentApi.deleteComment(host.appId, host.userToken, itemInfo.commentId, null);
                            if (host.listener != null) {
                                host.listener.onDelete(itemInfo);
                            }
                        }
                    }
        });
    }

    /**
     * Fills the preview block under a top-level comment, with one single-line, ellipsized TextView
     * per child in displayChildList. A null or empty list hides the block. The container is
     * cleared first because a recycled holder would otherwise keep the previous comment's rows and
     * add new ones after them.
     */
    private void bindReplies() {
        if (itemInfo.displayChildList == null || itemInfo.displayChildList.size() <= 0) {
            replyLayout.setVisibility(View.GONE);
            return;
        }

        replyLayout.setVisibility(View.VISIBLE);
        // The heading uses the item's replyCount, which can be larger than the number of previews
        // built below.
        replyCountView.setText(getFormattedString(R.string.comment_reply_count, itemInfo.replyCount));
        replyParent.removeAllViews();

        for (int i = 0; i < itemInfo.displayChildList.size(); i++) {
            CommentItemInfo subInfo = itemInfo.displayChildList.get(i);
            // Null entries are skipped, so the number of rows can be smaller than the list size.
            if (subInfo == null) {
                continue;
            }

            TextView subView = new TextView(host.context);
            subView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale * 40);
            subView.setTextColor(0xFF757575);
            subView.setMaxLines(1);
            subView.setEllipsize(TextUtils.TruncateAt.END);
            subView.setGravity(Gravity.CENTER);
            // Bottom padding of 15 units spaces the rows; with textScale 2 that is 30 px.
            subView.setPadding(0, 0, 0, (int)(15 * textScale));
            subView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            String content = "";
            // Image-only replies show a marker instead of text, and mixed replies put the marker
            // before the text. When the type is null the raw content is used; any other type value
            // leaves the text empty.
            if (subInfo.commentContentType != null) {
                switch (subInfo.commentContentType) {
                    case WORD:
                        content = subInfo.content;
                        break;
                    case PICTURE:
                        content = "[图片]";
                        break;
                    case MIXED:
                        content = "[图片]" + subInfo.content;
                        break;
                    default:
                        break;
                }
            } else {
                content = subInfo.content;
            }

            TextViewUtils.setText(subView, getFormattedString(R.string.comment_reply_text, subInfo.nickName, content));
            replyParent.addView(subView);
        }
    }

    @Override
    public void setItemInfo(CommentItemInfo itemInfo) {
        super.setItemInfo(itemInfo);

        // Clears the previous image request so that a recycled row does not briefly show the last
        // comment's avatar.
        avatarView.setController(null);
        ImageLoader.display(avatarView, this.itemInfo.portrait);

        nicknameView.setText(this.itemInfo.nickName);

        final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("M-d HH:mm",Locale.ROOT);
        // createTime is read as epoch milliseconds and shown as month-day and 24-hour time, for
        // example 3-7 09:05, in the device's default time zone.
        timeView.setText(DEFAULT_DATE_FORMAT.format(new Date(this.itemInfo.createTime)));

        // In mode 1 a reply with a named parent is shown through the reply format and is always
        // visible. In every other case the plain text is hidden when empty, as with an image-only
        // comment.
        if (host.mode == 1 && this.itemInfo.parentCommentInfo != null
                && !TextUtils.isEmpty(this.itemInfo.parentCommentInfo.nickName)) {
            contentView.setText(getFormattedString(R.string.comment_reply_content,
                    this.itemInfo.parentCommentInfo.nickName, this.itemInfo.content));
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setText(this.itemInfo.content);
            contentView.setVisibility(TextUtils.isEmpty(this.itemInfo.content) ? View.GONE : View.VISIBLE);
        }

        // The delete action appears only on comments whose userId matches the signed-in session
        // user.
        deleteView.setVisibility(TextUtils.equals(UserSession.userId, this.itemInfo.userId) ? View.VISIBLE : View.GONE);

        topTagView.setVisibility(TextUtils.equals(this.itemInfo.engine, "TOP") ? View.VISIBLE : View.GONE);

        // A count of zero shows the placeholder label instead of a number, for both comments and
        // likes.
        if (host.mode == 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            countNumView.setText(this.itemInfo.replyCount > 0 ? String.valueOf(this.itemInfo.replyCount) : "评论");
            headerAssistNum.setText(this.itemInfo.totalLikeCount > 0 ? String.valueOf(this.itemInfo.totalLikeCount) : "赞");
            headerAssistIcon.setSelected(this.itemInfo.likeStatus > 0 ? true : false);

            assistNumView.setText(this.itemInfo.totalLikeCount > 0 ? String.valueOf(this.itemInfo.totalLikeCount) : "赞");
            assistIcon.setSelected(this.itemInfo.likeStatus > 0 ? true : false);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // Only the first image is shown. Each side is clamped to 600 units on its own, and a side
        // of 0 falls back to that maximum, so the aspect ratio can change. With textScale 1.5 the
        // maximum is 900, a 1200x400 image gets a 900x400 box, and a 0x300 image gets 900x300.
        if (this.itemInfo.imageInfoList != null && this.itemInfo.imageInfoList.size() > 0) {
            ImageInfo poster = this.itemInfo.imageInfoList.get(0);
            int maxWidth = (int)(600 * textScale);
            int imageWidth = poster.width == 0 || poster.width > maxWidth ? maxWidth : poster.width;
            int imageHeight = poster.height == 0 || poster.height > maxWidth ? maxWidth : poster.height;

            imageLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            imageLayout.setLayoutParams(layoutParams);

            boolean isMobileNet = NetworkMonitor.isMobileNet();
            // Paths starting with http are remote; anything else is taken as a local file from a
            // comment still being posted.
            if (poster.url.startsWith("http") || poster.url.startsWith("https")) {
                imageStatusView.setVisibility(View.GONE);
                // The smaller thumbnail is preferred, except for GIFs, which always load the full
                // url.
                if (!TextUtils.isEmpty(poster.small) && !poster.gif) {
                    ImageLoader.displayResized(itemImageView, poster.small, isMobileNet, imageWidth, imageHeight);
                } else {
                    ImageLoader.displayResized(itemImageView, poster.url, isMobileNet, imageWidth, imageHeight);
                }
                // The GIF badge needs both sides above 100 px, a GIF, and a connection that
                // NetworkMonitor does not report as mobile.
                if (poster.width > 100 && poster.height > 100 && poster.gif && !isMobileNet) {
                    gifStatusView.setVisibility(View.VISIBLE);
                } else {
                    gifStatusView.setVisibility(View.GONE);
                }
            } else {
                // 本地图片：评论仍在发送中或发送失败
                deleteView.setVisibility(View.GONE);
                // This branch runs after the delete and bottom-bar visibility were set above, so
                // it overrides them. Moving those earlier lines after this block would let a
                // pending comment be deleted or liked.
                bottomLayout.setVisibility(View.GONE);
                gifStatusView.setVisibility(View.GONE);
                imageStatusView.setVisibility(View.VISIBLE);
                // The failure flag picks between the loading spinner and the resend button;
                // exactly one of the two is visible.
                imageLoadingView.setVisibility(this.itemInfo.commentPublishFail ? View.GONE : View.VISIBLE);
                imageResendView.setVisibility(this.itemInfo.commentPublishFail ? View.VISIBLE : View.GONE);
                ImageLoader.displayResized(itemImageView, "file://" + poster.url, isMobileNet, imageWidth, imageHeight);
            }
        } else {
            imageLayout.setVisibility(View.GONE);
        }

        if (host.mode == 0) {
            // Must come last in the bind: replies are built only in mode 0, and in other modes the
            // block is hidden so a recycled row does not keep old previews.
            bindReplies();
        } else {
            replyLayout.setVisibility(View.GONE);
        }
    }

    public void setDividerVisible(boolean dividerVisible) {
        dividerView.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == deleteView) {
            showDeleteDialog();
        } else if (view == headerAssistLayout || view == assistLayout) {
            // The argument tells performLike which icon to animate; both like views get their
            // count updated either way.
            performLike(view == headerAssistLayout);
        } else if(view == imageResendView) {
            // Shows the spinner again at once; the listener is expected to retry the post, and the
            // resend button comes back only when the item is bound again with the failure flag
            // set.
            imageLoadingView.setVisibility(View.VISIBLE);
            imageResendView.setVisibility(View.GONE);

            if (host.listener != null) {
                host.listener.onResend(itemInfo);
            }
        } else {
            // A visible status overlay on a visible image means the comment is local and not yet
            // posted, so row and count taps are ignored.
            boolean sending = imageLayout.getVisibility() == View.VISIBLE && imageStatusView.getVisibility() == View.VISIBLE;
            if (!sending && host.listener != null) {
                host.activeHolder = this;
                // The second argument is true only when the tap came from the comment count area,
                // not from the row itself.
                host.listener.onItemClick(itemInfo, view == countLayout);
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public boolean onLongClick(View view) {
        // Returns true even when there is no text to copy, so the long press is consumed and no
        // click follows it.
        if (contentView.getVisibility() != View.VISIBLE) {
            return true;
        }
        // The text is highlighted while the popup is open; the dismiss listener below clears it.
        contentView.setBackgroundColor(0xFFE2EDFA);

        // 获取评论内容的位置
        int[] location = new int[2];
        // The popup's anchor is taken from the text view's position on the screen.
        contentView.getLocationOnScreen(location);

        // 浮层View
        TextView copyView = new TextView(host.context);
        copyView.setBackgroundResource(R.drawable.comment_copy_popup);
        copyView.setTextColor(0xFF5D6479);
        copyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale * 40);
        copyView.setText("复制");
        copyView.setGravity(Gravity.CENTER_HORIZONTAL);
        copyView.setPadding(0, (int)(30 * textScale), 0, 0);
        copyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final Dialog dialog = new Dialog(host.context, com.teldalin.dream.utils.R.style.Theme_Dialog_White);
        dialog.setContentView(copyView);
        dialog.setOwnerActivity(host.context);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Places the popup 200 units right of and 190 units above the text's top-left corner. With
        // textScale 1.5 and the text at (40, 800), it lands at (340, 515).
        params.x = location[0] + (int) (200 * textScale);
        params.y = location[1] - (int) (190 * textScale);
        dialog.show();

        // 复制按钮点击
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 隐藏浮层
                dialog.dismiss();
                // 复制方法
                ClipboardUtils.copy(host.context, itemInfo.content);
            }
        });

        // Dialog隐藏回调
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clears the highlight on every dismissal, whether by the copy button or by
                // tapping outside.
                contentView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        dialog.show();
        return true;
    }
}
