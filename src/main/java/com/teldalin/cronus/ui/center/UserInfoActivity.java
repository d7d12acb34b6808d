package com.teldalin.cronus.ui.center;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.image.DraweeUtils;
import app.util.ClipboardUtil;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.cronus.utils.DialogUtils;
import com.teldalin.dream.network.model.user.UserInfo;
import com.teldalin.dream.widget.base.LoadingDialog;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Profile editing screen. Leaving with unsaved differences asks for confirmation first.
 */
public class UserInfoActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Slot 1 holds the avatar upload. Both slots are disposed in onDestroy.
     */
    private io.reactivex.disposables.Disposable[] disposables = new io.reactivex.disposables.Disposable[2];

    private LoadingDialog loadingDialog;

    private UserInfo userInfo;
    private String avatarPath, defaultPortrait;

    private SimpleDraweeView avatarView;
    private View auditingAvatarText;
    private View genderBoy, genderGirl;
    private EditText nicknameEdit;
    private TextView ageText, professionText;
    private TextView phoneText;

    /**
     * Does nothing without a local avatar path. Otherwise it previews the file first, then shows a
     * cancelable loading dialog.
     */
    private void uploadAvatar() {
        if (TextUtils.isEmpty(avatarPath)) {
            return;
        }
        DraweeUtils.setImageUrl(avatarView, "file://" + avatarPath);
        loadingDialog = LoadingDialog.show(this, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling drops the pending upload so it cannot report back. The slot is nulled
                // so onDestroy skips it.
                if (disposables[1] != null && !disposables[1].isDisposed()) {
                    disposables[1].dispose();
                    disposables[1] = null;
                }
                setAvatarUploading(false);
            }
        });
    }

    /**
     * Any loading dialog is dismissed first, whichever state is set.
     */
    private void setAvatarUploading(boolean uploading) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (uploading) {
            auditingAvatarText.setVisibility(View.VISIBLE);
            findViewById(R.id.user_avatar_resend).setVisibility(View.GONE);
        } else {
            auditingAvatarText.setVisibility(View.GONE);
            findViewById(R.id.user_avatar_resend).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // 'U' when neither gender is selected, to match userInfo.sex values other than 'M' or 'F'.
        char sex = genderBoy.isSelected() ? 'M' : genderGirl.isSelected() ? 'F' : 'U';
        String nickname = nicknameEdit.getText().toString().trim();
        String age = ageText.getText().toString().trim();
        String profession = professionText.getText().toString().trim();
        // Leaves silently only if every field still equals what was loaded. Age and profession
        // were turned from null into "" in initData so they compare equal to empty TextView text.
        if (TextUtils.equals(userInfo.defaultPortrait, defaultPortrait)
                && TextUtils.equals(userInfo.defaultNickName, nickname) && userInfo.sex == sex
                && TextUtils.equals(userInfo.ageGroup, age) && TextUtils.equals(userInfo.profession, profession)) {
            super.onBackPressed();
        } else {
            DialogUtils.showTwoButtonDialog(this, getString(R.string.user_info_editor),
                    getString(R.string.select_confirm_text), getString(R.string.select_cancel_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Calls super directly, because calling onBackPressed() here would
                                // run the change check and show the dialog again.
                                UserInfoActivity.super.onBackPressed();
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // A fresh bundle on each click, filled only by the branches that launch a screen.
        Bundle bundle = new Bundle();
        if (view.getId() == R.id.img_title_back) {
            onBackPressed();

        } else if (view.getId() == R.id.text_title_edit || view.getId() == R.id.center_user_avatar) {
            // 保存与头像点击不做处理

        } else if (view.getId() == R.id.user_avatar_resend) {
            uploadAvatar();

        } else if (view.getId() == R.id.nickname_clear_icon) {
            nicknameEdit.getText().clear();

        } else if (view.getId() == R.id.user_gender_boy) {
            // The two gender views are kept mutually exclusive.
            genderBoy.setSelected(true);
            genderGirl.setSelected(false);

        } else if (view.getId() == R.id.user_gender_girl) {
            genderBoy.setSelected(false);
            genderGirl.setSelected(true);

        } else if (view.getId() == R.id.user_age_text) {
            bundle.putInt(UserExtraActivity.EXTRA_SET_TYPE, UserExtraActivity.TYPE_AGE);
            bundle.putString(UserExtraActivity.EXTRA_SET_TEXT, userInfo.ageGroup);
            // Request codes 1003 and 1004 tell age and profession results apart. UserExtraActivity
            // always answers RESULT_OK with the text.
            startActivityForResultWithBundleAnim(UserExtraActivity.class,
                    1003, bundle, 0, 0);

        } else if (view.getId() == R.id.user_profession_text) {
            bundle.putInt(UserExtraActivity.EXTRA_SET_TYPE, UserExtraActivity.TYPE_PROFESSION);
            bundle.putString(UserExtraActivity.EXTRA_SET_TEXT, userInfo.profession);
            startActivityForResultWithBundleAnim(UserExtraActivity.class,
                    1004, bundle, 0, 0);

        } else if (view.getId() == R.id.user_bind_phone) {
            // This row has a click listener only when the user is not logged in; see initView.
            bundle.putInt("registerType", 2);
            startActivityForResultWithBundleAnim(RegisterActivity.class,
                    1005, bundle, 0, 0);
        }
    }

    @Override
    public void onDestroy() {
        // Disposes any running work so its callbacks do not reach a destroyed activity.
        for (int i = 0; i < disposables.length; i++) {
            if (disposables[i] != null && !disposables[i].isDisposed()) {
                disposables[i].dispose();
                disposables[i] = null;
            }
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        userInfo = UserManager.getUser();
        // Null becomes "" so the comparisons in onBackPressed match empty TextView text.
        userInfo.ageGroup = userInfo.ageGroup == null ? "" : userInfo.ageGroup;
        userInfo.profession = userInfo.profession == null ? "" : userInfo.profession;
        // Snapshot used by onBackPressed to detect an avatar change.
        defaultPortrait = userInfo.defaultPortrait;
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.text_title_word)).setText("个人信息");
        TextView editTv = (TextView) findViewById(R.id.text_title_edit);
        editTv.setVisibility(View.VISIBLE);
        editTv.setOnClickListener(this);
        editTv.setText("保存");

        avatarView = (SimpleDraweeView) findViewById(R.id.center_user_avatar);
        auditingAvatarText = findViewById(R.id.auditing_avatar_text);
        nicknameEdit = (EditText) findViewById(R.id.user_nickname);
        genderBoy = findViewById(R.id.user_gender_boy);
        genderGirl = findViewById(R.id.user_gender_girl);
        ageText = (TextView) findViewById(R.id.user_age_text);
        professionText = (TextView) findViewById(R.id.user_profession_text);
        phoneText = (TextView) findViewById(R.id.user_phone_text);

        avatarView.setOnClickListener(this);
        genderBoy.setOnClickListener(this);
        genderGirl.setOnClickListener(this);
        ageText.setOnClickListener(this);
        professionText.setOnClickListener(this);
        findViewById(R.id.user_avatar_resend).setOnClickListener(this);
        findViewById(R.id.nickname_clear_icon).setOnClickListener(this);

        if (UserManager.isLoggedIn()) {
            phoneText.setText(ClipboardUtil.maskPhone(userInfo.mobile));
            findViewById(R.id.user_bind_phone).setVisibility(View.GONE);
        } else {
            findViewById(R.id.user_bind_phone).setOnClickListener(this);
        }

        // A non-empty defaultPortrait that differs from portrait is shown along with the auditing
        // label.
        boolean showAvatarAuditing = !TextUtils.isEmpty(userInfo.defaultPortrait)
                && !TextUtils.equals(userInfo.portrait, userInfo.defaultPortrait);
        DraweeUtils.setImageUrl(avatarView, showAvatarAuditing ? userInfo.defaultPortrait : userInfo.portrait);
        auditingAvatarText.setVisibility(showAvatarAuditing ? View.VISIBLE : View.GONE);

        // A nickname under review is shown read-only, with no clear icon and no hint.
        if (!TextUtils.isEmpty(userInfo.defaultNickName) && !TextUtils.equals(userInfo.nickName, userInfo.defaultNickName)) {
            nicknameEdit.setFocusableInTouchMode(false);
            nicknameEdit.setText(userInfo.defaultNickName);
            nicknameEdit.setHint("");
            findViewById(R.id.nickname_clear_icon).setVisibility(View.GONE);
            findViewById(R.id.user_nickname_auditing).setVisibility(View.VISIBLE);

        } else {
            // Trimmed to the same 11-character limit as the input filter; for example, a
            // 14-character name shows its first 11.
            String nickname = userInfo.nickName != null && userInfo.nickName.length() > 11
                    ? userInfo.nickName.substring(0, 11) : userInfo.nickName;
            nicknameEdit.setText(nickname);
            nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            // Puts the cursor at the end; a null nickname puts it at 0.
            nicknameEdit.setSelection(nickname == null ? 0 : nickname.length());
        }

        // Any other value leaves both gender views unselected.
        if (userInfo.sex == 'M') {
            genderBoy.setSelected(true);
        } else if (userInfo.sex == 'F') {
            genderGirl.setSelected(true);
        }
        // An empty value keeps the layout's default text.
        if (!TextUtils.isEmpty(userInfo.ageGroup)) {
            ageText.setText(userInfo.ageGroup);
        }
        if (!TextUtils.isEmpty(userInfo.profession)) {
            professionText.setText(userInfo.profession);
        }
    }
}
