/*
 * Shows a full-screen dialog for writing a comment with text, emoticons and, when enabled, one
 * image from the camera or gallery. onGlobalLayout watches the decor view's visible frame to tell
 * when the soft keyboard opens or closes and how tall it is, and stores that height in
 * panelHeight. togglePanel uses that height so the emoticon and image-picker panels take the
 * keyboard's place, and it pins the comment list's height while they swap. The send button's
 * selected state works as its enabled flag. The owner receives the sent text and image, and the
 * dismissal, through the NewsListener. setHint must be called before the view is created to take
 * effect.
 */
package com.teldalin.cronus.ui.comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.callback.NewsListener;
import app.image.DraweeUtils;
import ui.statusbar.StatusBarUtils;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.comment.adapter.EmoticonPagerAdapter;
import com.teldalin.cronus.ui.widget.CircleIndicator;
import com.teldalin.dream.network.model.news.ImageInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CommentEditorFragment extends DialogFragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The length of every fade-in and fade-out in this fragment.
     */
    private final static int fadeDurationMs = 150;

    /**
     * Minimum gap between accepted taps; with taps at 1000 and 1250 ms the second is ignored,
     * since 250 is not more than 300.
     */
    private final static int clickIntervalMs = 300;

    /**
     * Shared by both throttled panel buttons and the editor's touch listener, so a tap on any of
     * them also blocks the others for the interval.
     */
    private long lastClickTime = 0;

    private View rootView;
    private View commentList;
    private EditText editor;
    private SimpleDraweeView imageView;
    private View imageClose;
    private View sendButton;
    private View emoticonButton;

    /**
     * Package-private, and only made visible or hidden through togglePanel and the editor's touch
     * handler.
     */
    View imagePickerLayout;
    View emoticonLayout;

    private ViewPager emoticonPager;
    private CircleIndicator emoticonIndicator;

    /**
     * Changes only in onGlobalLayout, when the measured keyboard height crosses the 200 px
     * threshold.
     */
    private boolean keyboardVisible;
    /**
     * baseInset is a small bottom inset seen while the keyboard is closed, and panelHeight is the
     * keyboard height minus it; a keyboard of 1020 px with an inset of 120 gives panels 900 px
     * tall.
     */
    private int baseInset, panelHeight;
    /**
     * Static and shared by every instance. It is first measured in onCreate and measured again on
     * each layout, so it follows the current orientation.
     */
    private static int screenHeight;
    /**
     * Read from the arguments in onCreate; when false the image preview and its close button stay
     * hidden.
     */
    private boolean supportSingleImage;

    private String hint;
    private NewsListener listener;
    private InputMethodManager inputMethodManager;

    private ImageInfo selectedImage;

    /**
     * An inner class so it can read and write the fragment's lastClickTime. The time is stored
     * only when the action runs, so ignored taps do not extend the blocked window.
     */
    public abstract class ThrottledClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            long timeNow = System.currentTimeMillis();
            if (timeNow - lastClickTime > clickIntervalMs) {
                performAction();
                lastClickTime = timeNow;
            }
        }

        public abstract void performAction();
    }

    class ImagePickerClickListener extends ThrottledClickListener {

        @Override
        public void performAction() {
            togglePanel(imagePickerLayout, emoticonLayout);
        }
    }

    class EmoticonClickListener extends ThrottledClickListener {

        @Override
        public void performAction() {
            togglePanel(emoticonLayout, imagePickerLayout);
        }
    }

    /**
     * Starts the keyboard and pins the list when the fade begins, and removes the panel and frees
     * the list when it ends, so the list keeps its size while the window resizes for the keyboard.
     */
    private void hidePanel(final View panel) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "alpha", 1.0f, 0.0f);
        animator.setDuration(fadeDurationMs);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                collapseList();
                showKeyboard();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                panel.setVisibility(View.GONE);
                restoreListWeight();
            }
        });
        animator.start();
    }

    /**
     * Only fades the view out, with no keyboard or list changes; togglePanel uses it when one
     * panel directly replaces the other.
     */
    private void hideView(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        animator.setDuration(fadeDurationMs);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Gives the panel the keyboard's last measured height before fading it in; it is used when the
     * keyboard is already closed, so the list is not pinned.
     */
    private void showPanel(View panel) {
        panel.setVisibility(View.VISIBLE);
        panel.getLayoutParams().height = panelHeight;
        panel.invalidate();
        ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "alpha", 0.0f, 1.0f);
        animator.setDuration(fadeDurationMs);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                hideKeyboard();
            }
        });
        animator.start();
    }

    /**
     * Used while the keyboard is open: hiding the keyboard changes the window size, so the list is
     * held at its current pixel height until the fade finishes.
     */
    private void showPanelWithResize(final View panel) {
        panel.setVisibility(View.VISIBLE);
        panel.getLayoutParams().height = panelHeight;
        panel.invalidate();
        ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "alpha", 0.0f, 1.0f);
        animator.setDuration(fadeDurationMs);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                collapseList();
                hideKeyboard();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                restoreListWeight();
            }
        });
        animator.start();
    }

    private void showKeyboard() {
        if (editor != null) {
            // Focus is requested first because the input method shows the keyboard only for a
            // focused editor.
            editor.requestFocus();
            //noinspection ConstantConditions
            inputMethodManager.showSoftInput(editor, 0);
        }
    }

    private void hideKeyboard() {
        if (editor != null) {
            //noinspection ConstantConditions
            inputMethodManager.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }

    /**
     * panel and otherPanel are kept mutually exclusive. Showing one fades the other out, and opening
     * a panel hides the keyboard, while closing one brings the keyboard back.
     */
    final void togglePanel(View panel, final View otherPanel) {
        // Four cases: a shown panel is hidden; with the keyboard open the panel replaces it; with
        // the other panel shown that one fades out as this one fades in; otherwise the panel
        // simply fades in.
        if (panel.isShown()) {
            hidePanel(panel);
        } else {
            if (keyboardVisible) {
                showPanelWithResize(panel);
            } else if (otherPanel.isShown()) {
                hideView(otherPanel);
                showPanel(panel);
            } else {
                showPanel(panel);
            }
        }
    }

    /**
     * Turns the weighted list into one of fixed height equal to its current height, so it stops
     * growing or shrinking when panels or the keyboard change the space around it.
     */
    private void collapseList() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentList.getLayoutParams();
        params.height = commentList.getHeight();
        params.weight = 0;
    }

    /**
     * Weight 1 lets the list take the free space in the LinearLayout again.
     */
    private void restoreListWeight() {
        ((LinearLayout.LayoutParams) commentList.getLayoutParams()).weight = 1;
    }

    /**
     * Creates the editor, passing the single-image flag through the arguments bundle.
     */
    public static CommentEditorFragment newInstance(boolean supportSingleImage) {
        CommentEditorFragment fragment = new CommentEditorFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate, where a missing value falls back to false.
        args.putBoolean("supportSingleImage", supportSingleImage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the trimmed text and the image, which may be null; the editor is neither cleared nor
     * dismissed here.
     */
    private void submitComment() {
        if (listener != null) {
            listener.onCommentSent(editor.getText().toString().trim(), selectedImage);
        }
    }

    /**
     * With close true the selected image is dropped, and with false it is kept; the preview, its
     * close button and the send button's enabled state are then set to match.
     */
    private void updateImagePreview(boolean close) {

        selectedImage = close ? null : selectedImage;

        if (supportSingleImage) {
            imageView.setVisibility(View.VISIBLE);
            if (selectedImage != null) {
                sendButton.setSelected(true);
                // The url is the cache file path written in onActivityResult, so it is turned into
                // a file URI for loading.
                DraweeUtils.setImageUrl(imageView, "file://" + selectedImage.url);
                imageClose.setVisibility(View.VISIBLE);

            } else {
                // Without an image, sending is enabled only by text; the length is not trimmed, so
                // spaces alone enable it.
                sendButton.setSelected(editor.getText().length() > 0);
                imageView.setController(null);
                imageClose.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
            imageClose.setVisibility(View.GONE);
        }
    }

    /**
     * The editor's touch handler closes whichever panel is open, and hidePanel then brings the
     * keyboard back. It returns false so the EditText still handles the touch.
     */
    private void bindListeners() {
        editor.requestFocus();
        editor.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long timeNow = System.currentTimeMillis();
                long timeElapse = timeNow - lastClickTime;

                if (event.getAction() == MotionEvent.ACTION_DOWN && timeElapse > clickIntervalMs) {

                    if (emoticonLayout.isShown()) {
                        hidePanel(emoticonLayout);

                    } else if (imagePickerLayout.isShown()) {
                        hidePanel(imagePickerLayout);
                    }
                    lastClickTime = timeNow;
                }
                return false;
            }
        });

        emoticonButton.setOnClickListener(new EmoticonClickListener());

        // Tapping the image preview toggles the image-picker panel.
        imageView.setOnClickListener(new ImagePickerClickListener());
    }

    /**
     * The camera hands back a thumbnail in the "data" extra, the gallery a uri. Either is saved as
     * a JPEG in the cache folder, whose path becomes the selected image's url.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the current image as it is.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            // A URI means a gallery pick, which is decoded from the content resolver; without one,
            // the camera's thumbnail bitmap in the extras is used.
            Bitmap bitmap = data.getData() != null
                    ? BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()))
                    : (Bitmap) data.getExtras().get("data");
            // The current time in the name gives each pick a new cache file.
            File file = new File(getActivity().getCacheDir(), "comment_" + System.currentTimeMillis() + ".jpg");
            // try-with-resources closes the stream even if compress throws.
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            selectedImage = new ImageInfo(file.getPath(), bitmap.getWidth(), bitmap.getHeight(), false);
            updateImagePreview(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //noinspection ConstantConditions
        setStyle(STYLE_NORMAL, com.teldalin.dream.utils.R.style.Dialog_Fullscreen);
        if (getArguments() != null) {
            supportSingleImage = getArguments().getBoolean("supportSingleImage", false);
        }
        // screenHeight is static, so it is measured here only while it is zero; onGlobalLayout
        // measures it again on each layout.
        if (screenHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            //noinspection ConstantConditions
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        hideKeyboard();
        if (listener != null) {
            listener.onEditorDismissed();
        }
        super.dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_editor, container, false);
    }

    @Override
    public void onDestroy() {
        // The listener was added to the window's decor view in onViewCreated. It has to be removed here or it
        // keeps firing for this fragment.
        if (rootView != null && rootView.getViewTreeObserver() != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //noinspection ConstantConditions
        StatusBarUtils.applyDialogStatusBar(getDialog());
        //noinspection ConstantConditions
        rootView = getDialog().getWindow().getDecorView();
        commentList = view.findViewById(R.id.comment_recycle_view);
        editor = (EditText) view.findViewById(R.id.comment_editor);
        imageView = (SimpleDraweeView) view.findViewById(R.id.comment_image_view);
        imageClose = view.findViewById(R.id.comment_image_close);
        emoticonButton = view.findViewById(R.id.comment_emoticon_button);
        sendButton = view.findViewById(R.id.comment_send_button);
        imagePickerLayout = view.findViewById(R.id.image_picker_layout);
        emoticonLayout = view.findViewById(R.id.comment_emoticon_layout);
        emoticonPager = (ViewPager) view.findViewById(R.id.comment_emoticon_pager);
        emoticonIndicator = (CircleIndicator) view.findViewById(R.id.comment_emoticon_indicator);

        sendButton.setOnClickListener(this);

        imageClose.setOnClickListener(this);

        view.findViewById(R.id.image_picker_camera).setOnClickListener(this);
        view.findViewById(R.id.image_picker_gallery).setOnClickListener(this);
        view.findViewById(R.id.image_picker_cancel).setOnClickListener(this);

        // Fires on every layout pass of the window, including the one after the keyboard opens or
        // closes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        commentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissAllowingStateLoss();
                }
                // Returns false so the list still receives the touch after dismissAllowingStateLoss() is called.
                return false;
            }
        });

        // The hint is read only here, so setHint after this point has no visible effect.
        editor.setHint(hint);
        editor.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Every editor action, including Enter, sends the comment; returning true consumes it.
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitComment();
                return true;
            }
        });

        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sending is enabled while there is any text or a selected image.
                sendButton.setSelected(s.length() > 0 || selectedImage != null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Applies the single-image setting to the preview before anything is picked.
        updateImagePreview(false);

        //noinspection ConstantConditions
        emoticonPager.setAdapter(new EmoticonPagerAdapter(getActivity(), editor));
        emoticonIndicator.setViewPager(emoticonPager);

        //noinspection ConstantConditions
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //noinspection ConstantConditions
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Runs after inputMethodManager is set, because the touch handler it installs can reach
        // showKeyboard.
        bindListeners();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.comment_send_button) {
            // The selected state is the enabled flag, so taps while nothing can be sent do
            // nothing.
            if (view.isSelected()) {
                submitComment();
            }
        } else if (view.getId() == R.id.image_picker_camera) {
            // Request codes 1 and 2 are not checked on return; onActivityResult tells the two
            // sources apart by the result's data.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        } else if (view.getId() == R.id.image_picker_gallery) {
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 2);
        } else if (view.getId() == R.id.image_picker_cancel) {
            // When the picker is shown this hides it and brings the keyboard back.
            togglePanel(imagePickerLayout, emoticonLayout);
        } else if (view.getId() == R.id.comment_image_close) {
            updateImagePreview(true);
        } 
    }
    
    @Override
    public void onGlobalLayout() {
        if (rootView == null) {
            return;
        }
        
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the gap below the visible frame counts both the
        // keyboard and any bottom bar.
        rootView.getDisplay().getRealMetrics(metrics);
        screenHeight = metrics.heightPixels;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // With a 2400 px screen, a frame bottom of 2280 gives 120, which is stored as baseInset; a
        // bottom of 1380 gives 1020, which counts as an open keyboard.
        int keyboardHeightNow = screenHeight - r.bottom;

        if (keyboardHeightNow > 0 && keyboardHeightNow < 200) {
            baseInset = keyboardHeightNow;
        }

        // A gap of exactly 200 is neither an inset nor a keyboard.
        boolean isVisible = keyboardHeightNow > 200;

        // Acts only when the keyboard changes between open and closed, not on every layout.
        if ((keyboardVisible && !isVisible) || (!keyboardVisible && isVisible)) {
            keyboardVisible = isVisible;
            if (isVisible) {
                panelHeight = keyboardHeightNow - baseInset;

            } else if (!emoticonLayout.isShown() && !imagePickerLayout.isShown()) {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Must be called before the view is created, since the hint is applied only in onViewCreated.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * The listener gets sent comments and the dismissal; with null both are skipped.
     */
    public void setCommentListener(NewsListener commentListener) {
        this.listener = commentListener;
    }
}
