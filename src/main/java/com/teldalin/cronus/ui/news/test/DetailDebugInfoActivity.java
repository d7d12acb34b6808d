/*
 * Shows a JSON string, passed in the launching intent under the "newsDetailInfo" extra, as
 * indented text in a single text view, prefixed with a label.
 */
package com.teldalin.cronus.ui.news.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.teldalin.cronus.R;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public class DetailDebugInfoActivity extends Activity {

    public DetailDebugInfoActivity() {
        // Reference to Hack keeps this class patchable by the hotfix loader
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_debug_info);

        Intent launchIntent = getIntent();
        String newsDetailInfo = launchIntent.getStringExtra("newsDetailInfo");
        // Parsing into a JSON tree and serializing it again with pretty printing re-indents
        // compact input, so {"a":1} becomes a multi-line block under the "DETAIL-INFO:" label.
        String detailBodyText = "DETAIL-INFO:" + new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(newsDetailInfo)) + "\n\n";
        ((TextView)findViewById(R.id.txt_detail_debug_info_info)).setText("" + detailBodyText);
    }
}
