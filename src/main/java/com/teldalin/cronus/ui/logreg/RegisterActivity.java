/*
 * Serves three flows from one screen, chosen by the registerType intent extra: 0 registers, 1
 * resets a password and 2 binds a phone number; any other value finishes at once. The user first
 * requests a verification code; that call goes in requestCalls[0] and its result arrives in
 * VerifyCodeCallback. The user then submits phone, code and, except when binding, a password; that
 * call goes in requestCalls[1] and its result arrives in RegisterCallback. onDestroy cancels the
 * countdown timer and each pending call and dismisses the progress dialog.
 */
package com.teldalin.cronus.ui.logreg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.cronus.bean.user.RegisterInfo;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.remote.ServerConfig;
import com.teldalin.cronus.ui.news.view.WebEmbedActivity;
import com.teldalin.cronus.ui.widget.LoadingDialog;
import com.teldalin.cronus.util.PasswordHasher;
import com.teldalin.cronus.util.ToastUtil;

import java.util.Timer;

public class RegisterActivity extends com.teldalin.cronus.app.AppBaseActivity
	implements android.view.View.OnClickListener
{
	private EditText telEdit;
	private EditText verifyEdit;
	private EditText pwdEdit;
	private CheckBox agreementCheck;
	Button verifyButton;
	private Button completeButton;
	LoadingDialog progressDialog;
	/**
	 * Nothing in this class schedules this timer; onDestroy only cancels it so its tasks stop once
	 * the screen is gone.
	 */
	Timer countdownTimer;
	/**
	 * Reset to 60 on every code request and not otherwise read in this class.
	 */
	int countdown;
	/**
	 * Slot 0 holds the verify-code call and slot 1 the submit call; onDestroy cancels each
	 * non-null slot.
	 */
	RemoteCall requestCalls[];
	int registerType;

	public RegisterActivity()
	{
		telEdit = null;
		verifyEdit = null;
		pwdEdit = null;
		agreementCheck = null;
		verifyButton = null;
		completeButton = null;
		progressDialog = null;
		countdownTimer = null;
		countdown = 60;
		requestCalls = new RemoteCall[3];
		registerType = 0;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		Intent intent = getIntent();
		registerType = intent.getIntExtra("registerType", 0);
		findViewById(R.id.btn_back).setOnClickListener(this);
		telEdit = (EditText)findViewById(R.id.reg_txt_telnum);
		// telEdit is bound before the switch because setupAgreement attaches a click listener to
		// it.
		switch(registerType)
		{
		default:
			// An unknown mode closes the screen and returns before the remaining views are bound,
			// so they stay null.
			finish();
			return;

		case 0:
			((TextView)findViewById(R.id.title)).setText("用户注册");
			setupAgreement();
			break;

		case 1:
			((TextView)findViewById(R.id.title)).setText("重置密码");
			// 4 is INVISIBLE: the agreement row is hidden but keeps its space, and agreementCheck
			// stays null in this mode.
			findViewById(R.id.ll_user_protocol).setVisibility(4);
			break;

		case 2:
			// 8 is GONE: binding takes no password, so the field is removed from the layout.
			findViewById(R.id.reg_txt_pwd).setVisibility(8);
			((TextView)findViewById(R.id.title)).setText("绑定手机号");
			setupAgreement();
			break;
		}
		verifyEdit = (EditText)findViewById(R.id.reg_txt_verify);
		pwdEdit = (EditText)findViewById(R.id.reg_txt_pwd);
		verifyButton = (Button)findViewById(R.id.reg_btn_verify);
		completeButton = (Button)findViewById(R.id.reg_btn_complete);
		verifyButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	private void setupAgreement()
	{
		agreementCheck = (CheckBox)findViewById(R.id.reg_checkbox);
		TextView txtAgreement = (TextView)findViewById(R.id.reg_txt_agreement);
		String text = "同意<u>《用户协议》</u>";
		txtAgreement.setText(Html.fromHtml(text));
		txtAgreement.setOnClickListener(this);
		telEdit.setOnClickListener(this);
	}

	public void onClick(View view)
	{
		switch(view.getId())
		{
		default:
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.reg_btn_complete:
			submitRegistration();
			break;
		case R.id.reg_btn_verify:
			requestVerifyCode();
			break;
		case R.id.reg_txt_agreement:
			openAgreement();
			break;
		case R.id.reg_txt_telnum:
			EventLogger.onEvent(2109, new Object[0]);
			break;
		}
	}

	public void finish()
	{
		// Event 2104 is logged for reset and 2108 for the other modes, on every exit through
		// finish.
		int eventId = registerType != 1 ? 2108 : 2104;
		EventLogger.onEvent(eventId, new Object[0]);
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		if (countdownTimer != null)
		{
			countdownTimer.cancel();
			countdownTimer = null;
		}
		RemoteCall calls[] = requestCalls;
		int count = calls.length;
		for (int index = 0; index < count; index++)
		{
			RemoteCall call = calls[index];
			if (call != null)
				call.cancel();
		}

		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// 0 is ACTION_DOWN. A touch not consumed by a child hides the keyboard for a focused text
		// field with flag 2 (HIDE_NOT_ALWAYS). Returning false leaves the event unconsumed.
		if (event.getAction() == 0)
		{
			View v = getCurrentFocus();
			if (v instanceof EditText)
			{
				InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService("input_method");
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
			}
		}
		return false;
	}

	private void requestVerifyCode()
	{
		String phoneNum = telEdit.getText().toString();
		if (ToastUtil.isEmpty(phoneNum))
			ToastUtil.show(this, "电话号码不能为空", 0);
		else
		{
			int eventId = registerType != 1 ? 2110 : 2105;
			EventLogger.onEvent(eventId, new Object[0]);
			phoneNum = telEdit.getText().toString();
			countdown = 60;
			// The flag is true only in registration mode 0, and false for reset and binding. Each
			// request overwrites slot 0 and replaces progressDialog.
			requestCalls[0] = RemoteApi.getVerifyCode(phoneNum, registerType == 0, new VerifyCodeCallback(this));
			// Unlike the submit dialog, this one is given no cancel listener.
			progressDialog = new LoadingDialog(this, "正在获取", "验证码，请稍候...", true, null);
			progressDialog.show();
		}
	}

	private void submitRegistration()
	{
		String phone = telEdit.getText().toString();
		String password = pwdEdit.getText().toString();
		String code = verifyEdit.getText().toString();
		// The checks run in the order phone, code, password, agreement; the first failure shows a
		// toast and stops.
		if (ToastUtil.isEmpty(phone))
			ToastUtil.show(this, "请输入手机号", 0);
		else if (ToastUtil.isEmpty(code))
			ToastUtil.show(this, "请输入验证码", 0);
		else
		{
			// binding a phone number needs no password
			if (registerType != 2)
			{
				if (ToastUtil.isEmpty(password))
				{
					ToastUtil.show(this, "请输入密码", 0);
					return;
				}
				// The length counts characters: "12345" (5) is rejected and "123456" passes.
				if (password.length() < 6)
				{
					ToastUtil.show(this, "请至少输入6位密码", 0);
					return;
				}
			}
			// Reset skips the agreement; it is the only mode where agreementCheck is never bound,
			// so the check has to stay guarded by the mode test.
			if (registerType != 1 && !agreementCheck.isChecked())
				ToastUtil.show(this, "必须同意用户协议", 0);
			else
			{
				int eventId = registerType != 1 ? 2111 : 2106;
				EventLogger.onEvent(eventId, new Object[0]);
				RegisterInfo params = new RegisterInfo();
				params.code = code;
				params.mobile = phone;
				// The password is hashed before sending, including in binding mode, where its
				// field was removed.
				params.pwd = PasswordHasher.hash(password);
				RegisterCallback callback = new RegisterCallback(this);
				int progressTxt;
				switch(registerType)
				{
				// default covers binding mode 2; onCreate has already finished the screen for any
				// other value.
				default:
					requestCalls[1] = RemoteApi.bindMobile(params, callback);
					progressTxt = R.string.progress_binding;
					break;

				case 0:
					requestCalls[1] = RemoteApi.register(params, callback);
					progressTxt = R.string.progress_registering;
					break;

				case 1:
					requestCalls[1] = RemoteApi.resetPassword(params, callback);
					progressTxt = R.string.progress_resetting;
					break;
				}
				// The text resource was chosen per mode above; RegisterCancelListener handles a
				// cancel of this dialog.
				progressDialog = new LoadingDialog(this, getText(progressTxt), "", true, new RegisterCancelListener(this));
				progressDialog.show();
			}
		}
	}

	private void openAgreement()
	{
		Intent intent = new Intent(this, WebEmbedActivity.class);
		// The agreement page opens in the embedded web activity, with its address passed as the
		// "url" extra.
		intent.putExtra("url", ServerConfig.agreementUrl);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
