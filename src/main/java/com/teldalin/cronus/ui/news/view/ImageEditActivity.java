/*
 * Shows the bitmap held by CreditStore inside a themed frame with a draggable stamp on top, and
 * lets the user switch frames and stamps before saving or sharing. onCreate reads the themes and
 * stamps parsed by CreditStore, applies the first theme, inflates the first stamp and wires the
 * theme list, the theme and stamp buttons and the save/share action to listener classes that get
 * this activity and the parsed data. applyTheme resizes the frame and the photo, and addStamp
 * replaces the current stamp view. The stamps list keeps every stamp ever inflated so onDestroy
 * can release each one. upload and share start the remote and social steps, and progressDialog
 * tracks the upload dialog.
 */
package com.teldalin.cronus.ui.news.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.bean.news.ImageTheme;
import com.teldalin.cronus.util.CreditStore;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.social.ShareManager;
import com.teldalin.cronus.ui.widget.LoadingDialog;
import com.teldalin.cronus.ui.widget.PhotoView;
import com.teldalin.cronus.ui.widget.SingleFingerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"UnusedDeclaration", "ConstantConditions"})
public class ImageEditActivity extends AppBaseActivity {
    // Themes from ImageTheme, kept so listeners can look up an entry by position.
    ImageTheme.ITEM[] themes;
    FrameLayout contentLayout;
    PhotoView photoView;
    RecyclerView themeList;
    // Starts at the first theme, matching the theme applied in onCreate.
    int selectedIndex = 0;
    final int[] stampOffset = {0, 0};
    String imageUrl;
    OptionDialog optionDialog;

    private Bitmap bitmap;
    ImageView themeButton;
    ImageView themeImage;

    // Every stamp ever inflated, not just the visible one, so that onDestroy can release each of
    // them.
    final List<SingleFingerView> stamps = new ArrayList<>();
    // The stamp currently on the canvas; addStamp overwrites it and applyTheme resizes it.
    SingleFingerView stampView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The image to edit comes from CreditStore rather than the intent. Without one there is
        // nothing to show, so the screen closes before any view is bound.
        bitmap = CreditStore.getBitmap();
        if (bitmap == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_imageedit);
        findViewById(R.id.custom_title_bar).setBackgroundColor(0xff1b1b1b);

        ImageTheme images = CreditStore.parseImageTheme(this);
        contentLayout = (FrameLayout) findViewById(R.id.shared_content);
        photoView = (PhotoView) findViewById(R.id.shared_image);
        photoView.getHierarchy().setImage(new BitmapDrawable(getResources(), bitmap), 100.0F, true);
        themeImage = (ImageView) findViewById(R.id.theme_image);
        // stampView is still null here, so only the frame and the photo are sized; the stamp gets
        // its width later, when a theme is applied after it has been added.
        applyTheme(themeImage, contentLayout, photoView, images.themes[0]);

        StampSelectListener stampSelect = new StampSelectListener(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Sets stampView, which the next line depends on.
        addStamp(inflater, images.stamps[0], stampSelect);

        // Once added, the stamp gets FrameLayout params from contentLayout, which applyTheme later
        // casts and changes.
        contentLayout.addView(stampView);

        // Copy of the launch intent, so later changes such as setClass do not alter what getIntent
        // returns.
        Intent intent = new Intent(getIntent());
        String newsId = intent.getStringExtra("newsId");
        String newsType = intent.getStringExtra("newsType");
        String categoryIds = intent.getStringExtra("categoryIds");
        String sourceType = intent.getStringExtra("sourceType");
        String customTag = intent.getStringExtra("tag");
        int headlineTag = intent.getIntExtra("headlineTag", 0);

        TextView titleText = (TextView) findViewById(R.id.txt_center_title_bar_title);
        titleText.setText("编辑");
        findViewById(R.id.img_center_title_bar_back).setOnClickListener(
                new EditBackClickListener(this)
        );
        themes = images.themes;
        themeList = (RecyclerView) findViewById(R.id.image_themes);
        themeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themeList.addItemDecoration(new SpacingItemDecoration(
                (int) getResources().getDimension(R.dimen.x50)
        ));
        ThemeAdapter adapter = new ThemeAdapter(this, images, inflater, stampSelect);
        themeList.setAdapter(adapter);

        themeButton = (ImageView) findViewById(R.id.button_theme);
        // The theme tab starts selected because the list first shows themes.
        themeButton.setSelected(true);
        themeButton.setOnClickListener(new ThemeButtonListener(this, images, adapter));
        findViewById(R.id.button_stamp).setOnClickListener(
                new StampButtonListener(this, images, adapter)
        );

        intent.setClass(this, ImageShareActivity.class);
        TextView actionSelect = (TextView) findViewById(R.id.img_center_title_bar_edit);
        actionSelect.setText("保存/分享");
        actionSelect.setOnClickListener(
                new ShareClickListener(this, headlineTag, newsId, newsType, categoryIds, customTag, sourceType, images)
        );
    }

