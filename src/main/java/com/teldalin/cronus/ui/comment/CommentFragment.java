/*
 * Full-screen dialog for writing a comment, with an emoticon panel and an optional single-image
 * picker that appear in the space the soft keyboard occupied. A global layout listener on the
 * dialog's decor view compares the visible frame with the real screen height to detect the
 * keyboard opening and closing. It records the keyboard height as the panel height, and it
 * dismisses the dialog when the keyboard closes with no panel open. Panel buttons go through
 * togglePanel, which picks a fade animation by whether the target panel, the keyboard or the other
 * panel is showing. During keyboard-panel swaps the message list is pinned to its pixel height and
 * afterwards returned to weight 1. Text or a selected image marks the send button selected, and
 * sending hands the trimmed text and image to the NewsListener callback.
 */
package com.teldalin.cronus.ui.comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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

import androidx.viewpager.widget.ViewPager;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.comment.adapter.EmoticonAdapter;
import com.teldalin.cronus.ui.widget.CircleIndicator;
import com.teldalin.dream.network.model.news.ImageInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import app.callback.NewsListener;
import app.image.DraweeUtils;
import ui.statusbar.StatusBarUtils;

/**
 * Acts as its own global layout listener, registered on the decor view in onViewCreated and
 * removed in onDestroy.
 */
