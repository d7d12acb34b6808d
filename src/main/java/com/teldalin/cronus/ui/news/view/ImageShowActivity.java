/*
 * Full-screen pager over a list of image urls passed in the intent, with a "current/total" counter
 * and return, share and download buttons. onCreate binds views, reads the extras, then attaches
 * the pager adapter. Each button logs an EventLogger event with the news context before acting.
 * Download asks the Fresco pipeline for the decoded image at the current pager position and hands
 * it to DownloadCallback. photoViews maps positions to pages, and handler routes messages to
 * HandlerCallback.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.cronus.ui.widget.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片预览界面
 */
@SuppressWarnings("ALL")
public class ImageShowActivity extends GestureBaseActivity implements View.OnClickListener {

    ViewPager viewPager;
    TextView pageNumber;
    ArrayList<String> urls;
    /**
     * The page shown first, and the base of the counter text.
     */
    private int currentIndex = 0;
    /**
     * Keyed by pager position.
     */
    final HashMap<Integer, PhotoView> photoViews = new HashMap<>();
    private OptionDialog shareDialog;

    Bitmap bitmap;

    String newsId;
    String newsType;
    String categoryIds;
    String tag;

    /**
     * Built with a callback instead of subclassing Handler, and bound to the thread that creates
     * the activity.
     */
    final Handler handler = new Handler(new HandlerCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_imageshow);

        // Order matters: bindViews sets pageNumber before readIntentExtras writes to it, and
        // readIntentExtras fills urls before setupPager reads them.
        bindViews();
        readIntentExtras();
        setupPager();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        urls = intent.getStringArrayListExtra("urlList");
        currentIndex = intent.getIntExtra("selectedIndex", 0);
        newsId = intent.getStringExtra("newsId");
        newsType = intent.getStringExtra("newsType");
        categoryIds = intent.getStringExtra("categoryIds");
        tag = intent.getStringExtra("tag");
        // The counter is 1-based. With selectedIndex 2 and five urls it reads "3/5".
        pageNumber.setText((currentIndex + 1) + "/" + urls.size());
    }

    private void bindViews() {
        viewPager = (ViewPager) this.findViewById(R.id.pager_image_show);
        pageNumber = (TextView) this.findViewById(R.id.txt_image_show_page_number);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        this.findViewById(R.id.ll_image_show_bar).setOnTouchListener(
                new BarTouchListener(this)
        );

        this.findViewById(R.id.img_image_show_return).setOnClickListener(this);
        this.findViewById(R.id.img_image_show_share).setOnClickListener(this);
        this.findViewById(R.id.img_image_show_download).setOnClickListener(this);
    }

    private void showShareDialog() {
        shareDialog = new OptionDialog(this, 2);
        shareDialog.setListener(new ShareDialogListener(this));
        shareDialog.show();
    }

    private void setupPager() {
        // With no urls the pager gets no adapter and stays empty.
        if (urls == null || urls.size() == 0) {
            return;
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(this);
        viewPager.setAdapter(adapter);
        // Opens on the image that was tapped, not on the first one.
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_image_show_return) {
                // Events 3003, 3004 and 3005 carry the same news context, as alternating key and
                // value pairs.
                EventLogger.log(3003, new Object[]{
                        "newsId", newsId,
                        "newsType", newsType,
                        "categoryIds", categoryIds,
                        "tag", tag
                });
                this.finish();
        } else if (v.getId() == R.id.img_image_show_share) {
                EventLogger.log(3004, new Object[]{
                        "newsId", newsId,
                        "newsType", newsType,
                        "categoryIds", categoryIds,
                        "tag", tag
                });
                showShareDialog();
        } else if (v.getId() == R.id.img_image_show_download) {
                EventLogger.log(3005, new Object[]{
                        "newsId", newsId,
                        "newsType", newsType,
                        "categoryIds", categoryIds,
                        "tag", tag
                });
                // Checked before indexing, since urls can be null or empty when the pager was
                // never set up.
                if (urls == null || urls.isEmpty()) {
                    return;
                }
                // Uses the pager's live position, not currentIndex, so a swipe since opening is
                // respected.
                String url = urls.get(viewPager.getCurrentItem());
                // CallerThreadExecutor runs DownloadCallback on whichever thread delivers the
                // result, not on the main thread.
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(
                        com.facebook.imagepipeline.request.ImageRequest.fromUri(url), null).subscribe(
                        new DownloadCallback(this, url),
                        com.facebook.common.executors.CallerThreadExecutor.getInstance());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations close the viewer at once, unlike the slide used by the other screens.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            // The check stops a second recycle, and the reference is cleared only after this
            // activity recycles the bitmap itself.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }
}