    // Inflated with no parent, so the view has no layout params until it is added to a
    // FrameLayout. The id is set to the stamp's id from ImageTheme, and each call appends to
    // stamps without removing the previous view.
    final void addStamp(LayoutInflater inflater, ImageTheme.ITEM image, SingleFingerView.OnItemListener listener) {
        stampView = (SingleFingerView) inflater.inflate(R.layout.image_theme_stamp, null);
        stampView.setId(image.id);
        stamps.add(stampView);
        stampView.setOnItemListener(listener);
        stampView.setImage(image.image.d, image.image.w, image.image.h);
    }

    // Sizes the frame and places the photo inside it from a theme entry. For example, with item.w
    // 720 and item.image at x 40, y 60, w 640, h 480, the frame is 720 wide, the photo sits 40
    // from the left and 60 from the top at 640 by 480, and the stamp is stretched to 720 wide. The
    // stamp branch casts its params to FrameLayout.LayoutParams, so stampView must already be a
    // child of layout.
    final void applyTheme(ImageView imageView, FrameLayout layout, PhotoView photoView, ImageTheme.ITEM item) {
        imageView.setImageResource(item.image.d);
        FrameLayout.MarginLayoutParams params = (FrameLayout.MarginLayoutParams) layout.getLayoutParams();
        params.width = item.w;
        layout.setLayoutParams(params);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photoView.getLayoutParams();
        lp.leftMargin = item.image.x;
        lp.topMargin = item.image.y;
        lp.width = item.image.w;
        lp.height = item.image.h;
        layout.updateViewLayout(photoView, lp);
        if (stampView != null) {
            lp = (FrameLayout.LayoutParams) stampView.getLayoutParams();
            lp.width = params.width;
            layout.updateViewLayout(stampView, lp);
        }
        // Asks for a collection after the frame drawable is swapped, since large theme images are
        // replaced here.
        System.gc();
    }

    // Shares the given bitmap together with imageUrl, which stays null unless something sets it
    // after an upload.
    final void share(Bitmap bitmap, int type) {
        ShareInfo info = new ShareInfo();
        info.bitmap = bitmap;
        info.imageUrl = imageUrl;
        ShareManager.share(this, type, info, new ShareCallback(this));
    }

    // The callback holds the bitmap and the remaining retry count. The cancel listener holds the
    // RemoteCall, so dismissing the dialog can reach the request in flight.
    final void upload(Bitmap bitmap, final int retriesLeft) {
        RemoteCall call = RemoteApi.uploadImage("wp", new UploadCallback(this, bitmap, retriesLeft));
        progressDialog = new LoadingDialog(
                this,
                "正在上传",
                "图片，请稍候...",
                true,
                new UploadCancelListener(this, call)
        );
        progressDialog.show();
    }

    // Kept in a field so onDestroy can dismiss it.
    LoadingDialog progressDialog;

    @Override
    public void onDestroy() {
        // A null bitmap means onCreate finished early and no views were bound, so cleanup would
        // fail on the null fields.
        if (bitmap != null) {
            // Reset before recycle, so the photo no longer draws a bitmap that has been recycled.
            photoView.getHierarchy().reset();
            bitmap.recycle();
            contentLayout.removeAllViews();
            for (SingleFingerView stamp : stamps) {
                stamp.release();
            }
            stamps.clear();
            if (themeImage != null) {
                themeImage.setImageDrawable(null);
            }
            // Clears the images of the list items that are still attached, so their drawables are
            // dropped with the activity.
            for (int i = 0; i < themeList.getChildCount(); i++) {
                ThemeViewHolder holder = (ThemeViewHolder) themeList.getChildViewHolder(themeList.getChildAt(i));
                holder.imageView.setImageDrawable(null);
                holder.imageView.setBackgroundResource(0);
            }
            themeList.removeAllViews();

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            super.onDestroy();
            System.gc();
        } else {
            super.onDestroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // The item view itself must be an ImageView, or the cast in the constructor fails.
    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        int spacing = 0;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        // The first item gets no left spacing
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With spacing 50, item 0 gets left offset 0 and items 1, 2 and so on get 50, so gaps
            // appear only between items.
            outRect.left = spacing;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
            }
        }
    }
}