public class CommentFragment extends DialogFragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Minimum gap in milliseconds between accepted taps, shared by the editor touch listener and
     * every ThrottledClickListener through lastClickTime.
     */
    private static final int CLICK_INTERVAL_MS = 300;
    private NewsListener callback;
    private String hint;
    private View rootView;
    /**
     * Last inset between 1 and 199 pixels seen in onGlobalLayout, taken as the system bar height
     * and subtracted from the keyboard inset to get panelHeight.
     */
    private int baseInset;
    private View recyclerView;
    private EditText editor;
    private SimpleDraweeView imageView;
    private View imageCloseView;
    private View emoticonButton;
    private View sendButton;
    /**
     * Package-private so EmoticonToggleClickListener and ImagePickerToggleClickListener can hand
     * these panels to togglePanel.
     */
    View imagePickerLayout;
    View emoticonLayout;
    private ViewPager emoticonPager;
    private CircleIndicator indicator;
    private ImageInfo selectedImage;
    private boolean supportSingleImage;
    /**
     * Static, so all instances share it; onCreate fills it only while it is still 0, and
     * onGlobalLayout overwrites it on each pass.
     */
    private static int screenHeight;
    private static final int ANIMATION_DURATION_MS = 150;
    /**
     * Height given to a panel when it is shown; it is set only when the keyboard is seen to open,
     * so it stays 0 until then.
     */
    private int panelHeight;
    /**
     * Keyboard state from the previous layout pass, compared with the new reading so that only
     * transitions act.
     */
    private boolean keyboardShown;

    /**
     * Time of the last accepted tap, written by both the editor touch listener and
     * ThrottledClickListener, so a tap on either blocks the other for CLICK_INTERVAL_MS.
     */
    private long lastClickTime = 0;

    /**
     * Focus is requested first so the input method has a focused editor to attach to.
     */
    private void showKeyboard() {
        if (editor != null) {
            editor.requestFocus();
            inputMethodManager.showSoftInput(editor, 0);
        }
    }

    /**
     * There are four cases. If toggleView is visible, it fades out and the keyboard returns. If
     * the keyboard is up, the panel fades in as the keyboard hides. If sourceView, the other
     * panel, is showing, it fades out while toggleView fades in, both over 150 ms. Otherwise
     * toggleView fades in alone. For example, tapping the emoticon button while typing takes the
     * second case.
     */
    final void togglePanel(final View toggleView, final View sourceView) {
        if (toggleView.isShown()) {
            hidePanelAnimated(toggleView);
        } else if (keyboardShown) {
            showPanelWithKeyboardHide(toggleView);
        } else if (sourceView.isShown()) {
            hidePanelSimple(sourceView);
            showPanel(toggleView);
        } else {
            showPanel(toggleView);
        }
    }

    /**
     * Returns the list to weight 1 after a transition; the pixel height set by fixRecyclerHeight
     * stays in the params, and the params are mutated in place, so the change applies on the next
     * layout pass.
     */
    private void resetRecyclerWeight() {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        params.weight = 1;
    }

    /**
     * Passing true drops the selected image, while false keeps it and only redraws. With
     * single-image support off, the preview and close button are hidden whatever selectedImage
     * holds. Otherwise the send button's selected state, which onClick requires before sending,
     * follows whether an image is present.
     */
    private void updateImagePreview(boolean close) {
        selectedImage = close ? null : selectedImage;
        if (supportSingleImage) {
            imageView.setVisibility(View.VISIBLE);
            if (selectedImage != null) {
                sendButton.setSelected(true);
                DraweeUtils.setImageUrl(imageView, "file://" + selectedImage.url);
                imageCloseView.setVisibility(View.VISIBLE);
            } else {
                sendButton.setSelected(false);
                // Clearing the controller removes the previously loaded image from the view.
                imageView.setController(null);
                imageCloseView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
            imageCloseView.setVisibility(View.GONE);
        }
    }

    /**
     * Fades out a panel that is toggled off or closed by an editor tap. At the start the list is
     * pinned and the keyboard requested, so the keyboard rises in the panel's place. At the end
     * the panel leaves the layout and the list weight is restored.
     */
    private void hidePanelAnimated(final View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        objectAnimator.setDuration(ANIMATION_DURATION_MS);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fixRecyclerHeight();
                showKeyboard();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                resetRecyclerWeight();
            }
        });
        objectAnimator.start();
    }

    /**
     * Fade-out without keyboard or list handling, used when one panel replaces the other and the
     * window height stays the same.
     */
    private void hidePanelSimple(final View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        objectAnimator.setDuration(ANIMATION_DURATION_MS);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

    private void hideKeyboard() {
        if (editor != null) {
            inputMethodManager.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }

    /**
     * Swaps the list from weight sizing to its current pixel height, so it keeps its size while
     * the keyboard and a panel trade places and the window resizes.
     */
    private void fixRecyclerHeight() {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        params.height = recyclerView.getHeight();
        params.weight = 0;
    }

    private InputMethodManager inputMethodManager;

    /**
     * The flag goes through the arguments Bundle so it is kept when the fragment is re-created;
     * onCreate reads it back with false as the default.
     */
    public static CommentFragment newInstance(final boolean supportSingleImage) {
        final CommentFragment fragment = new CommentFragment();
        final Bundle args = new Bundle();
        args.putBoolean("supportSingleImage", supportSingleImage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the trimmed text together with selectedImage, which may be null; with no callback set,
     * nothing happens.
     */
    private void submitComment() {
        if (callback != null) {
            callback.onCommentSent(editor.getText().toString().trim(), selectedImage);
        }
    }

    private void setupListeners() {
        editor.requestFocus();
        // A touch on the editor while a panel is showing fades that panel out so the keyboard can
        // come back. Only ACTION_DOWN counts, and it is throttled by the shared lastClickTime.
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                long currentTime = System.currentTimeMillis();
                long delta = currentTime - lastClickTime;
                if (event.getAction() == MotionEvent.ACTION_DOWN && delta > CLICK_INTERVAL_MS) {
                    if (emoticonLayout.isShown()) {
                        hidePanelAnimated(emoticonLayout);
                    } else if (imagePickerLayout.isShown()) {
                        hidePanelAnimated(imagePickerLayout);
                    }
                    lastClickTime = currentTime;
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        emoticonButton.setOnClickListener(new EmoticonToggleClickListener(this));
        imageView.setOnClickListener(new ImagePickerToggleClickListener(this));
    }

    /**
     * Used while the keyboard is up. The panel is sized to the recorded keyboard height, and the
     * list is pinned while the keyboard hides, so the panel takes the keyboard's place without the
     * list jumping.
     */
    private void showPanelWithKeyboardHide(final View panel) {
        panel.setVisibility(View.VISIBLE);
        panel.getLayoutParams().height = panelHeight;
        panel.invalidate();
        ObjectAnimator itemAnimator = ObjectAnimator.ofFloat(panel, "alpha", 0.0f, 1.0f);
        itemAnimator.setDuration(ANIMATION_DURATION_MS);
        itemAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        itemAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                resetRecyclerWeight();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                fixRecyclerHeight();
                hideKeyboard();
            }
        });
        itemAnimator.start();
    }

    /**
     * Used while the keyboard is down, so the window height does not change and no list pinning is
     * done; hideKeyboard still runs at animation start.
     */
    private void showPanel(final View view) {
        view.setVisibility(View.VISIBLE);
        view.getLayoutParams().height = panelHeight;
        view.invalidate();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        objectAnimator.setDuration(ANIMATION_DURATION_MS);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                hideKeyboard();
            }
        });
        objectAnimator.start();
    }

    /**
     * Both dismissal paths in this class, a list tap and the keyboard closing with no panel, come
     * through here, so the keyboard is hidden and the callback notified before the dialog goes
     * away.
     */
    @Override
    public void dismissAllowingStateLoss() {
        hideKeyboard();
        if (callback != null) {
            callback.onEditorDismissed();
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View target) {
        // The send button is selected only while there is text or an image, so a tap on an
        // unselected button does nothing.
        if (target.getId() == R.id.comment_send_button) {
            if (target.isSelected()) {
                submitComment();
            }
        } else if (target.getId() == R.id.image_picker_camera) {
        } else if (target.getId() == R.id.image_picker_gallery) {
        } else if (target.getId() == R.id.image_picker_cancel) {
            togglePanel(imagePickerLayout, emoticonLayout);
        } else if (target.getId() == R.id.comment_image_close) {
            updateImagePreview(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, com.teldalin.dream.utils.R.style.Dialog_Fullscreen);
        if (getArguments() != null) {
            supportSingleImage = getArguments().getBoolean("supportSingleImage", false);
        }
        // The screen height is measured here and measured again on every layout pass, since it
        // changes with orientation. getRealMetrics includes the system bars.
        if (screenHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_editor, container, false);
    }

    /**
     * The listener was added to the decor view's observer, which would otherwise keep a reference
     * to this fragment.
     */
    @Override
    public void onDestroy() {
        if (rootView != null && rootView.getViewTreeObserver() != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null) {
            return;
        }
        final DisplayMetrics metrics = new DisplayMetrics();
        rootView.getDisplay().getRealMetrics(metrics);
        screenHeight = metrics.heightPixels;
        final Rect visibleRect = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleRect);
        // Small insets are treated as the system bar, larger ones as the soft keyboard
        final int inset = screenHeight - visibleRect.bottom;
        // An inset of exactly 200 pixels counts as neither bar nor keyboard. For example, with a
        // screen of 1920, a visible bottom of 1794 gives 126, which is stored as baseInset. A
        // later bottom of 1100 gives 820, so keyboardShown turns true and panelHeight becomes 820
        // - 126 = 694.
        if (inset > 0 && inset < 200) {
            baseInset = inset;
        }
        final boolean keyboardShown = inset > 200;

        // True only when the state flips, so repeated layout passes with the keyboard still up, or
        // still down, do nothing.
        if (this.keyboardShown && !keyboardShown || !this.keyboardShown && keyboardShown) {
            this.keyboardShown = keyboardShown;
            if (keyboardShown) {
                panelHeight = inset - baseInset;
            } else if (!emoticonLayout.isShown() && !imagePickerLayout.isShown()) {
                dismissAllowingStateLoss();
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtils.applyDialogStatusBar(getDialog());
        // Decor view of the dialog window, so the layout observer and the visible-frame
        // measurement reflect this window rather than the activity's.
        this.rootView = getDialog().getWindow().getDecorView();
        recyclerView = view.findViewById(R.id.comment_recycle_view);
        editor = (EditText) view.findViewById(R.id.comment_editor);
        imageView = (SimpleDraweeView) view.findViewById(R.id.comment_image_view);
        imageCloseView = view.findViewById(R.id.comment_image_close);
        emoticonButton = view.findViewById(R.id.comment_emoticon_button);
        sendButton = view.findViewById(R.id.comment_send_button);
        imagePickerLayout = view.findViewById(R.id.image_picker_layout);
        emoticonLayout = view.findViewById(R.id.comment_emoticon_layout);
        emoticonPager = (ViewPager) view.findViewById(R.id.comment_emoticon_pager);
        indicator = (CircleIndicator) view.findViewById(R.id.comment_emoticon_indicator);
        sendButton.setOnClickListener(this);
        imageCloseView.setOnClickListener(this);
        view.findViewById(R.id.image_picker_camera).setOnClickListener(this);
        view.findViewById(R.id.image_picker_gallery).setOnClickListener(this);
        view.findViewById(R.id.image_picker_cancel).setOnClickListener(this);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Any touch down on the list area dismisses the editor; returning false leaves the event
        // to the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissAllowingStateLoss();
                }
                return false;
            }
        });
        // The hint is read only here, so setHint must be called before the view is created.
        editor.setHint(hint);
        editor.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int editorAction, KeyEvent keyEvent) {
                // The IME send action submits regardless of the send button's state and always
                // consumes the action.
                submitComment();
                return true;
            }
        });
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence content, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence content, int start, int before, int count) {
                // Recomputed on every edit, so the send button reflects either text or a selected
                // image.
                sendButton.setSelected(content.length() > 0 || selectedImage != null);
            }

            @Override
            public void afterTextChanged(Editable edit) {
            }
        });
        // Passing false keeps any selectedImage and applies the supportSingleImage visibility
        // rules.
        updateImagePreview(false);
        emoticonPager.setAdapter(new EmoticonAdapter(getActivity(), editor));
        indicator.setViewPager(emoticonPager);
        // Set before setupListeners runs, since showKeyboard and hideKeyboard dereference it.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // ADJUST_RESIZE makes the window shrink for the keyboard, which is what lets
        // onGlobalLayout read the keyboard height from the visible frame; STATE_VISIBLE opens the
        // keyboard when the dialog shows.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setupListeners();
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setCallback(NewsListener callbackArg) {
        this.callback = callbackArg;
    }

    /** Click listener that ignores clicks arriving within the shared click interval. */
    public abstract class ThrottledClickListener implements View.OnClickListener {
        /**
         * As an inner class it reads the enclosing fragment's lastClickTime, so subclasses
         * declared elsewhere must supply that fragment through outer.super().
         */
        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();
            // For example, an accepted tap at 1000 ms sets lastClickTime to 1000; a tap at 1250
            // ms, a gap of 250, is ignored, while one at 1301 ms runs.
            if (now - lastClickTime > CLICK_INTERVAL_MS) {
                onThrottledClick();
                lastClickTime = now;
            }
        }

        public abstract void onThrottledClick();
    }
}
