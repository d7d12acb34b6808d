/*
 * Lets the user pick a report reason from a grid of 11 labels and submit it for a news item.
 * ReasonItemListener handles taps on the grid, and ReportSubmitListener gets the news id, the
 * reason labels and a parallel array of reason type ids. When the follow-up feedback screen
 * returns its result code, this screen closes too.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;

public class ReportActivity extends AppBaseActivity {
    TextView titleText;
    /**
     * Starts at -1, before any reason is tapped.
     */
    int reasonId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Intent intent = getIntent();
        String newsId = intent.getStringExtra("newsId");
        TextView titleText = (TextView) findViewById(R.id.txt_center_title_bar_title);
        titleText.setText("举报");
        findViewById(R.id.img_center_title_bar_back).setOnClickListener(new ReportBackListener(this));
        // Positions pair with the id array below: index 8 ("版权反馈") maps to 11, index 9 to 9, and
        // index 10 ("其他问题") to 10, so the ids are not simply position plus one.
        String[] reasons = {"广告", "过时", "重复", "错别字", "色情低俗",
                "标题夸张", "观点错误", "与事实不符", "版权反馈", "格式错误",
                "其他问题"
        };
        GridView reasonGrid = (GridView) findViewById(R.id.reason_grid);
        reasonGrid.setAdapter(new ReasonAdapter(this, reasons));
        reasonGrid.setOnItemClickListener(new ReasonItemListener(this));
        // Reason type ids, in the same order as the reason texts
        findViewById(R.id.action_report).setOnClickListener(
                new ReportSubmitListener(this, newsId, new int[]{
                        1, 2, 3, 4, 5,
                        6, 7, 8,
                        11, 9, 10
                }, reasons)
        );

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VersionFeedbackActivity.resultCode is 1 unless changed elsewhere, so a finished feedback
        // screen also closes this one, while other results leave it open.
        if (resultCode == VersionFeedbackActivity.resultCode) {
            finish();
        }
    }
}
