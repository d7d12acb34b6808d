/*
 * Shows the composed image taken from CreditStore and offers save and send actions. Each action is
 * handed the news context from the intent plus the theme id, and send also gets the uploaded image
 * url. When a screen started from here returns cancelled while backOnResult is set, this screen
 * goes back too. The bitmap is recycled when the activity is destroyed.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.util.CreditStore;

public class ImageShareActivity extends AppBaseActivity {
    /**
     * When true, a cancelled result from a launched screen also closes this one.
     */
    boolean backOnResult = false;
    Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no image in CreditStore there is nothing to share, so the screen closes before
        // setContentView.
        bitmap = CreditStore.getBitmap();
        if (bitmap == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_imageshare);

        findViewById(R.id.custom_title_bar).setBackgroundColor(0xff1b1b1b);
        ((ImageView) findViewById(R.id.shared_image)).setImageBitmap(bitmap);
        findViewById(R.id.img_center_title_bar_back).setOnClickListener(
                new ImageShareBackListener(this)
        );
        ((TextView) findViewById(R.id.txt_center_title_bar_title)).setText(
                "分享"
        );

        Intent intent = getIntent();
        String newsId = intent.getStringExtra("newsId");
        String newsType = intent.getStringExtra("newsType");
        String categoryIds = intent.getStringExtra("categoryIds");
        String customTag = intent.getStringExtra("tag");
        // Missing extras fall back to 0 for themeId and null for the strings.
        int themeId = intent.getIntExtra("themeId", 0);
        String url = intent.getStringExtra("imageUrl");

        findViewById(R.id.save_image).setOnClickListener(
                new SaveClickListener(this, newsId, newsType, categoryIds, customTag, themeId)
        );
        findViewById(R.id.send_image).setOnClickListener(
                new SendClickListener(this, newsId, newsType, categoryIds, customTag, themeId, url)
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed: results that are not cancelled, or any result while the flag
        // is false, leave the screen open.
        if (resultCode == RESULT_CANCELED && backOnResult) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Null only when onCreate finished early.
        if (bitmap != null) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
