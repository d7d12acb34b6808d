/*
 * Lets the user report a news item by picking one of twelve reasons in a grid and pressing submit.
 * The news id comes from the "newsId" intent extra, and the selected grid position indexes both
 * reasonLabels and reasonIds. Two of the reasons go on to ReportActivity2 for a written
 * description, and this screen closes when that one returns RESULT_OK. The other reasons are sent
 * at once through NetworkApi.reportNews behind a loading dialog, and onReportResult closes the
 * screen on success.
 */
package com.teldalin.cronus.ui.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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

public class ReportActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Labels shown in the grid, in grid order; reasonIds must keep the same length and order.
     */
    private static final String[] reasonLabels = new String[]{
            "广告", "过时", "重复", "错别字",
            "色情低俗", "标题夸张", "观点错误", "与事实不符",
            "版权反馈", "格式错误", "网络诈骗", "其他问题"};

    /**
     * Reason id sent for each grid position; the ids are not sequential, so position 8 sends 11
     * and position 9 sends 9.
     */
    private static final int[] reasonIds = new int[]{
            1, 2, 3, 4,
            5, 6, 7, 8,
            11, 9, 12, 10};


    /**
     * Pixel size of the d1 dimension, used as the unit for the item text and the cell sizes in the
     * grid adapter.
     */
    private float density;

    private TextView selectedItemView;
    /**
     * Grid position of the chosen reason, or -1 while none is chosen.
     */
    private int selectedIndex = -1;

    private String newsId;

    private LoadingDialog loadingDialog;
    private Disposable reportDisposable;

    private void onReasonSelected(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the position that is already chosen does nothing; otherwise the old view is
        // deselected, so only one item shows as selected.
        if (selectedIndex != position) {
            selectedIndex = position;

            if (selectedItemView != null) {
                selectedItemView.setSelected(false);
            }

            selectedItemView = (TextView) view;
            selectedItemView.setSelected(true);
        }
    }

    private void onLoadingCancel(DialogInterface dialog) {
        // Cancelling the dialog disposes the pending request, and the field is cleared so
        // onDestroy does not dispose it a second time.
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

        // The request has finished, so nothing is left for onLoadingCancel or onDestroy to
        // dispose.
        reportDisposable = null;

        // A missing result or missing data counts as a failure; the network message is chosen only
        // for HttpError.NETWORK_ERROR, and any other error shows the generic report failure
        // message.
        if (result == null
                || result.data == null) {
            ToastUtils.showContextToastResource(this, error == HttpError.NETWORK_ERROR ? R.string.network_fail_msg : com.teldalin.cronus.R.string.report_fail_msg, Toast.LENGTH_SHORT);
        } else if (result.data) {
            ToastUtils.showToast(this, "举报成功", Toast.LENGTH_SHORT);
            finish();
        } else {
            // A false answer shows a message and leaves the screen open, so the user can pick
            // another reason.
            ToastUtils.showToast(this, "不能重复举报", Toast.LENGTH_SHORT);
        }
    }

    private void submitReport() {
        // Pressing submit with nothing chosen only shows a prompt.
        if (selectedIndex == -1) {
            ToastUtils.showToast(this, "请选择举报原因", Toast.LENGTH_SHORT);
            return;
        }

        final int id = reasonIds[selectedIndex];
        // Ids 11 and 10 (grid positions 8 and 11) open ReportActivity2 with the news id, reason id
        // and label; all other reasons are reported directly, with the label sent as the content.
        if (id == 11 || id == 10) {
            // These reasons need a written description on the next page
            Bundle param = new Bundle();
            param.putString("newsId", newsId);
            param.putInt("reasonId", reasonIds[selectedIndex]);
            param.putString("reasonText", reasonLabels[selectedIndex]);

            startActivityForResultWithBundleAnim(ReportActivity2.class, 0, param, 0, 0);
        } else {
            // onLoadingCancel is passed as the dialog's cancel callback, so dismissing the dialog
            // also drops the request.
            loadingDialog = LoadingDialog.show(this, true, this::onLoadingCancel);
            reportDisposable = NetworkApi.reportNews(newsId, reasonLabels[selectedIndex], reasonIds[selectedIndex], (result, error) -> onReportResult(result, error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK comes from ReportActivity2 after a successful report, so this screen closes
        // too; the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalin.cronus.R.id.img_title_back) {
            finish();
        } else if (v.getId() == com.teldalin.cronus.R.id.submit_report) {
            submitReport();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Any pending request is disposed and the dialog dismissed before the activity goes away.
        if (reportDisposable != null && !reportDisposable.isDisposed()) {
            reportDisposable.dispose();
            reportDisposable = null;
        }

        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return com.teldalin.cronus.R.layout.activity_report;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        newsId = intent.getStringExtra("newsId");
    }

    @Override
    protected void initView() {
        // Initialize the density value to adjust logical pixels
        density = this.getResources().getDimension(com.teldalin.dream.utils.R.dimen.d1);

        TextView titleWord = (TextView) findViewById(com.teldalin.cronus.R.id.text_title_word);
        titleWord.setText("举报");

        findViewById(com.teldalin.cronus.R.id.img_title_back).setOnClickListener(this);

        findViewById(com.teldalin.cronus.R.id.submit_report).setOnClickListener(this);

        GridView reportList = (GridView) findViewById(com.teldalin.cronus.R.id.report_list);
        reportList.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return reasonLabels.length;
            }

            @Override
            public Object getItem(int position) {
                return reasonLabels[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView reportItem;
                // Recycled views are already styled, so only the text is set for each position.
                if (convertView == null) {
                    reportItem = new TextView(ReportActivity.this);
                    // Sizes scale with density: if d1 were 2px, the text would be 84px and each
                    // cell 590 by 230px.
                    reportItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42 * density);
                    reportItem.setBackgroundResource(com.teldalin.cronus.R.drawable.report_item_bg);
                    reportItem.setTextColor(0xFF151515);
                    reportItem.setGravity(Gravity.CENTER);
                    reportItem.setLayoutParams(new ViewGroup.LayoutParams((int) (295 * density), (int) (115 * density)));

                    convertView = reportItem;
                } else {
                    reportItem = (TextView) convertView;
                }

                reportItem.setText(reasonLabels[position]);

                return convertView;
            }
        });
        reportList.setOnItemClickListener((parent, view, position, id) -> onReasonSelected(parent, view, position, id));
    }
}
