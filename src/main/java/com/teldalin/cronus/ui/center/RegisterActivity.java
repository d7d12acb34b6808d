/*
 * One screen serving three flows chosen by the REGISTER_TYPE_KEY extra: registering, resetting a
 * password and binding a phone number to the current user. registerType, read from the intent in
 * initData, decides in initView the title, which fields show and whether the agreement link works.
 * The user first requests an SMS code, which starts a 60-second countdown on the code button, then
 * submits phone, code and, except when binding, password; each call keeps its Disposable in
 * requests and reports to handleVerifyCodeResult or handleRegisterResult. Success either logs the
 * user in or updates the stored phone, then returns RESULT_OK; onDestroy cancels the timer, the
 * dialog and any pending call.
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
import com.teldalin.cronus.ui.news.WebEmbedActivity;
import com.teldalin.dream.network.ApiRequest;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.ResultCallback;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.user.UserInfo;
import com.teldalin.dream.widget.R;
import com.teldalin.dream.widget.base.LoadingDialog;

import io.reactivex.disposables.Disposable;

import app.util.TextUtils2;
import app.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册、找回密码界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown length; with a one-second tick the button shows "60s" down to "1s" and is enabled
     * again on the 61st tick, 60 seconds after the code was sent.
     */
    private static final int COUNTDOWN_SECONDS = 60;

    // 注册
    public static final int TYPE_REGISTER = 0;
    // 找回密码
    public static final int TYPE_RESET_PASSWORD = 1;
    // 绑定手机
    public static final int TYPE_BIND_PHONE = 2;

    // 注册类型
    public static final String REGISTER_TYPE_KEY = "registerType";

    /**
     * Single progress dialog shared by the code request and submit, dismissed by whichever result
     * handler runs.
     */
    private Dialog loadingDialog;

    /**
     * Seconds left on the code button; requestVerifyCode sets it back to COUNTDOWN_SECONDS and
     * countDown lowers it once a tick.
     */
    private int countdown = COUNTDOWN_SECONDS;
    /**
     * Non-null only while a countdown runs; countDown checks it so a tick already posted after
     * cancel does nothing.
     */
    private Timer countdownTimer = null;

    /**
     * Stays TYPE_REGISTER when the intent carries no type.
     */
    private int registerType = TYPE_REGISTER;

    // requests[0]: 获取验证码
    // requests[1]: 注册
    private Disposable[] requests = new Disposable[2];

    /**
     * All bound in initView; an unknown type finishes before they are bound, leaving them null.
     */
    private EditText phoneEdit = null;
    private EditText verifyCodeEdit = null;
    private EditText passwordEdit = null;
    private TextView verifyButton = null;
    private TextView completeButton = null;

    /**
     * 简单密码校验
     */
    private boolean isValidPassword(String password) {
        // 6 to 12 ASCII letters or digits only: "abc123" passes, "abc12" is too short and
        // "abc_123" fails on the underscore.
        return password.matches("^[0-9A-Za-z]{6,12}$");
    }

    /**
     * 简单手机号校验
     */
    private boolean isValidPhone(String phone) {
        // Whole-string match: exactly 11 digits with a leading 1.
        return phone.matches("^1[0-9]{10}");
    }

    /**
     * Cancel listener for submit's dialog; it touches only requests[1], the submit call.
     */
    private void cancelRegisterRequest(DialogInterface dialog) {
        if (requests[1] != null && !requests[1].isDisposed()) {
            requests[1].dispose();
            requests[1] = null;
        }
    }

    /**
     * Handles the reply of register, resetPassword and bindPhone alike, branching on registerType.
     */
    private void handleRegisterResult(Messages.USER_INFO userInfo, HttpError code) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Cleared so onDestroy does not dispose a call that has answered.
        requests[1] = null;
        // 注册成功了
        if (userInfo != null && userInfo.data != null) {
            // The toast text follows the flow; an unknown type shows none.
            switch (registerType) {
                case TYPE_REGISTER: {
                    ToastUtils.showToast(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT);
                }
                break;
                case TYPE_RESET_PASSWORD: {
                    ToastUtils.showToast(RegisterActivity.this, "修改成功", Toast.LENGTH_SHORT);
                }
                break;
                case TYPE_BIND_PHONE: {
                    ToastUtils.showToast(RegisterActivity.this, "绑定成功", Toast.LENGTH_SHORT);
                }
                break;
            }

            // Binding copies only the returned mobile onto the user from UserManager.getUser,
            // which must return the current user since it is used without a null check.
            if (registerType == TYPE_BIND_PHONE) {
                UserInfo user = UserManager.getUser();
                user.mobile = userInfo.data.mobile;
                UserManager.updateUser(user);
            } else {
                // Register and reset both mark the returned user as a MOBILE user and log it in,
                // so a reset password also signs the user in.
                userInfo.data.userType = UserInfo.UserType.MOBILE;
                UserManager.login(userInfo.data);
            }
            // LoginActivity.onActivityResult sees this RESULT_OK and closes itself as well.
            setResult(RESULT_OK);
            finish();
        } else {
            // A missing reply or one with null data goes to handleError.
            handleError(userInfo, code);
        }
    }

    private void openAgreement() {
        // 用户协议
        Bundle bundle = new Bundle();
        bundle.putString("pageTitle", "用户协议");
        // The protocol page address is built by ApiRequest.buildUrl and passed under the pageTitle
        // and loadingUrl extras.
        bundle.putString("loadingUrl", ApiRequest.buildUrl("/wuli/app/protocol/protocol.html"));
        startActivityWithBundleAnim(WebEmbedActivity.class, bundle, 0, 0);
    }

    /**
     * 注册
     */
    private void submit() {
        // 数据校验
        String phone = phoneEdit.getText().toString().trim();
        // Checks run in order: empty phone, phone format, empty code, then for non-bind flows
        // empty password and password format; the first failure shows a toast and returns.
        String pwd = passwordEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "请输入手机号", Toast.LENGTH_SHORT);
            return;
        }
        if (!isValidPhone(phone)) {
            ToastUtils.showToast(this, "请输入有效的手机号", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(this, "请输入验证码", Toast.LENGTH_SHORT);
            return;
        }
        // 绑定手机号的时候不需要密码
        if (registerType != TYPE_BIND_PHONE && TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(this, "请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        // For example "12345" fails here with the 6-12 letters-or-digits message.
        if (registerType != TYPE_BIND_PHONE && !isValidPassword(pwd)) {
            ToastUtils.showToast(this, "密码为6-12位英文或数字", Toast.LENGTH_SHORT);
            return;
        }

        // Cancelling disposes only the submit call in requests[1].
        loadingDialog = LoadingDialog.show(this, true, (dialog) -> cancelRegisterRequest(dialog));
        // One callback serves all three calls, so handleRegisterResult must tell them apart by
        // registerType.
        ResultCallback<Messages.USER_INFO> callback = (errInfo, code) -> handleRegisterResult(errInfo, code);
        // Every type other than register and reset takes the bind call; initView has already
        // finished the screen for unknown types.
        if (registerType == TYPE_REGISTER) {
            requests[1] = NetworkApi.register(phone, verifyCode, pwd, callback);
        } else if (registerType == TYPE_RESET_PASSWORD) {
            requests[1] = NetworkApi.resetPassword(phone, verifyCode, pwd, callback);
        } else {
            requests[1] = NetworkApi.bindPhone(phone, verifyCode, callback);
        }
    }

    /**
     * A sent code starts the countdown; otherwise the error is shown.
     */
    private void handleVerifyCodeResult(Messages.BOOL_OBJ result, HttpError code) {
        // Cleared first so onDestroy does not dispose a finished call.
        requests[0] = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Only data equal to Boolean.TRUE counts as sent; null, false or a missing reply go to
        // handleError.
        if (result != null && Boolean.TRUE.equals(result.data)) {
            // The button stays disabled until the countdown ends, so no second code can be
            // requested meanwhile.
            verifyButton.setEnabled(false);
            countdownTimer = new Timer();
            // Timer runs its task on its own thread, so each tick posts countDown to the UI thread
            // where the button may be changed; the zero delay shows "60s" at once.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> countDown());
                }
            }, 0, 1000);
        } else {
            handleError(result, code);
        }
    }

    /**
     * One tick a second: the button shows the seconds left, then takes requests again.
     */
    private void countDown() {
        // A tick posted just before the timer was cancelled still runs; this check makes it do
        // nothing.
        if (countdownTimer == null) {
            return;
        }
        if (countdown > 0) {
            // Post-decrement shows the current value and then lowers it: 60 shows "60s" and leaves
            // 59.
            verifyButton.setText(countdown-- + "s");
        } else {
            // At zero the timer stops, the button text is restored and it takes taps again.
            countdownTimer.cancel();
            countdownTimer = null;
            verifyButton.setText("获取验证码");
            verifyButton.setEnabled(true);
        }
    }

    /**
     * 请求短信验证码
     */
    private void requestVerifyCode() {
        // Only emptiness is checked here; the phone format is checked in submit.
        final String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "电话号码不能为空", Toast.LENGTH_SHORT);
            return;
        }
        // Cancelling disposes only the code request in requests[0].
        loadingDialog = LoadingDialog.show(this, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (requests[0] != null && !requests[0].isDisposed()) {
                    requests[0].dispose();
                    requests[0] = null;
                }
            }
        });
        // Reset before the request so the next countdown always starts from 60.
        countdown = COUNTDOWN_SECONDS;
        // registerType goes to getVerifyCode together with the phone.
        requests[0] = NetworkApi.getVerifyCode(phone, registerType, (result, code) -> handleVerifyCodeResult(result, code));
    }

    /**
     * A server reply whose code is neither 10000 nor 10001 shows its message; with no reply or no
     * data, NETWORK_ERROR and TIMEOUT show their strings and anything else the service failure
     * string; code 10000 or 10001 with data shows nothing.
     */
    private void handleError(Messages.RespInfo error, HttpError errCode) {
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
    public void onClick(View v) {
        if (v.getId() == com.teldalin.cronus.R.id.img_title_back) {
            finish();
        } else if (v.getId() == com.teldalin.cronus.R.id.reg_btn_verify) {
            requestVerifyCode();
        } else if (v.getId() == com.teldalin.cronus.R.id.reg_btn_complete) {
            submit();
        } else if (v.getId() == com.teldalin.cronus.R.id.reg_txt_agreement) {
            openAgreement();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no more ticks post work to a destroyed screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Disposes both the code request and the submit call if either is still pending.
        for (int i = 0; i < requests.length; i++) {
            if (requests[i] != null && !requests[i].isDisposed()) {
                requests[i].dispose();
                requests[i] = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that no child view consumed hides the keyboard when an EditText has focus; false
        // leaves the event unconsumed.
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
        return com.teldalin.cronus.R.layout.activity_register;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        // Reads the activity's own intent; a missing extra gives TYPE_REGISTER.
        registerType = getIntent().getIntExtra(REGISTER_TYPE_KEY, TYPE_REGISTER);
    }

    @Override
    protected void initView() {
        findViewById(com.teldalin.cronus.R.id.img_title_back).setOnClickListener(this);

        TextView agreement = (TextView) findViewById(com.teldalin.cronus.R.id.reg_txt_agreement);
        TextUtils2.setText(agreement, getString(com.teldalin.cronus.R.string.user_register_agreement));
        // Only registering makes the agreement clickable; reset and bind make it INVISIBLE,
        // keeping its space, while bind also removes the password field with GONE.
        switch (registerType) {
            case TYPE_REGISTER: {
                ((TextView) findViewById(com.teldalin.cronus.R.id.text_title_word)).setText("用户注册");
                agreement.setOnClickListener(this);
            }
            break;
            case TYPE_RESET_PASSWORD: {
                ((TextView) findViewById(com.teldalin.cronus.R.id.text_title_word)).setText("重置密码");
                agreement.setVisibility(View.INVISIBLE);
            }
            break;
            case TYPE_BIND_PHONE: {
                findViewById(com.teldalin.cronus.R.id.reg_txt_pwd).setVisibility(View.GONE);
                ((TextView) findViewById(com.teldalin.cronus.R.id.text_title_word)).setText("绑定手机号");
                agreement.setVisibility(View.INVISIBLE);
            }
            break;
            // Any other type closes the screen and returns before the fields and buttons are
            // bound.
            default: {
                finish();
                return;
            }
        }

        phoneEdit = (EditText) findViewById(com.teldalin.cronus.R.id.reg_txt_telnum);
        verifyCodeEdit = (EditText) findViewById(com.teldalin.cronus.R.id.reg_txt_verify);
        passwordEdit = (EditText) findViewById(com.teldalin.cronus.R.id.reg_txt_pwd);
        verifyButton = (TextView) findViewById(com.teldalin.cronus.R.id.reg_btn_verify);
        completeButton = (TextView) findViewById(com.teldalin.cronus.R.id.reg_btn_complete);

        // The agreement link's listener was set only in the register case above.
        verifyButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }
}
