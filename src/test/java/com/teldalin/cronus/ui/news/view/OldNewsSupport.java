/*
 * Static helpers shared by the tests of the older news screens in this package. They sign in a
 * mobile user through UserManager, synthesise a vertical finger drag, find a list header by type,
 * tap a share-sheet option by its tag, reconfigure Fresco to decode with BitmapFactory, and read
 * the latest toast.
 */
package com.teldalin.cronus.ui.news.view;

import android.app.Application;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.dream.network.model.user.UserInfo;

import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests of the older news screens share.
 */
class OldNewsSupport {

    static void signIn(String uId, String nickName) {
        // Only the id, nickname and MOBILE type are set before UserManager.login.
        UserInfo user = new UserInfo();
        user.uId = uId;
        user.nickName = nickName;
        user.userType = UserInfo.UserType.MOBILE;
        UserManager.login(user);
    }

    /** A finger moved from fromY to toY over the view, as a user drags. */
    static void drag(View view, float fromY, float toY) {
        // Every event shares this down time; the moves follow 16 ms apart and the up comes at 200
        // ms.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight equal steps: from 900 to 100 each moves 100 px, through 800, 700 and on to
            // 100.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 8, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, toY, 0));
        // Idling 500 ms lets the scrolling, refresh or started activity that the drag set off
        // settle.
        AppRun.idle(500);
    }

    /** The list's header view of that type. */
    static <T extends View> T header(ListView list, Class<T> type) {
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            // For positions below the header count the list's adapter returns its header views;
            // the first of the type wins, and null comes back if none match.
            View view = list.getAdapter().getView(i, null, list);
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** Taps an option of the share sheet on screen (0-4 share targets, 5 copy link, 6 collect). */
    static void chooseOption(int option) {
        Dialog sheet = AppRun.dialog();
        ViewGroup items = (ViewGroup) sheet.findViewById(R.id.option_dialog_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            // The tag must be an Integer equal to the option, and every child carrying that tag is
            // clicked.
            if (Integer.valueOf(option).equals(items.getChildAt(i).getTag())) {
                items.getChildAt(i).performClick();
            }
        }
        // Lets the click's work run before the caller checks its result.
        AppRun.idle(100);
    }

    /**
     * Robolectric's BitmapFactory can't decode into the pooled bitmaps that Fresco's decoders ask
     * for: the pipeline decodes plainly instead.
     */
    static void decodeImagesPlainly() {
        Application app = RuntimeEnvironment.getApplication();
        // Configures buffer memory chunks, the Java transcoder, disabled native code and a decoder
        // that wraps BitmapFactory's result in a CloseableStaticBitmap with rotation 0.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, 0))
                .experiment().setNativeCodeDisabled(true)
                .build(), null, false);
    }

    static String toast() {
        // The text of the most recent toast in this test, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
