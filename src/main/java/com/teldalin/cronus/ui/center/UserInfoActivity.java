/*
 * Edits the signed-in user's profile. initData takes the user from UserManager and normalizes its
 * empty fields, and initView fills the form from it. Nickname, gender, age and profession stay on
 * screen until Save sends them through NetworkApi.updateUserInfo. The avatar travels on its own
 * path: the system picker returns a Uri, the image is copied to the cache and uploaded at once,
 * and the review label or resend button shows the outcome. Age and profession come back from
 * UserExtraActivity through onActivityResult. onBackPressed compares the form with the values
 * loaded at start and asks before discarding any change.
 */
package com.teldalin.cronus.ui.center;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.image.DraweeUtils;
import app.util.ClipboardUtil;
import app.util.ToastUtils;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.cronus.utils.DialogUtils;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.user.UserInfo;
import com.teldalin.dream.widget.base.LoadingDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;

public class UserInfoActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Slot 0 holds the save request and slot 1 the avatar upload. Each callback nulls its own
     * slot, and onDestroy disposes whatever is still live.
     */
    private io.reactivex.disposables.Disposable[] disposables = new io.reactivex.disposables.Disposable[2];

    /**
     * Save and upload share this field, so only the dialog shown last is the one that gets
     * dismissed.
     */
    private LoadingDialog loadingDialog;

    private UserInfo userInfo;
    /**
     * defaultPortrait is copied in initData and shownNickname is captured at the end of initView;
     * onBackPressed compares against both.
     */
    private String avatarPath, defaultPortrait, shownNickname;

    private SimpleDraweeView avatarView;
    private View auditingAvatarText;
    private View genderBoy, genderGirl;
    private EditText nicknameEdit;
    private TextView ageText, professionText;
    private TextView phoneText;

    /**
     * The picked image is copied to a file of the app's own, which is uploaded.
     */
    private void onAvatarPicked(Uri uri) {
        // The file name is fixed, so each pick overwrites the previous copy. Both streams are
        // closed by try-with-resources. On any failure nothing is uploaded and avatarPath keeps
        // its earlier value.
        File file = new File(getCacheDir(), "avatar");
        try (InputStream in = getContentResolver().openInputStream(uri); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(Okio.source(in));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The path is kept so the resend button can upload the same file again.
        avatarPath = file.getAbsolutePath();
        uploadAvatar();
    }

    /**
     * An uploaded avatar is under review; a failed one offers to send it again.
     */
    private void handleAvatarResult(Messages.USER_INFO result, HttpError error) {
        // error is not read here: a null result or null data both count as a failure and show the
        // resend button.
        disposables[1] = null;
        boolean uploaded = result != null && result.data != null;
        if (uploaded) {
            UserManager.updateUser(result.data);
        }
        setAvatarUploaded(uploaded);
    }

    /**
     * Sends the edited nickname, gender, age and profession; once saved the screen closes.
     */
    private void saveUserInfo() {
        // The form values are written into the object returned by UserManager.getUser() before it
        // is sent. Gender maps boy to 'M', girl to 'F' and neither to 'U'.
        UserInfo user = UserManager.getUser();
        user.nickName = nicknameEdit.getText().toString().trim();
        user.sex = genderBoy.isSelected() ? 'M' : genderGirl.isSelected() ? 'F' : 'U';
        user.ageGroup = ageText.getText().toString().trim();
        user.profession = professionText.getText().toString().trim();
        // This dialog cannot be cancelled, so it stays until the callback dismisses it.
        loadingDialog = LoadingDialog.show(this, false, null);
        disposables[0] = NetworkApi.updateUserInfo(user, (result, error) -> {
            disposables[0] = null;
            loadingDialog.dismiss();
            if (result != null && result.data != null) {
                UserManager.updateUser(result.data);
                ToastUtils.showToast(this, "保存成功", Toast.LENGTH_SHORT);
                finish();
            } else {
                // If a result came back without data, its server message is shown; if there is no
                // result at all, a generic failure text is shown.
                ToastUtils.showToast(this, result != null ? result.message : "保存失败", Toast.LENGTH_SHORT);
            }
        });
    }

    private void uploadAvatar() {
        // Until an image has been copied there is no path, so resend does nothing.
        if (TextUtils.isEmpty(avatarPath)) {
            return;
        }
        // The local file is previewed right away, before the upload finishes.
        DraweeUtils.setImageUrl(avatarView, "file://" + avatarPath);
        disposables[1] = NetworkApi.uploadAvatar(avatarPath, (result, error) -> handleAvatarResult(result, error));
        // Unlike the save dialog this one can be cancelled. Cancelling disposes the upload and
        // shows the resend button, the same as a failure.
        loadingDialog = LoadingDialog.show(this, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (disposables[1] != null && !disposables[1].isDisposed()) {
                    disposables[1].dispose();
                    disposables[1] = null;
                }
                setAvatarUploaded(false);
            }
        });
    }

    private void setAvatarUploaded(boolean uploaded) {
        // Both the cancel listener and the result callback can land here; the null check means
        // only the first call dismisses the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (uploaded) {
            auditingAvatarText.setVisibility(View.VISIBLE);
            findViewById(R.id.user_avatar_resend).setVisibility(View.GONE);
        } else {
            auditingAvatarText.setVisibility(View.GONE);
            findViewById(R.id.user_avatar_resend).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The same mapping as saveUserInfo, so an untouched gender compares equal to the 'U'
        // normalized in initData.
        char sex = genderBoy.isSelected() ? 'M' : genderGirl.isSelected() ? 'F' : 'U';
        String nickname = nicknameEdit.getText().toString().trim();
        String age = ageText.getText().toString().trim();
        String profession = professionText.getText().toString().trim();
        // Any difference among the five values opens a confirm dialog. Only the positive button
        // leaves, and the edits are discarded; any other choice keeps the screen open.
        if (TextUtils.equals(userInfo.defaultPortrait, defaultPortrait)
                && TextUtils.equals(shownNickname, nickname) && userInfo.sex == sex
                && TextUtils.equals(userInfo.ageGroup, age) && TextUtils.equals(userInfo.profession, profession)) {
            super.onBackPressed();
        } else {
            DialogUtils.showTwoButtonDialog(this, getString(R.string.user_info_editor),
                    getString(R.string.select_confirm_text), getString(R.string.select_cancel_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                UserInfoActivity.super.onBackPressed();
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // The bundle is filled only by the picker and phone-binding branches.
        Bundle bundle = new Bundle();
        if (view.getId() == R.id.img_title_back) {
            onBackPressed();

        } else if (view.getId() == R.id.text_title_edit) {
            saveUserInfo();

        } else if (view.getId() == R.id.center_user_avatar) {
            // 选择头像图片
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1006);

        } else if (view.getId() == R.id.user_avatar_resend) {
            uploadAvatar();

        } else if (view.getId() == R.id.nickname_clear_icon) {
            nicknameEdit.getText().clear();

        } else if (view.getId() == R.id.user_gender_boy) {
            genderBoy.setSelected(true);
            genderGirl.setSelected(false);

        } else if (view.getId() == R.id.user_gender_girl) {
            genderBoy.setSelected(false);
            genderGirl.setSelected(true);

        } else if (view.getId() == R.id.user_age_text) {
            bundle.putInt(UserExtraActivity.EXTRA_SET_TYPE, UserExtraActivity.TYPE_AGE);
            // The picker marks the stored value, not the on-screen text. So after choosing a new
            // age without saving, reopening the picker highlights the old one.
            bundle.putString(UserExtraActivity.EXTRA_SET_TEXT, userInfo.ageGroup);
            startActivityForResultWithBundleAnim(UserExtraActivity.class,
                    1003, bundle, 0, 0);

        } else if (view.getId() == R.id.user_profession_text) {
            bundle.putInt(UserExtraActivity.EXTRA_SET_TYPE, UserExtraActivity.TYPE_PROFESSION);
            bundle.putString(UserExtraActivity.EXTRA_SET_TEXT, userInfo.profession);
            startActivityForResultWithBundleAnim(UserExtraActivity.class,
                    1004, bundle, 0, 0);

        } else if (view.getId() == R.id.user_bind_phone) {
            // Phone binding runs through RegisterActivity under request code 1005.
            bundle.putInt(RegisterActivity.REGISTER_TYPE_KEY, RegisterActivity.TYPE_BIND_PHONE);
            startActivityForResultWithBundleAnim(RegisterActivity.class,
                    1005, bundle, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped. UserExtraActivity always answers RESULT_OK, so its
        // returns always pass this check.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request codes: 1003 is age, 1004 is profession, 1005 is phone binding and 1006 is the
        // image pick. A missing or empty text leaves the age or profession label as it was.
        String text = data == null ? null : data.getStringExtra(UserExtraActivity.EXTRA_SET_TEXT);
        if (requestCode == 1003 && !TextUtils.isEmpty(text)) {
            ageText.setText(text);
        } else if (requestCode == 1004 && !TextUtils.isEmpty(text)) {
            professionText.setText(text);
        } else if (requestCode == 1005) {
            // 绑定了手机号
            userInfo.mobile = UserManager.getUser().mobile;
            // The bound number is reread from UserManager and shown masked, and the bind button is
            // hidden.
            phoneText.setText(ClipboardUtil.maskPhone(userInfo.mobile));
            findViewById(R.id.user_bind_phone).setVisibility(View.GONE);
        } else if (requestCode == 1006 && data != null && data.getData() != null) {
            onAvatarPicked(data.getData());
        }
    }

    @Override
    public void onDestroy() {
        // Disposing here keeps pending callbacks from touching dialogs and views after the
        // activity is destroyed.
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
        // Nulls become "" because onBackPressed compares these fields with trimmed view text,
        // which is never null.
        userInfo.ageGroup = userInfo.ageGroup == null ? "" : userInfo.ageGroup;
        userInfo.profession = userInfo.profession == null ? "" : userInfo.profession;
        // Any other value shows no gender selected, which onBackPressed reads as 'U'.
        if (userInfo.sex != 'M' && userInfo.sex != 'F') {
            // Only 'M' and 'F' are kept.
            userInfo.sex = 'U';
        }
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

        // Logged-in users see their masked phone and no bind button; otherwise only the bind
        // button gets a listener.
        if (UserManager.isLoggedIn()) {
            phoneText.setText(ClipboardUtil.maskPhone(userInfo.mobile));
            findViewById(R.id.user_bind_phone).setVisibility(View.GONE);
        } else {
            findViewById(R.id.user_bind_phone).setOnClickListener(this);
        }

        // The same rule as CenterFragment: a non-empty defaultPortrait that differs from portrait
        // is shown with the review label.
        boolean showAvatarAuditing = !TextUtils.isEmpty(userInfo.defaultPortrait)
                && !TextUtils.equals(userInfo.portrait, userInfo.defaultPortrait);
        DraweeUtils.setImageUrl(avatarView, showAvatarAuditing ? userInfo.defaultPortrait : userInfo.portrait);
        auditingAvatarText.setVisibility(showAvatarAuditing ? View.VISIBLE : View.GONE);

        // While the name is under review, the field shows defaultNickName and cannot be focused by
        // touch. The clear icon is hidden and no length filter is set.
        if (!TextUtils.isEmpty(userInfo.defaultNickName) && !TextUtils.equals(userInfo.nickName, userInfo.defaultNickName)) {
            nicknameEdit.setFocusableInTouchMode(false);
            nicknameEdit.setText(userInfo.defaultNickName);
            nicknameEdit.setHint("");
            findViewById(R.id.nickname_clear_icon).setVisibility(View.GONE);
            findViewById(R.id.user_nickname_auditing).setVisibility(View.VISIBLE);

        } else {
            // Otherwise the name is cut to 11 characters, so a 15-character name shows its first
            // 11. The filter then keeps edits within 11, and the cursor is placed at the end.
            String nickname = userInfo.nickName != null && userInfo.nickName.length() > 11
                    ? userInfo.nickName.substring(0, 11) : userInfo.nickName;
            nicknameEdit.setText(nickname);
            nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            nicknameEdit.setSelection(nickname == null ? 0 : nickname.length());
        }
        // Snapshot used by onBackPressed to detect a nickname change.
        shownNickname = nicknameEdit.getText().toString().trim();

        // 'U' selects neither gender view.
        if (userInfo.sex == 'M') {
            genderBoy.setSelected(true);
        } else if (userInfo.sex == 'F') {
            genderGirl.setSelected(true);
        }
        // Empty values leave whatever text the layout shows.
        if (!TextUtils.isEmpty(userInfo.ageGroup)) {
            ageText.setText(userInfo.ageGroup);
        }
        if (!TextUtils.isEmpty(userInfo.profession)) {
            professionText.setText(userInfo.profession);
        }
    }
}
