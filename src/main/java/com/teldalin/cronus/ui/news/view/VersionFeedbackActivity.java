/*
 * Collects free text for a chosen report reason and sends it in two ways: as a reply in the Umeng
 * feedback conversation and as an accuse record through RemoteApi. The reason id, reason text and
 * news id arrive as intent extras, and the reason text sets the title. While the report request
 * runs, a cancelable loading dialog is shown, and reportCall keeps the request.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.bean.news.NewsAccuseInfo;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.util.ToastUtil;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.ui.widget.LoadingDialog;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

public class VersionFeedbackActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView titleText, submitText;
    private ImageView backButton;
    private EditText contentEdit;
    /**
     * ReportActivity compares against this value to close itself when this screen finishes with
     * it.
     */
    public static int resultCode = 1;
    private String reasonText;
    private int reasonId;
    private String newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_feedback);

        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsId");
        // -1 when the extra is missing.
        reasonId = intent.getIntExtra("reason_id", -1);
        reasonText = intent.getStringExtra("reason_text");

        titleText = (TextView) findViewById(R.id.txt_center_title_bar_title);
        submitText = (TextView) findViewById(R.id.img_center_title_bar_edit);
        backButton = (ImageView) findViewById(R.id.img_center_title_bar_back);
        contentEdit = (EditText) findViewById(R.id.et_report_content);

        // Only "其他问题" clears the text box; any other reason text gets the "版权反馈" title.
        if (reasonText.equals("其他问题")) {
            contentEdit.setText("");
            titleText.setText("其他问题");
        } else {
            // Puts the cursor after any text already in the box.
            contentEdit.setSelection(contentEdit.getText().toString().length());
            titleText.setText("版权反馈");
        }

        backButton.setOnClickListener(this);
        submitText.setOnClickListener(this);
        submitText.setText("完成");
    }

    LoadingDialog progressDialog;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_center_title_bar_back) {
                onBackPressed();
        } else if (view.getId() == R.id.img_center_title_bar_edit) {
                String content = contentEdit.getText().toString().trim();
                // The text is trimmed first, so input of only spaces is rejected.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(this, "请输入要举报的内容", Toast.LENGTH_SHORT);
                    return;
                }
                FeedbackAgent agent = new FeedbackAgent(this);
                Conversation conversation = agent.getDefaultConversation();
                // The reply is added locally before sync sends it, and FeedbackSyncCallback gets
                // the outcome.
                conversation.addUserReply(content);
                conversation.sync(
                        new FeedbackSyncCallback(this)
                );

                // Sent separately from the feedback reply; both requests run at the same time.
                NewsAccuseInfo info = new NewsAccuseInfo();
                info.userId = AppSession.userId;
                info.newsId = newsId;
                info.typeId = reasonId;
                info.reason = reasonText;

                // Kept in a field so the request outlives this click handler.
                reportCall = RemoteApi.submitAccuse(
                        info,
                        new ReportCallback(this)
                );

                progressDialog = new LoadingDialog(
                        this,
                        "正在发送，请稍候...",
                        "",
                        true,
                        new ReportCancelListener(this)
                );
                progressDialog.show();
        }
    }

    RemoteCall reportCall;
}
