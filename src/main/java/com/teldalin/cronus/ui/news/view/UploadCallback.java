/*
 * Carries the upload of ImageEditActivity's edited picture through two requests. When the token
 * arrives, onSuccess writes a multipart body of one JPEG part by hand and posts it to token.url,
 * with Sent as the callback. Sent passes a failure or a non-success reply to onFailure, so a retry
 * starts over from the token. A null progressDialog marks a cancelled upload, and both paths then
 * stop. On success the bitmap goes through CreditStore rather than the intent, and
 * ImageShareActivity opens with the editor's extras.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.teldalin.cronus.bean.Constant;
import com.teldalin.cronus.bean.auth.ImageToken;
import com.teldalin.cronus.remote.HttpResponse;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.util.CreditStore;
import com.teldalin.cronus.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Uploads ImageEditActivity's edited picture: with the upload token, the JPEG goes to the token's
 * url as the multipart part "file". Then the picture (CreditStore) and its url go to
 * ImageShareActivity, with the editor's extras and the theme's id. A failure tries again while
 * retriesLeft allows; a cancelled upload (the dialog is gone) does nothing more.
 */
class UploadCallback implements RemoteCall.Callback<ImageToken> {

    private final ImageEditActivity activity;
    private final Bitmap bitmap;
    /**
     * The retries left after this attempt, which is 0 on the last try.
     */
    private final int retriesLeft;

    UploadCallback(ImageEditActivity activity, Bitmap bitmap, int retriesLeft) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.retriesLeft = retriesLeft;
    }

    @Override
    public void onSuccess(ImageToken token, Object attached) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The boundary in head and tail must match, and the tail's closing form ends with "--".
        byte[] head = ("--*****\r\nContent-Disposition: form-data; name=\"file\"; filename=\"image.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        body.write(head, 0, head.length);
        // The JPEG is written at quality 90 straight into the body, between the head and the tail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, body);
        byte[] tail = "\r\n--*****--\r\n".getBytes(StandardCharsets.UTF_8);
        body.write(tail, 0, tail.length);
        new RemoteCall<>(token.url, body.toByteArray(), true, HttpResponse.class, new Sent());
    }

    @Override
    public void onFailure(int code, String message) {
        // A missing dialog means the user cancelled, so there is no retry and no toast.
        if (activity.progressDialog == null) {
            return;
        }
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
        // With retriesLeft 1, upload runs again with 0, and a second failure then shows the toast.
        if (retriesLeft > 0) {
            activity.upload(bitmap, retriesLeft - 1);
        } else {
            ToastUtil.show(activity, "图片上传失败，请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * The upload's answer: data is the picture's url.
     */
    private class Sent implements RemoteCall.Callback<HttpResponse> {
        @Override
        public void onSuccess(HttpResponse reply, Object attached) {
            // A null reply counts as STATUS_FAILURE, and both cases go through the retry logic.
            if (reply == null || reply.code != Constant.STATUS_SUCCESS) {
                UploadCallback.this.onFailure(reply == null ? Constant.STATUS_FAILURE : reply.code, null);
                return;
            }
            // The cancel check comes after the status check, so a cancelled upload with a bad
            // reply is still stopped in onFailure.
            if (activity.progressDialog == null) {
                return;
            }
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
            activity.imageUrl = String.valueOf(reply.data);
            // The bitmap is stored in CreditStore for the next screen, and only its url goes in
            // the intent.
            CreditStore.setEditImage(bitmap);
            // Copying the editor's intent carries over its extras, such as newsId, and changes
            // only the target class.
            Intent intent = new Intent(activity.getIntent());
            intent.setClass(activity, ImageShareActivity.class);
            // The theme id comes from activity.themes at selectedIndex, which must be in range.
            intent.putExtra("themeId", activity.themes[activity.selectedIndex].id);
            intent.putExtra("imageUrl", activity.imageUrl);
            activity.startActivity(intent);
        }

        @Override
        public void onFailure(int code, String message) {
            UploadCallback.this.onFailure(code, message);
        }
    }
}
