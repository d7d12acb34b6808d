/*
 * Login screen that signs a user in either with a phone number and password or through a
 * third-party platform, and hands RESULT_OK back to the screen that opened it on success. Both
 * paths show a cancellable LoadingDialog, keep the pending network call in loginRequest, and end
 * in handleLoginResult, which stores the user through UserManager or passes failures to
 * handleLoginError. The register and reset-password screens are started for a result, and a
 * RESULT_OK from them also closes this screen with RESULT_OK. onDestroy dismisses the dialog and
 * disposes any request still pending.
 */
package com.teldalin.cronus.ui.center;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.user.PartnerLoginInfo;
import com.teldalin.dream.social.ResultCallback;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.social.bean.SLoginInfo;
import com.teldalin.dream.utils.network.NetworkMonitor;
import com.teldalin.dream.widget.R;
import com.teldalin.dream.widget.base.LoadingDialog;

import io.reactivex.disposables.Disposable;

import app.util.TextUtils2;
import app.util.ToastUtils;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initView; login reads both fields, so they must be set before any click arrives.
     */
    private EditText phoneEdit = null;
    private EditText pwdEdit = null;

    /**
     * The one pending login call, shared by the password and third-party paths; it is set back to
     * null on a result, on dialog cancel and in onDestroy, so a non-null, undisposed value means a
     * reply may still come.
     */
    private Disposable loginRequest = null;
    /**
     * Progress dialog for whichever login is running; each result path dismisses it and sets it
     * back to null.
     */
    private Dialog loadingDialog = null;

    /**
     * 简单手机号校验
     */
    private boolean isValidPhone(String phone) {
        // String.matches must match the whole string, so this accepts exactly 11 digits starting
        // with 1: "13800000000" passes, while the 10-digit "1380000000" and "23800000000" fail.
        return phone.matches("^1[0-9]{10}");
    }

    /**
     * Cancel listener for the third-party dialog: it disposes the partner login once one has
     * started and clears the field so later null checks see no request.
     */
    private void cancelLoginRequest(DialogInterface dialog) {
        if (loginRequest != null && !loginRequest.isDisposed()) {
            loginRequest.dispose();
            loginRequest = null;
        }
    }

    /**
     * Copies the platform's profile into a PartnerLoginInfo, with openid filling both openId and
     * partnerUId, and starts the partner login; platformId is the same 0, 1 or 2 index that
     * onClick passed to thirdPartyLogin.
     */
    private void handleThirdPartyInfo(SLoginInfo info, int platformId) {
        PartnerLoginInfo partnerLoginInfo = new PartnerLoginInfo();
        partnerLoginInfo.accessToken = info.access_token;
        partnerLoginInfo.expireTime = info.expires_in;
        partnerLoginInfo.openId = info.openid;
        partnerLoginInfo.partnerUId = info.openid;
        partnerLoginInfo.portrait = info.avatar;
        // 截取昵称字数
        if (!TextUtils.isEmpty(info.nickname) && info.nickname.length() > 11) {
            partnerLoginInfo.nickName = info.nickname.substring(0, 11);
        } else {
            partnerLoginInfo.nickName = info.nickname;
        }
        // platformId is used as an array index, so it must be within SocialSdk.PLATFORM_CODES.
        partnerLoginInfo.partnerTypeId = SocialSdk.PLATFORM_CODES[platformId];
        // The dialog opened in thirdPartyLogin stays up until this reply reaches
        // handleLoginResult.
        loginRequest = NetworkApi.partnerLogin(partnerLoginInfo, (result, error) -> handleLoginResult(result, error));
    }

    /**
     * A user in the reply logs in and returns RESULT_OK to the screen that asked; anything else
     * goes to handleLoginError.
     */
    private void handleLoginResult(Messages.USER_INFO result, HttpError error) {
        // Cleared first so a later cancel or onDestroy does not dispose a call that has already
        // answered.
        loginRequest = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Success needs both a reply and its data; a reply with null data counts as a failure even
        // without an HttpError.
        if (result != null && result.data != null) {
            UserManager.login(result.data);
            // The result is set before finish so the calling screen receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else {
            handleLoginError(result, error);
        }
    }

    /**
     * 登录
     */
    private void login() {
        // 数据检验
        final String phone = phoneEdit.getText().toString().trim();
        // The password is not trimmed as the phone is, so leading or trailing spaces stay part of
        // it.
        String pwd = pwdEdit.getText().toString();
        // Checks run in order: empty phone, phone format, empty password, then connectivity; the
        // first that fails shows a toast and returns before any dialog or request.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "请输入手机号", Toast.LENGTH_SHORT);
            return;
        }
        if (!isValidPhone(phone)) {
            ToastUtils.showToast(this, "请输入有效的手机号", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(this, "请输入密码", Toast.LENGTH_SHORT);
            return;
        }

        // Checked before the dialog appears, so an offline tap shows only a toast and starts no
        // request.
        if (!NetworkMonitor.isConnected()) {
            ToastUtils.showContextToastResource(this, R.string.network_fail_msg, Toast.LENGTH_SHORT);
            return;
        }
        // Cancelling this dialog disposes the pending login and clears loginRequest.
        loadingDialog = LoadingDialog.show(this, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (loginRequest != null && !loginRequest.isDisposed()) {
                    loginRequest.dispose();
                    loginRequest = null;
                }
            }
        });
        // The reply goes to handleLoginResult, which also dismisses the dialog shown above.
        loginRequest = NetworkApi.login(phone, pwd, (result, error) -> handleLoginResult(result, error));
    }

    /**
     * 打开注册页面
     */
    private void openRegister(int type) {
        // RegisterActivity reads the type from REGISTER_TYPE_KEY; its result comes back through
        // onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putInt(RegisterActivity.REGISTER_TYPE_KEY, type);
        startActivityForResultWithBundleAnim(RegisterActivity.class, 0, bundle, 0, 0);
    }

    /**
     * 第三方登录
     */
    private void thirdPartyLogin(final int type) {
        // Checked before the dialog and the SDK call, so an offline tap opens neither.
        if (!NetworkMonitor.isConnected()) {
            ToastUtils.showToast(this, getString(R.string.network_fail_msg), Toast.LENGTH_SHORT);
            return;
        }
        // loginRequest is only set once handleThirdPartyInfo runs, so cancelling while the
        // platform is still authorising only closes the dialog.
        loadingDialog = LoadingDialog.show(this, true, (dialog) -> cancelLoginRequest(dialog));
        SocialSdk.login(this, type, new ResultCallback() {
            @Override
            public void onResult(Object o, int flag) {
                // Anything that is not an SLoginInfo, null included, closes the dialog; the two
                // flags named below get a toast, and any other flag closes silently.
                if (o == null || !(o instanceof SLoginInfo)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // 取消授权
                    if (flag == -1002) {
                        ToastUtils.showToast(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT);
                    } else if (flag == -1001) {
                        // 授权失败
                        ToastUtils.showToast(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT);
                    }
                    return;
                }
                // type is the same index that was passed to SocialSdk.login.
                handleThirdPartyInfo((SLoginInfo) o, type);
            }
        });
    }

    /**
     * A server reply whose code is neither 10000 nor 10001 shows the server's own message;
     * otherwise, if there is no reply or it has no data, the HttpError picks the text:
     * NETWORK_ERROR and TIMEOUT have their own strings and any other value shows the service
     * failure string. A reply with code 10000 or 10001 and non-null data shows nothing.
     */
    private void handleLoginError(Messages.RespInfo error, HttpError errCode) {
        if (error != null && error.code != 10000 && error.code != 10001) {
            ToastUtils.showToast(this, error.message, Toast.LENGTH_SHORT);
            return;
        }

        if (error == null || error.data == null) {
            switch (errCode) {
                case NETWORK_ERROR: {
                    ToastUtils.showContextToastResource(this, R.string.network_fail_msg, Toast.LENGTH_SHORT);
                }
                break;
                case TIMEOUT: {
                    ToastUtils.showContextToastResource(this, R.string.timeout_fail_msg, Toast.LENGTH_SHORT);
                }
                break;
                default: {
                    ToastUtils.showContextToastResource(this, R.string.service_fail_msg, Toast.LENGTH_SHORT);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功了，或者密码找回成功了
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The QQ, WeChat and Weibo icons pass platform indexes 0, 1 and 2, which later index
        // SocialSdk.PLATFORM_CODES.
        if (v.getId() == com.teldalin.cronus.R.id.img_title_back) {
            finish();
        } else if (v.getId() == com.teldalin.cronus.R.id.login_button) {
            login();
        } else if (v.getId() == com.teldalin.cronus.R.id.login_img_qq) {
            thirdPartyLogin(0);
        } else if (v.getId() == com.teldalin.cronus.R.id.login_img_wx) {
            thirdPartyLogin(1);
        } else if (v.getId() == com.teldalin.cronus.R.id.login_img_wb) {
            thirdPartyLogin(2);
        } else if (v.getId() == com.teldalin.cronus.R.id.login_txt_forget) {
            openRegister(RegisterActivity.TYPE_RESET_PASSWORD);
        } else if (v.getId() == com.teldalin.cronus.R.id.login_txt_reg) {
            openRegister(RegisterActivity.TYPE_REGISTER);
        }
    }

    @Override
    public void onDestroy() {
        // Dialog and request are released before super.onDestroy so no later reply touches a
        // destroyed screen's dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (loginRequest != null && !loginRequest.isDisposed()) {
            loginRequest.dispose();
            loginRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child view consumed reach here; a press then hides the keyboard if an
        // EditText has focus, and false leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return com.teldalin.cronus.R.layout.activity_login;
    }

    /**
     * This screen reads no intent extras.
     */
    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    protected void initView() {
        findViewById(com.teldalin.cronus.R.id.img_title_back).setOnClickListener(this);
        ((TextView) findViewById(com.teldalin.cronus.R.id.text_title_word)).setText("登录");

        phoneEdit = (EditText) findViewById(com.teldalin.cronus.R.id.login_phone_text);
        pwdEdit = (EditText) findViewById(com.teldalin.cronus.R.id.login_pwd_text);

        TextView regText = (TextView) findViewById(com.teldalin.cronus.R.id.login_txt_reg);
        // The register link's text comes from a string resource through TextUtils2.setText before
        // its click listener is added below.
        TextUtils2.setText(regText, getString(com.teldalin.cronus.R.string.user_register_text));

        findViewById(com.teldalin.cronus.R.id.login_txt_forget).setOnClickListener(this);
        findViewById(com.teldalin.cronus.R.id.login_button).setOnClickListener(this);
        regText.setOnClickListener(this);
        findViewById(com.teldalin.cronus.R.id.login_img_qq).setOnClickListener(this);
        findViewById(com.teldalin.cronus.R.id.login_img_wx).setOnClickListener(this);
        findViewById(com.teldalin.cronus.R.id.login_img_wb).setOnClickListener(this);
    }
}
