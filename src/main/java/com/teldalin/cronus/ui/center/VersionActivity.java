/*
 * Shows the app name and version, plus three contact entries formatted from constants. Tapping the
 * mail entry opens a send intent, while the QQ and WeChat entries copy their value to the
 * clipboard. Every tap on the logo is forwarded to DebugActivity.onVersionTap.
 */
package com.teldalin.cronus.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.ClipboardUtil;
import app.util.TextUtils2;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.dream.utils.debug.DebugActivity;

public class VersionActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Each constant is both formatted into its link text in initView and used by onClick, so one
     * change updates both places.
     */
    private static final String CONTACT_MAIL = "service@mail.example", QQ_NUMBER = "123456789", WECHAT_ID = "示例资讯";

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_title_back) {
            finish();

        } else if (view.getId() == R.id.app_logo_icon) {
            DebugActivity.onVersionTap(this);

        } else if (view.getId() == R.id.version_contact_mail) {
            try {
                // The rfc822 type and the EXTRA_EMAIL array prefill an email draft with the
                // recipient and the "意见反馈" subject.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{CONTACT_MAIL});
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "意见反馈");
                startActivity(i);
            } catch (Exception e) {
                // startActivity throws ActivityNotFoundException when no app can handle the
                // intent; it is caught here, so the tap simply does nothing.
                e.printStackTrace();
            }

        } else if (view.getId() == R.id.version_contact_qq) {
            ClipboardUtil.copyToClipboard(this, QQ_NUMBER);

        } else if (view.getId() == R.id.version_contact_wechat) {
            ClipboardUtil.copyToClipboard(this, WECHAT_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.text_title_word)).setText("版本信息");
        findViewById(R.id.app_logo_icon).setOnClickListener(this);
        ((TextView) findViewById(R.id.app_version_text)).setText(getString(R.string.app_name)
                + "  Ver 7.2.8");

        // Each contact string is built from a format string resource, filled in with the matching
        // constant, and passed to TextUtils2.setLinkText.
        TextUtils2.setLinkText((TextView) findViewById(R.id.version_contact_mail),
                getString(R.string.app_contact_mail, CONTACT_MAIL));
        TextUtils2.setLinkText((TextView) findViewById(R.id.version_contact_qq),
                getString(R.string.app_contact_qq, QQ_NUMBER));
        TextUtils2.setLinkText((TextView) findViewById(R.id.version_contact_wechat),
                getString(R.string.app_contact_wechat, WECHAT_ID));

        findViewById(R.id.version_contact_mail).setOnClickListener(this);
        findViewById(R.id.version_contact_qq).setOnClickListener(this);
        findViewById(R.id.version_contact_wechat).setOnClickListener(this);
    }
}
