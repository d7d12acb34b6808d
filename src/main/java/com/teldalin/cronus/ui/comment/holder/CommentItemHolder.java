/*
 * Binds one comment row: avatar, nickname, time, text, an optional first image, reply previews and
 * a like and reply bar, and routes taps back through the shared CommentHolderEnv. setComment
 * drives all view state from the bound CommentItemInfo and holderEnv.listType, and the click
 * handlers read that same comment and change it in place for likes. An image whose url is not http
 * is treated as a local file still being published, which hides delete and the bottom bar and
 * blocks the row tap. A long press opens a small copy popup anchored to the content text.
 */
package com.teldalin.cronus.ui.comment.holder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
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

import androidx.annotation.NonNull;

import comment.CommentHolderEnv;
import app.activity.AppConfig;
import app.image.DraweeUtils;
import app.util.ClipboardUtil;
import app.util.TextUtils2;
import app.util.ToastUtils;
import com.teldalin.cronus.R;
import com.teldalin.cronus.utils.DialogUtils;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.comment.CommentItemInfo;
import com.teldalin.dream.network.model.news.ImageInfo;
import com.teldalin.dream.utils.network.NetworkMonitor;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentItemHolder extends CommentBaseHolder implements View.OnClickListener, View.OnLongClickListener {
    private final SimpleDraweeView avatar;
    private final TextView nickname;
    private final TextView time;
    private final TextView content;
    private final TextView deleteButton;
    private final ImageView topTag;
    private final View divider;

    // 图片部分
    private final View imageLayout;
    private final SimpleDraweeView itemImage;
    private final View gifStatus;
    private final View imageStatus;
    private final View imageLoading;
    private final View imageResend;


    // 回复部分
    private final View replyLayout;
    private final LinearLayout replyParent;
    private final TextView replyCountText;

    // 底部操作栏
    private final View bottomOperationLayout;
    private final View commentCountLayout;
    private final TextView commentCountNum;
    private final View headerAssistLayout;
    private final View commentAssistLayout;
    private final ImageView headerAssistIcon;
    private final TextView headerAssistNum;
    private final ImageView commentAssistIcon;
    private final TextView commentAssistNum;
    /**
     * This initializer runs after super(itemView, holderEnv), so holderEnv is already set. density
     * is the d1 dimension in pixels, and every size built in code below is a multiple of it.
     */
    private float density = holderEnv.activity.getResources().getDimension(com.teldalin.dream.utils.R.dimen.d1);

    public CommentItemHolder(@NonNull View itemView, CommentHolderEnv holderEnv) {
        super(itemView, holderEnv);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.comment_avatar);
        nickname = (TextView) itemView.findViewById(R.id.comment_nickname);
        time = (TextView) itemView.findViewById(R.id.comment_time);
        content = (TextView) itemView.findViewById(R.id.comment_content);
        deleteButton = (TextView) itemView.findViewById(R.id.comment_delete);
        topTag = (ImageView) itemView.findViewById(R.id.comment_top_tag);
        divider = itemView.findViewById(R.id.comment_divider);
        // 图片
        imageLayout = itemView.findViewById(R.id.comment_image_layout);
        itemImage = (SimpleDraweeView) itemView.findViewById(R.id.comment_item_image);
        gifStatus = itemView.findViewById(R.id.comment_gif_status);
        imageStatus =  itemView.findViewById(R.id.comment_image_status);
        imageLoading = itemView.findViewById(R.id.comment_image_loading);
        imageResend = itemView.findViewById(R.id.comment_image_resend);
        //回复
        replyLayout = itemView.findViewById(R.id.comment_reply_layout);
        replyParent = (LinearLayout)  itemView.findViewById(R.id.comment_reply_parent);
        replyCountText = (TextView) itemView.findViewById(R.id.comment_reply_count);
        //底部
        bottomOperationLayout = itemView.findViewById(R.id.bottom_operation_layout);
        commentCountLayout = itemView.findViewById(R.id.comment_count_layout);
        commentCountNum = (TextView)itemView.findViewById(R.id.comment_count_num);
        headerAssistLayout = itemView.findViewById(R.id.header_assist_layout);
        headerAssistIcon = (ImageView) itemView.findViewById(R.id.header_assist_icon);
        headerAssistNum = (TextView) itemView.findViewById(R.id.header_assist_num);
        commentAssistLayout = itemView.findViewById(R.id.comment_assist_layout);
        commentAssistIcon = (ImageView) itemView.findViewById(R.id.comment_assist_icon);
        commentAssistNum = (TextView) itemView.findViewById(R.id.comment_assist_num);

        itemView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        imageResend.setOnClickListener(this);
        commentCountLayout.setOnClickListener(this);
        headerAssistLayout.setOnClickListener(this);
        commentAssistLayout.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * Optimistic like: the model and both counters change before the request is sent with a null
     * callback, so the UI never waits on it. A comment already liked (likeStatus > 0) only shows a
     * toast, so repeated taps add at most one like.
     */
    private void addLike(boolean isFromHeader) {
        CommentItemInfo comment = this.comment;
        if (comment.likeStatus > 0) {
            ToastUtils.showContextToastResource(holderEnv.activity,R.string.comment_assisted_text,Toast.LENGTH_SHORT);
        } else {
            comment.likeStatus = 1;
            comment.totalLikeCount += 1;
            // Header and comment counters are both refreshed so they stay identical whichever one
            // was tapped.
            headerAssistNum.setText(comment.totalLikeCount>0?String.valueOf(comment.totalLikeCount):"赞");
            headerAssistIcon.setSelected(comment.likeStatus > 0);
            commentAssistNum.setText(comment.totalLikeCount>0?String.valueOf(comment.totalLikeCount):"赞");
            commentAssistIcon.setSelected(comment.likeStatus > 0);
            // 赞功能
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f);
            // Only the tapped icon animates. It scales to 1.5x over 500 ms, then REVERSE with one
            // repeat brings it back to 1.0x, 1000 ms in total.
            ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(isFromHeader ? headerAssistIcon : commentAssistIcon, scaleX, scaleY);
            a.setDuration(500);
            a.setRepeatMode(ObjectAnimator.REVERSE);
            a.setRepeatCount(1);
            a.start();
            NetworkApi.likeComment(holderEnv.newsId, holderEnv.newsType, comment.commentId, null);
        }
    }

    /**
     * Only the positive button acts. It sends the delete request and tells the listener at once,
     * without waiting for a response; the negative button or a dismiss does nothing.
     */
    private void showDeleteDialog() {
        DialogUtils.showTwoButtonDialog(holderEnv.activity, getString(R.string.delete_title_text),
                getString(R.string.select_confirm_text),getString(R.string.select_cancel_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            NetworkApi.deleteComment(holderEnv.newsId, holderEnv.newsType, comment.commentId, null);
                            if (holderEnv.listener != null) {
                                holderEnv.listener.onCommentDeleted(comment);
                            }
                        }
                    }
                });
    }
    /**
     * Rebuilds the reply previews from displayChildList. removeAllViews comes first because
     * holders are recycled and would otherwise keep the previous comment's replies. The header
     * count comes from replyCount, a separate field from the preview list.
     */
    private void bindReplies() {
        if (comment.displayChildList != null && comment.displayChildList.size() > 0) {
            // 显示
            replyLayout.setVisibility(View.VISIBLE);
            replyCountText.setText(getFormattedString(R.string.comment_reply_count, comment.replyCount));
            replyParent.removeAllViews();
            for (int i = 0; i < comment.displayChildList.size(); ++i) {
                CommentItemInfo child = comment.displayChildList.get(i);
                if (child == null)
                    continue;
                // Each reply is a one-line grey TextView built in code with an ellipsis at the
                // end. With density 2.0 the text is 80 px and the bottom padding 30 px.
                TextView textView = new TextView(holderEnv.activity);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, density*40);
                textView.setTextColor(0xff757575);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 0, 0, (int)(density*15));
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                String layoutContent = "";
                // Picture-only replies show a fixed image label instead of their content, and
                // mixed ones put that label before the text. A null type falls back to the plain
                // content; any other type leaves the empty string.
                if (child.commentContentType != null) {
                    switch (child.commentContentType) {
                        case WORD:
                            layoutContent = child.content;
                            break;
                        case PICTURE:
                            layoutContent = "[图片]";
                            break;
                        case MIXED:
                            layoutContent = "[图片]" +child.content;
                            break;
                    }
                } else {
                    layoutContent = child.content;
                }
                TextUtils2.setText(textView, getFormattedString(R.string.comment_reply_text, child.nickName, layoutContent));
                replyParent.addView(textView);
            }
        } else {
            // 隐藏
            replyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Every view is set on every bind because the holder is reused for different comments. The
     * order matters: the local-image branch later hides deleteButton and bottomOperationLayout
     * after they were shown earlier.
     */
    @Override
    public void setComment(CommentItemInfo comment) {
        super.setComment(comment);
        // Clearing the controller first drops the previous comment's avatar before the new url
        // loads.
        avatar.setController(null);
        DraweeUtils.setImageUrl(avatar,this.comment.portrait);
        nickname.setText(this.comment.nickName);
        // createTime is read as epoch milliseconds and formatted in the device time zone, giving
        // month and day without zero padding, padded hours and minutes, and no year.
        SimpleDateFormat formatter = new SimpleDateFormat("M-d HH:mm", Locale.ROOT);
        Date date = new Date(this.comment.createTime);// 时间戳
        String strDate = formatter.format(date);
        time.setText(strDate);
        // In listType 1, a reply with a named parent is shown through the comment_reply_content
        // format with that parent's nickname and is always visible. Otherwise the raw content is
        // shown, and it is hidden when empty.
        if (holderEnv.listType == 1 && comment.parentCommentInfo != null && !TextUtils.isEmpty(comment.parentCommentInfo.nickName)) {
            content.setText(getFormattedString(R.string.comment_reply_content, comment.parentCommentInfo.nickName, comment.content));
            this.content.setVisibility(View.VISIBLE);
        } else {
            content.setText(this.comment.content);
            this.content.setVisibility(TextUtils.isEmpty(this.comment.content) ? View.GONE : View.VISIBLE);
        }
        // Delete is offered only when userId equals AppConfig.currentUserId. TextUtils.equals also
        // counts two nulls as equal.
        deleteButton.setVisibility(TextUtils.equals(AppConfig.currentUserId, comment.userId)?View.VISIBLE:View.GONE);
        topTag.setVisibility(TextUtils.equals(comment.engine, "TOP") ? View.VISIBLE : View.GONE);
        if (holderEnv.listType == 0) {
            bottomOperationLayout.setVisibility(View.VISIBLE);
            // A zero reply or like count shows the text label instead of a number.
            commentCountNum.setText(comment.replyCount > 0 ? String.valueOf(comment.replyCount) : "评论");
            headerAssistNum.setText(comment.totalLikeCount > 0 ? String.valueOf(comment.totalLikeCount) : "赞");
            headerAssistIcon.setSelected(comment.likeStatus > 0);
            commentAssistNum.setText(comment.totalLikeCount > 0 ? String.valueOf(comment.totalLikeCount) : "赞");
            commentAssistIcon.setSelected(comment.likeStatus > 0);
        } else {
            bottomOperationLayout.setVisibility(View.GONE);
        }
        if (comment.imageInfoList != null && comment.imageInfoList.size() > 0) {
            ImageInfo imgInfo = comment.imageInfoList.get(0);
            // Only the first image is used. Each side is clamped to 600*density on its own, and a
            // 0 side becomes that maximum. With density 1.5, maxWidth is 900, so 1200x400 gets a
            // 900x400 box and 0x0 gets 900x900.
            int maxWidth = (int)(600*density);
            int width = imgInfo.width == 0 ? maxWidth:imgInfo.width;
            width = width>maxWidth?maxWidth:width;
            int height = imgInfo.height == 0 ? maxWidth:imgInfo.height;
            height = height>maxWidth?maxWidth:height;
            //调整图片显示大小
            imageLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
            params.width = width;
            params.height = height;
            imageLayout.setLayoutParams(params);
            boolean isWifi = NetworkMonitor.isWifi();
            // An http(s) url is a remote image that is already published; anything else is treated
            // as a local file path still being sent.
            if (imgInfo.url.startsWith("http") || imgInfo.url.startsWith("https")) {
                imageStatus.setVisibility(View.GONE);
                // The small thumbnail is loaded unless it is empty or the image is a GIF, in which
                // case the full url is loaded.
                if (TextUtils.isEmpty(imgInfo.small) || imgInfo.gif) {
                    DraweeUtils.setResizedImageUrl(itemImage,imgInfo.url,isWifi,width,height);
                } else {
                    DraweeUtils.setResizedImageUrl(itemImage,imgInfo.small,isWifi,width,height);
                }
                // GIF
                if (imgInfo.width > 100 && imgInfo.height > 100 && imgInfo.gif && !isWifi) {
                    gifStatus.setVisibility(View.VISIBLE);
                }else {
                    gifStatus.setVisibility(View.GONE);
                }
            } else {
                // While the image is local, the status overlay shows a spinner during publishing,
                // or the resend button once commentPublishFail is set. The overlay stays visible,
                // which blocks the row tap in onClick.
                deleteButton.setVisibility(View.GONE);
                bottomOperationLayout.setVisibility(View.GONE);
                gifStatus.setVisibility(View.GONE);
                imageStatus.setVisibility(View.VISIBLE);
                imageLoading.setVisibility(comment.commentPublishFail?View.GONE:View.VISIBLE);
                imageResend.setVisibility(comment.commentPublishFail?View.VISIBLE:View.GONE);
                DraweeUtils.setResizedImageUrl(itemImage,"file://" + imgInfo.url,isWifi,width,height);
            }
        }else {
            imageLayout.setVisibility(View.GONE);
        }
        // Reply previews appear only in listType 0; other lists always hide them.
        if (holderEnv.listType == 0) {
            bindReplies();
        } else {
            replyLayout.setVisibility(View.GONE);
        }
    }

    public void setDividerVisible(boolean use) {
        divider.setVisibility(use ? View.VISIBLE : View.GONE);
    }

    /**
     * Taps are told apart by the identity of the source view. The last branch covers the row
     * itself and the reply count bar, and fires only when the image layout or its status overlay
     * is hidden, so a local image still being sent is not clickable.
     */
    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            showDeleteDialog();
        } else if (v == headerAssistLayout || v == commentAssistLayout) {
            addLike(v == headerAssistLayout);
        } else if (v == imageResend) {
            // Resend switches the overlay back to the spinner before the comment is handed to the
            // listener.
            imageLoading.setVisibility(View.VISIBLE);
            imageResend.setVisibility(View.GONE);
            if (holderEnv.listener != null) {
                holderEnv.listener.onImageResend(comment);
            }
        } else if (imageLayout.getVisibility() != View.VISIBLE || imageStatus.getVisibility() != View.VISIBLE){
            if(holderEnv.listener != null) {
                // holderEnv.holder points at this row before the callback runs. The second
                // argument is true only for a tap on the reply count bar.
                holderEnv.holder = this;
                holderEnv.listener.onCommentClicked(comment, v == commentCountLayout);
            }
        }
    }

    /**
     * Always returns true, so a long press never also delivers a click. Hidden content does
     * nothing; otherwise the content is highlighted and a copy popup is placed at its screen
     * position shifted 200*density right and 190*density up (300 and 285 px at density 1.5).
     * Dismissing the popup clears the highlight, since color 0 is transparent. Copy puts
     * comment.content on the clipboard, not the displayed text, so a listType 1 reply is copied
     * without the parent's nickname.
     */
    @Override
    public boolean onLongClick(View v) {
        if (content.getVisibility() != View.VISIBLE)
            return true;
        content.setBackgroundColor(0xffe2edfa);
        final int[] location = new int[2];
        content.getLocationOnScreen(location);
        TextView textView = new TextView(holderEnv.activity);
        textView.setBackgroundResource(R.drawable.comment_copy_popup);
        textView.setTextColor(0xff5d6479);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40*density);
        textView.setText("复制");
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(0, (int)(30*density), 0, 0);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final Dialog dialog = new Dialog(holderEnv.activity, com.teldalin.dream.utils.R.style.Theme_Dialog_White);

        dialog.setContentView(textView);
        dialog.setOwnerActivity(holderEnv.activity);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
        layoutParams.x = location[0] + (int)(200*density);
        layoutParams.y = location[1] - (int)(190*density);
        dialog.show();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardUtil.copyToClipboard(holderEnv.activity,comment.content);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                content.setBackgroundColor(0);
            }
        });
        dialog.show();
        return true;
    }


}
