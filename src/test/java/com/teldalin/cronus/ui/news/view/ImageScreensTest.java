/*
 * Exercises the older image gallery, snapshot editor and image share screen through Robolectric,
 * using synthetic touches and awaited toasts. The gallery test builds ImageShowActivity over three
 * URLs and makes its window visible so Fresco views load. It then swipes a page, double-taps to
 * zoom, downloads and shares. The editor test puts a snapshot bitmap into CreditStore, builds
 * ImageEditActivity, changes the frame, and adds, moves and turns a stamp. It then follows
 * save/share through an upload into ImageShareActivity. shareToWeibo and assertSaved are the
 * shared end checks: one picks a target in the share sheet and waits for the success toast, the
 * other checks the file named in the saved toast.
 */
package com.teldalin.cronus.ui.news.view;

import static com.teldalin.cronus.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppInitializer;
import com.teldalin.cronus.remote.ServerConfig;
import com.teldalin.cronus.ui.widget.PhotoView;
import com.teldalin.cronus.ui.widget.PhotoViewAttacher;
import com.teldalin.cronus.ui.widget.SingleFingerView;
import com.teldalin.cronus.util.CreditStore;
import com.teldalin.dream.social.ShareContent;
import com.teldalin.dream.social.SocialActivity;
import com.teldalin.dream.social.model.SocialHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The older image screens, as the news pages open them: the gallery (ImageShowActivity), the
 * editor of a page's snapshot (ImageEditActivity) and the share screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created fresh in setUp and stopped in tearDown for every test.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        AppInitializer.init(app);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Robolectric starts an activity's window as not shown to the user (so no DraweeView loads its
     * image); this shows it as a device does.
     */
    private static void showWindow(Activity activity) {
        // Calls the hidden ViewRootImpl method by reflection with true, then idles 10 ms so the
        // views can react to becoming visible.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        AppRun.idle(10);
    }

    private static MotionEvent touch(long time, int action, float x, float y) {
        // Down time and event time are the same and meta state is 0; callers pass increasing times
        // so that taps and moves are spaced as a gesture detector expects.
        return MotionEvent.obtain(time, time, action, x, y, 0);
    }

    /**
     * Picks target 4 (Weibo) in the share sheet and lets the share go out.
     *
     * @return what was shared
     */
    private static ShareContent shareToWeibo() throws InterruptedException {
        ((ViewGroup) AppRun.dialog().findViewById(R.id.option_dialog_items)).findViewWithTag(4).performClick();
        // The pending request is read right after the tap, before the queued SocialActivity is
        // started by AppRun.next.
        ShareContent content = SocialHandler.getCurrent().content;
        AppRun.next(SocialActivity.class);
        await("the share goes out", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        return content;
    }

    private static void assertSaved() throws InterruptedException {
        await("the image is saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        // The text after the fixed prefix is the saved file's path; a missing or empty file gives
        // length 0 and fails.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到".length())).length() > 0);
    }

    @Test
    public void theGallerySwipesZoomsDownloadsAndShares() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three distinct URLs from ServerConfig that differ only in the file name, show0 to
            // show2.
            urls.add(ServerConfig.buildUrl("/img/show" + i + ".png?color=3a6ec8&w=64&h=48"));
        }
        Intent intent = new Intent(app, ImageShowActivity.class).putStringArrayListExtra("urlList", urls)
                .putExtra("selectedIndex", 2).putExtra("newsId", "n100101").putExtra("newsType", "NEWS");
        // Called before the activity is built, so its image views are served by the pipeline
        // configured there.
        OldNewsSupport.decodeImagesPlainly();
        ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
        showWindow(show);
        TextView number = show.findViewById(R.id.txt_image_show_page_number);
        assertEquals("3/3", number.getText().toString());
        long t = SystemClock.uptimeMillis();
        // Events go down at x 20, move through 80, 140 and 200, and go up at 260, all at y 200 and
        // 10 ms apart. This is a fast 240-pixel swipe to the right, which pages back from index 2
        // to 1, shown as "2/3".
        for (int i = 0; i <= 4; i++) {
            show.viewPager.dispatchTouchEvent(touch(t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 20 + i * 60, 200));
        }
        AppRun.idle(500);
        assertEquals("2/3", number.getText().toString());

        // all three pages stand now; each image comes (and no load outlives the test)
        await("the images are shown", () -> show.photoViews.size() == 3 && show.photoViews.values().stream()
                .allMatch(view -> ReflectionHelpers.<Boolean>getField(view, "attacherEnabled")));
        PhotoView photo = show.photoViews.get(1);
        t = SystemClock.uptimeMillis();
        // Two taps at the same point, 150 ms apart, make a double tap; the attacher then zooms,
        // and the x scale of its draw matrix reads 2.
        photo.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(touch(t + 50, MotionEvent.ACTION_UP, 100, 100));
        photo.dispatchTouchEvent(touch(t + 150, MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(touch(t + 200, MotionEvent.ACTION_UP, 100, 100));
        float[] values = new float[9];
        ReflectionHelpers.<PhotoViewAttacher>getField(photo, "attacher").getDrawMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);

        // Download and share both act on the page now shown, index 1, which is why the shared URL
        // is urls.get(1).
        show.findViewById(R.id.img_image_show_download).performClick();
        assertSaved();

        show.findViewById(R.id.img_image_show_share).performClick();
        assertEquals(urls.get(1), shareToWeibo().imageUrl);
    }

    @Test
    public void theEditorFramesStampsUploadsAndShares() throws Exception {
        // The editor reads the snapshot held statically in CreditStore, so it is set before the
        // activity is built; a blank 200x150 bitmap is enough.
        CreditStore.setSnapshot(Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(app, ImageEditActivity.class).putExtra("newsId", "n100101")
                .putExtra("newsType", "NEWS").putExtra("categoryIds", "1001").putExtra("tag", "t");
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        AppRun.idle(10);
        // getCreatedFromResId names the resource the drawable came from, so the default frame is
        // checked without comparing pixels.
        assertEquals(R.drawable.image_theme_blue, shadowOf(edit.themeImage.getDrawable()).getCreatedFromResId());

        // the second theme frames the picture
        edit.themeList.getChildAt(1).performClick();
        assertEquals(R.drawable.image_theme_red, shadowOf(edit.themeImage.getDrawable()).getCreatedFromResId());
        // Choosing the second theme swaps the frame and moves the photo in to a left margin of 24.
        assertEquals(24, ((FrameLayout.LayoutParams) edit.photoView.getLayoutParams()).leftMargin);

        // a second stamp becomes the current one
        edit.findViewById(R.id.button_stamp).performClick();
        AppRun.idle(10);
        edit.themeList.getChildAt(1).performClick();
        AppRun.idle(10);
        assertEquals(2, edit.stamps.size());
        SingleFingerView stamp = edit.stampView;
        assertEquals(202, stamp.getId());
        assertEquals(View.GONE, edit.stamps.get(0).findViewById(R.id.push_view).getVisibility());

        // one finger moves it by its image, and turns and scales it by the corner button
        View image = stamp.findViewById(R.id.image_view);
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) image.getLayoutParams();
        int left = imageParams.leftMargin, top = imageParams.topMargin, width = imageParams.width;
        long t = SystemClock.uptimeMillis();
        // A one-finger move from (50,50) to (80,60) shifts the image's margins by the same delta,
        // 30 left and 10 down.
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 50, 50));
        image.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 80, 60));
        assertEquals(left + 30, imageParams.leftMargin);
        assertEquals(top + 10, imageParams.topMargin);
        AppRun.idle(10);
        View push = stamp.findViewById(R.id.push_view);
        // Dragging the corner button 60 px to the right both widens the image and turns it, by
        // more than half a degree.
        push.dispatchTouchEvent(touch(t + 40, MotionEvent.ACTION_DOWN, 10, 10));
        push.dispatchTouchEvent(touch(t + 60, MotionEvent.ACTION_MOVE, 70, 10));
        assertTrue(imageParams.width > width);
        assertNotEquals(0f, image.getRotation(), 0.5f);

        // save/share uploads the framed picture, then opens the share screen with it
        edit.findViewById(R.id.img_center_title_bar_edit).performClick();
        assertEquals(View.GONE, push.getVisibility());
        await("the share screen opens", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).peekNextStartedActivity();
        // themeId is 102 after the second theme was chosen above.
        assertEquals(102, share.getIntExtra("themeId", 0));
        assertEquals("n100101", share.getStringExtra("newsId"));
        // Reading one byte from the returned imageUrl proves the upload stored something there.
        try (InputStream in = new URL(share.getStringExtra("imageUrl")).openStream()) {
            assertTrue(in.read() >= 0);
        }

        ImageShareActivity shareScreen = AppRun.next(ImageShareActivity.class).get();
        assertNotNull(((ImageView) shareScreen.findViewById(R.id.shared_image)).getDrawable());
        shareScreen.findViewById(R.id.save_image).performClick();
        assertSaved();
        shareScreen.findViewById(R.id.send_image).performClick();
        ShareContent shared = shareToWeibo();
        // Sharing from the share screen sends the uploaded URL together with the image itself.
        assertEquals(share.getStringExtra("imageUrl"), shared.imageUrl);
        assertNotNull(shared.image);
    }
}
