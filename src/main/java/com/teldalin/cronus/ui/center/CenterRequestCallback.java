/*
 * Fills the user centre's name and portrait from the user the server returns.
 */
package com.teldalin.cronus.ui.center;

import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldalin.cronus.R;
import com.teldalin.cronus.bean.user.UserInfo;
import com.teldalin.cronus.remote.RemoteCall;

import app.image.DraweeUtils;

/**
 * The signed-in user as the server has it: the user centre shows its name and portrait.
 */
class CenterRequestCallback implements RemoteCall.Callback<UserInfo> {

    private final CenterActivity activity;

    CenterRequestCallback(CenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfo user, Object attached) {
        // A guest changes nothing, leaving whatever the screen already shows.
        if (user.userType == UserInfo.UserType.GUEST) {
            return;
        }
        // Empty values are skipped, so they never blank out a name or picture already shown.
        if (!TextUtils.isEmpty(user.nickName)) {
            ((TextView) activity.findViewById(R.id.txt_center_username)).setText(user.nickName);
        }
        if (!TextUtils.isEmpty(user.portrait)) {
            DraweeUtils.setImageUrl((SimpleDraweeView) activity.findViewById(R.id.img_center_photo), user.portrait);
        }
    }

    /**
     * A failure keeps the screen as it is.
     */
    @Override
    public void onFailure(int code, String message) {
    }
}
