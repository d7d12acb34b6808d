/*
 * One screen serves three kinds of message, chosen by the pageFlag extra: general feedback, report
 * and customer service. initView sets the title, the hint, which help text is visible and the
 * prefix put before the submitted text. submitFeedback checks the network and the content, then
 * sends prefix plus content with a contact value. Another button opens an external group-join link
 * through an implicit Intent. commitCall holds the submit request and is disposed in onDestroy.
 */
package com.teldalin.cronus.ui.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ToastUtils;
import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.dream.utils.network.NetworkMonitor;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.video.R;

import io.reactivex.disposables.Disposable;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    //普通意见反馈
    public static final int TYPE_GENERAL = 0;
    //举报
    public static final int TYPE_REPORT = 1;
    //联系客服
    public static final int TYPE_SERVICE = 2;

    private TextView describeTitle;
    private EditText contentInput;
    private EditText contactInput;

    /**
     * Set only by the pageFlag switch in initView; an unrecognized flag leaves it null.
     */
    private String titlePrefix;

    private Disposable commitCall;

    private void submitFeedback() {
        // Without a connection nothing is sent and both inputs keep their text.
        if (!NetworkMonitor.isConnected()) {
            ToastUtils.showContextToastResource(this, R.string.network_fail_msg, Toast.LENGTH_SHORT);
            return;
        }
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "反馈内容不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        String contact = contactInput.getText().toString().trim();
        // Contact is optional; when it is blank a fixed sentence is sent in its place.
        if (TextUtils.isEmpty(contact)) {
            contact = "用户未填写联系方式";
        }
        // No callback is passed, so the thanks toast and the cleared fields follow right after the
        // request is issued, not after a server reply.
        commitCall = NetworkApi.submitFeedback(titlePrefix + content, contact, null);
        ToastUtils.showToast(this, "感谢您的反馈", Toast.LENGTH_SHORT);
        contentInput.setText("");
        contactInput.setText("");
    }

    public boolean joinQqGroup() {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + "YOUR_QQ_GROUP_KEY"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed app handles the link or starting it throws, the method returns false;
        // onClick does not use the result.
        try {
            startActivityForResult(intent, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.teldalin.cronus.R.layout.activity_feedback;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        findViewById(com.teldalin.cronus.R.id.img_title_back).setOnClickListener(this);
        findViewById(com.teldalin.cronus.R.id.activity_feedback_commit).setOnClickListener(this);
        describeTitle = (TextView) findViewById(com.teldalin.cronus.R.id.describe_title);
        contentInput = (EditText) findViewById(com.teldalin.cronus.R.id.activity_feedback_content);
        contactInput = (EditText) findViewById(com.teldalin.cronus.R.id.activity_feedback_contact_info);
        // A missing extra falls back to TYPE_GENERAL.
        int pageFlag = getIntent().getIntExtra("pageFlag", TYPE_GENERAL);
        //设置页面标题
        switch (pageFlag) {
            case TYPE_GENERAL://普通意见反馈
                TextView titleWordTv = (TextView) findViewById(com.teldalin.cronus.R.id.text_title_word);
                titleWordTv.setText("意见反馈");
                findViewById(com.teldalin.cronus.R.id.base_feedback_text).setVisibility(View.VISIBLE);
                findViewById(com.teldalin.cronus.R.id.children_feedback_text).setVisibility(View.GONE);
                contentInput.setHint("请输入您的问题描述或建议");
                describeTitle.setText("请描述具体问题");
                titlePrefix = "【普通意见反馈】";
                break;
            // Report mode hides the general help text and shows the other one.
            case TYPE_REPORT://举报
                ((TextView) findViewById(com.teldalin.cronus.R.id.text_title_word)).setText("举报");
                findViewById(com.teldalin.cronus.R.id.base_feedback_text).setVisibility(View.GONE);
                findViewById(com.teldalin.cronus.R.id.children_feedback_text).setVisibility(View.VISIBLE);
                contentInput.setHint("请输入您的详细举报内容");
                describeTitle.setText("请描述举报内容");
                titlePrefix = "【举报】";
                break;
            // Customer service hides both help texts and leaves describeTitle as the layout sets
            // it.
            case TYPE_SERVICE://联系客服
                ((TextView) findViewById(com.teldalin.cronus.R.id.text_title_word)).setText("联系客服");
                findViewById(com.teldalin.cronus.R.id.base_feedback_text).setVisibility(View.GONE);
                findViewById(com.teldalin.cronus.R.id.children_feedback_text).setVisibility(View.GONE);
                contentInput.setHint("客服反馈详情描述");
                titlePrefix = "【联系客服反馈】";
                break;
        }
        findViewById(com.teldalin.cronus.R.id.activity_feedback_enter_qq_group).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalin.cronus.R.id.img_title_back) {
            finish();
            // Back closes the screen with a slide-in-left, slide-out-right transition.
            overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_left,
                    com.teldalin.dream.utils.R.anim.slide_out_right);
        } else if (v.getId() == com.teldalin.cronus.R.id.activity_feedback_commit) {
            submitFeedback();
        } else if (v.getId() == com.teldalin.cronus.R.id.activity_feedback_enter_qq_group) {
            joinQqGroup();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes the submit request if it is still pending.
        if (commitCall != null && !commitCall.isDisposed()) {
            commitCall.dispose();
            commitCall = null;
        }
        super.onDestroy();
    }

}
