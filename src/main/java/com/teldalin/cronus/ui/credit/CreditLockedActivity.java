/*
 * Credit maintenance screen, shown when credit is locked. It offers three ways to reach the app's
 * staff: an email compose intent, or copying a QQ number or a WeChat name to the clipboard. A
 * toast confirms each copy. finish plays the reverse slide animation.
 */
package com.teldalin.cronus.ui.credit;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.util.ToastUtil;

public class CreditLockedActivity extends AppBaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_locked);
		((TextView) findViewById(R.id.txt_center_title_bar_title)).setText("积分维护");
		findViewById(R.id.img_center_title_bar_back).setOnClickListener(this);
		findViewById(R.id.app_mailbox).setOnClickListener(this);
		findViewById(R.id.app_qqbox).setOnClickListener(this);
		findViewById(R.id.app_wechatbox).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_center_title_bar_back) {
			onBackPressed();
		} else if (id == R.id.app_mailbox) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 MIME type limits the chooser to apps that handle email.
			intent.setType ("message/rfc822"); 
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.app_mail)});    
			intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈"); 
			// If no app can send mail, a toast is shown instead of letting the exception end the
			// screen.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ToastUtil.show(this, "未找到邮件应用", Toast.LENGTH_SHORT);
			}
		} else if (id == R.id.app_qqbox) {
			// The copy replaces the clipboard's primary clip, with a null label. The WeChat branch
			// below works the same way.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			ClipData cData = ClipData.newPlainText(null, getString(R.string.app_qq));
			cmb.setPrimaryClip(cData);
			ToastUtil.show(this, "复制成功", Toast.LENGTH_SHORT);
		} else if (id == R.id.app_wechatbox) {
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			ClipData cData = ClipData.newPlainText(null, getString(R.string.app_wechat_name));
			cmb.setPrimaryClip(cData);
			ToastUtil.show(this, "复制成功", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The animation is set after super.finish so this exit slides opposite to how credit screens
	 * are opened.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_left, com.teldalin.dream.utils.R.anim.slide_out_right);
	}
	

}
