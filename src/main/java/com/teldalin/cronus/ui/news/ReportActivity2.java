/*
 * Second report step for the two reasons that need a written description. It takes the news id,
 * reason id and reason label from the intent, and the title bar's edit button submits the trimmed
 * text. The typed text, not the label, is sent as the report content through NetworkApi.reportNews
 * behind a loading dialog. On success it sets RESULT_OK and finishes, which makes the calling
 * ReportActivity finish as well.
 */
package com.teldalin.cronus.ui.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.ui.base.BaseActivity;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.video.R;
import com.teldalin.dream.widget.base.LoadingDialog;

import io.reactivex.disposables.Disposable;
import app.util.ToastUtils;

public class ReportActivity2 extends BaseActivity
        implements View.OnClickListener {

    private EditText contentInput;

    private String newsId;
    private int reasonId;
    /**
     * Label of the chosen reason; it is used only to pick the page title.
     */
    private String reasonText;

    private LoadingDialog loadingDialog;
    private Disposable reportDisposable;

    private void onLoadingCancel(DialogInterface dialog) {
        if (reportDisposable != null && !reportDisposable.isDisposed()) {
            reportDisposable.dispose();
            reportDisposable = null;
        }
    }

    private void onReportResult(Messages.BOOL_OBJ result, HttpError error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Cleared because the request has ended, so cancel and onDestroy have nothing left to
        // dispose.
        reportDisposable = null;

        if (result == null
                || result.data == null) {
            ToastUtils.showContextToastResource(this, error == HttpError.NETWORK_ERROR ? R.string.network_fail_msg : com.teldalin.cronus.R.string.report_fail_msg, Toast.LENGTH_SHORT);
        } else if (result.data) {
            ToastUtils.showToast(this, "举报成功", Toast.LENGTH_SHORT);
            // RESULT_OK tells ReportActivity that the report went through, so it closes too;
            // failed and refused answers keep this screen open with the typed text intact.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            ToastUtils.showToast(this, "不能重复举报", Toast.LENGTH_SHORT);
        }
    }

    private void submitContent() {
        String content = contentInput.getText().toString().trim();

        // Text that is empty after trimming, such as only spaces, is refused before any request is
        // made.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "请输入要举报的内容", Toast.LENGTH_SHORT);
            return;
        }

        loadingDialog = LoadingDialog.show(this, true, this::onLoadingCancel);
        reportDisposable = NetworkApi.reportNews(newsId, content, reasonId, (result, error) -> onReportResult(result, error));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalin.cronus.R.id.img_title_back) {
            finish();
        } else if (v.getId() == com.teldalin.cronus.R.id.text_title_edit) {
            submitContent();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (reportDisposable != null && !reportDisposable.isDisposed()) {
            reportDisposable.dispose();
            reportDisposable = null;
        }

        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return com.teldalin.cronus.R.layout.activity_report2;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        newsId = intent.getStringExtra("newsId");
        // Without a reasonId extra the id defaults to 10, the id that ReportActivity pairs with
        // its last label.
        reasonId = intent.getIntExtra("reasonId", 10);
        reasonText = intent.getStringExtra("reasonText");
    }

    @Override
    protected void initView() {
        findViewById(com.teldalin.cronus.R.id.img_title_back).setOnClickListener(this);

        contentInput = (EditText) findViewById(com.teldalin.cronus.R.id.report_content);

        TextView titleWord = (TextView) findViewById(com.teldalin.cronus.R.id.text_title_word);
        TextView titleEdit = (TextView) findViewById(com.teldalin.cronus.R.id.text_title_edit);

        // Only the label paired with id 10 gives the first title; any other value, including a
        // missing one, gets the label paired with id 11.
        if (TextUtils.equals("其他问题", reasonText)) {
            contentInput.setText("");
            titleWord.setText("其他问题");
        } else {
            // Moves the cursor to the end of any text already in the field.
            contentInput.setSelection(contentInput.getText().toString().length());
            titleWord.setText("版权反馈");
        }
        // The title bar's edit text becomes the submit button, which onClick handles.
        titleEdit.setVisibility(View.VISIBLE);
        titleEdit.setText("完成");
        titleEdit.setOnClickListener(this);
    }
}
