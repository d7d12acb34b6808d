/*
 * Logs a user in by phone and password or through one of three third-party channels, and opens
 * registration or password reset. doLogin checks both fields, hashes the password, shows a
 * cancellable loading dialog and keeps the resulting RemoteCall in loginCall. The outcome of that
 * call arrives in LoginCallback. A global-layout listener is attached in onAttachedToWindow and
 * removed in onDetachedFromWindow. When the register or reset screen returns RESULT_OK, that
 * result is passed on and this screen closes too.
 */
package com.teldalin.cronus.ui.logreg;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.teldalin.cronus.R;
import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.cronus.bean.user.LoginInfo;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.social.ShareManager;
import com.teldalin.cronus.ui.widget.LoadingDialog;
import com.teldalin.cronus.util.PasswordHasher;
import com.teldalin.cronus.util.ToastUtil;

public class LoginActivity extends com.teldalin.cronus.app.AppBaseActivity
	implements android.view.View.OnClickListener
{
	private EditText telEdit;
	private EditText pwdEdit;
	final static String[] channelCodes = {"01", "02", "03"};
	FrameLayout contentLayout;
	ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	View decorView;
	final int keyboardThreshold;
	/**
	 * isKeyboardShown reuses this Rect on every call instead of allocating a new one.
	 */
	Rect visibleRect;
	RemoteCall loginCall;
	LoadingDialog loadingDialog;

	public LoginActivity()
	{
		keyboardThreshold = R.dimen.y300;
		visibleRect = new Rect();
		loadingDialog = null;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		telEdit = (EditText)findViewById(R.id.login_txt_telnum);
		pwdEdit = (EditText)findViewById(R.id.login_txt_pwd);
		findViewById(R.id.login_btn_login).setOnClickListener(this);
		findViewById(R.id.login_txt_reg).setOnClickListener(this);
		findViewById(R.id.login_txt_forget).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.login_img_qq).setOnClickListener(this);
		findViewById(R.id.login_img_wx).setOnClickListener(this);
		findViewById(R.id.login_img_wb).setOnClickListener(this);
		contentLayout = (FrameLayout)findViewById(R.id.layout_contain);
		decorView = getWindow().getDecorView();
		layoutListener = new KeyboardLayoutListener(this);
	}

	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (contentLayout != null && layoutListener != null)
			contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (contentLayout != null && layoutListener != null)
			if (android.os.Build.VERSION.SDK_INT >= 16)
			{
				contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			} else
			{
				contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			}
	}

	private boolean isKeyboardShown(View rootView)
	{
		rootView.getWindowVisibleDisplayFrame(visibleRect);
		// This is the height hidden below the visible frame. For example, a root bottom of 1920 px
		// and a visible bottom of 1100 px give 820 px, which counts as a keyboard if the y300
		// dimension resolves to at most 820 px.
		int heightDiff = rootView.getBottom() - visibleRect.bottom;
		return heightDiff >= (int)getResources().getDimension(R.dimen.y300);
	}

	public void onClick(View view)
	{
		switch(view.getId())
		{
		default:
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.login_btn_login:
			doLogin();
			break;
		case R.id.login_txt_reg:
			openRegister();
			break;
		case R.id.login_txt_forget:
			openForgotPassword();
			break;
		case R.id.login_img_qq:
			EventLogger.onEvent(2001, new Object[0]);
			// Channel numbers 0, 1 and 2 follow the order of the three icons and are passed to
			// both ShareManager.authorize and the listener.
			thirdPartyLogin(0);
			break;
		case R.id.login_img_wx:
			EventLogger.onEvent(2002, new Object[0]);
			thirdPartyLogin(1);
			break;
		case R.id.login_img_wb:
			EventLogger.onEvent(2003, new Object[0]);
			thirdPartyLogin(2);
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// -1 is RESULT_OK: a successful registration or reset hands its data through this screen
		// to whatever opened it.
		if (resultCode == -1)
		{
			setResult(resultCode, data);
			finish();
		} else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void thirdPartyLogin(int channelType)
	{
		ShareManager.authorize(this, channelType, new ThirdPartyLoginListener(this, channelType));
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// 0 is ACTION_DOWN. A touch that no child view consumes hides the keyboard if a text field
		// has focus, using the HIDE_NOT_ALWAYS flag (2). Returning false leaves the event
		// unconsumed.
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

	private void doLogin()
	{
		String phone = telEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		// The phone is checked before the password, so only the first missing field is reported.
		if (ToastUtil.isEmpty(phone))
			ToastUtil.show(this, "请输入手机号", 0);
		else if (ToastUtil.isEmpty(pwd))
		{
			ToastUtil.show(this, "请输入密码", 0);
		} else
		{
			InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
			imm.hideSoftInputFromWindow(telEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(pwdEdit.getWindowToken(), 0);
			EventLogger.onEvent(2000, new Object[0]);
			// The dialog can be cancelled; LoginDialogCancelListener receives the cancel.
			loadingDialog = new LoadingDialog(this, "正在登录，请稍候...", "", true, new LoginDialogCancelListener(this));
			loadingDialog.show();
			LoginInfo params = new LoginInfo();
			params.mobile = phone;
			// Only the hash of the password goes into the request, never the typed text.
			params.pwd = PasswordHasher.hash(pwd);
			loginCall = RemoteApi.login(params, new LoginCallback(this));
		}
	}

	private void openRegister()
	{
		EventLogger.onEvent(2107, new Object[0]);
		Intent intent = new Intent(this, com.teldalin.cronus.ui.logreg.RegisterActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void openForgotPassword()
	{
		EventLogger.onEvent(2103, new Object[0]);
		Intent intent = new Intent(this, com.teldalin.cronus.ui.logreg.RegisterActivity.class);
		// This extra puts RegisterActivity in reset mode 1; openRegister sends no extra and so
		// gets mode 0. Both screens use request code 0, and both end in onActivityResult.
		intent.putExtra("registerType", 1);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void finish()
	{
		super.finish();
		// The event is logged after super.finish, on every exit including back and a passed-on
		// result.
		EventLogger.onEvent(2101, new Object[0]);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onDestroy()
	{
		if (loadingDialog != null)
		{
			// Dismissing before super.onDestroy keeps the dialog from outliving the activity's
			// window.
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
	}
}
