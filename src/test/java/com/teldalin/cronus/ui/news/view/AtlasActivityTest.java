/*
 * Drives AtlasActivity, the older photo atlas, by reading its package-visible fields directly as
 * well as through its views. open starts it with the channel extras at atlasLevel 0 and waits
 * until both photos and comments are present. The tests then page through the pager, move past the
 * last photo to the related grid, save a photo, send a comment, toggle the barrage, and collect
 * and share through OldNewsSupport.chooseOption. setUp initialises the app, resets the guest and
 * turns the barrage back on, because CreditStore.barrageOff is static and one test toggles it.
 */
package com.teldalin.cronus.ui.news.view;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.AppRun.idle;
import static com.teldalin.cronus.ui.news.view.OldNewsSupport.chooseOption;
import static com.teldalin.cronus.ui.news.view.OldNewsSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppInitializer;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.store.CollectStore;
import com.teldalin.cronus.ui.widget.Danmu.DanmuView;
import com.teldalin.cronus.util.CreditStore;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.social.model.SocialHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The older photo atlas as the host starts it, against the stand-in: pages with numbers and
 * captions, the related atlases after the last one, saving a photo, comments, the barrage,
 * collect and share.
 */
@RunWith(RobolectricTestRunner.class)
public class AtlasActivityTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        AppInitializer.init(RuntimeEnvironment.getApplication());
        UserManager.resetGuest();
        // The static flag outlives each test, so it is reset here.
        CreditStore.barrageOff = false;
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private static AtlasActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtlasActivity.class)
                .putExtra("newsId", "n100202").putExtra("newsType", "NEWS").putExtra("parentType", "CHANNEL")
                .putExtra("parentId", "1002").putExtra("title", "图集标题").putExtra("atlasLevel", 0);
        AtlasActivity activity = Robolectric.buildActivity(AtlasActivity.class, intent).setup().get();
        // The tests read both items and the comments, so the wait holds until items is set and
        // comments is not empty.
        await("the atlas", () -> activity.items != null && !activity.comments.isEmpty());
        return activity;
    }

    @Test
    public void thePhotosPageWithNumbersAndCaptionsThenTheRelatedAtlases() throws Exception {
        AtlasActivity activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_image);
        // The title is the page number over the total, two spaces, then the title, so page 1 of 3
        // shows "1/3  图集标题"; the caption is the description passed through toHalfWidth.
        assertEquals("1/3  图集标题", activity.titleText.getText().toString());
        assertEquals(activity.toHalfWidth(activity.items.get(0).description), activity.detailsText.getText().toString());
        // No animation, and idle(100) lets the page-change callback update the title and caption.
        pager.setCurrentItem(1, false);
        idle(100);
        assertEquals("2/3  图集标题", activity.titleText.getText().toString());
        assertEquals(activity.toHalfWidth(activity.items.get(1).description), activity.detailsText.getText().toString());

        // a tapped photo opens the atlas's photos at that one
        pager.findViewWithTag(1).performClick();
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(activity.items.get(2).image, images.getStringArrayListExtra("urlList").get(2));
        // The photo page is found by its index tag; the photo screen gets the whole url list and
        // selectedIndex 1.
        assertEquals(1, images.getIntExtra("selectedIndex", -1));

        // after the last photo: the related atlases, without the bars
        pager.setCurrentItem(3, false);
        // Index 3 is one past the last photo index 2, which is the related page; idle(700) gives
        // the bars time to change.
        idle(700);
        assertEquals(View.GONE, activity.toolBar.getVisibility());
        assertEquals(View.GONE, activity.pagerBar.getVisibility());
        GridView grid = activity.relevantGrid;
        assertTrue(grid.getAdapter().getCount() > 0);
        // Position 0 opens relevantList.get(0) as a new atlas, and the level goes up from 0 to 1.
        grid.performItemClick(null, 0, 0);
        Intent related = shadowOf(activity).getNextStartedActivity();
        assertEquals(AtlasActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(activity.relevantList.get(0).messageId, related.getStringExtra("newsId"));
        assertEquals(1, related.getIntExtra("atlasLevel", 0));

        // Going back to the last photo brings the bars back.
        pager.setCurrentItem(2, false);
        idle(700);
        assertEquals(View.VISIBLE, activity.toolBar.getVisibility());
    }

    @Test
    public void aSavedPhotoIsWrittenToThePictures() throws Exception {
        OldNewsSupport.decodeImagesPlainly();
        AtlasActivity activity = open();
        activity.findViewById(R.id.iv_atlas_save).performClick();
        await("saved", () -> toast() != null && toast().startsWith("图片已保存到"));
        // The toast text after the prefix is the saved file's path, and the file must not be
        // empty.
        assertTrue(new File(toast().substring("图片已保存到".length())).length() > 0);
    }

    @Test
    public void commentsTheBarrageCollectAndShare() throws Exception {
        // Signs in before open, so the comment and the collect are made as that user.
        OldNewsSupport.signIn("u10002", "小雨");
        AtlasActivity activity = open();
        DanmuView danmu = (DanmuView) activity.findViewById(R.id.danmuview);
        // idle(1600) lets barrage items appear; the first toggle sets the static flag and clears
        // the views, and the second click turns the barrage back on.
        idle(1600);
        assertTrue(danmu.getChildCount() > 0);
        activity.findViewById(R.id.img_detail_tool_bar_barrage).performClick();
        assertTrue(CreditStore.barrageOff);
        assertEquals(0, danmu.getChildCount());
        activity.findViewById(R.id.img_detail_tool_bar_barrage).performClick();

        // Read before sending; a successful comment raises it by one and puts the new comment
        // first, with the signed-in nickname.
        int count = activity.commentCount;
        activity.findViewById(R.id.layout_edit).performClick();
        idle(100);
        DialogFragment editor = (DialogFragment) activity.getFragmentManager().findFragmentByTag("CommentEdit");
        EditText input = (EditText) editor.getDialog().findViewById(R.id.comment_edit);
        input.setText("ok!");
        // This text fails the minimum-length check, so a toast is shown and nothing is sent, which
        // is why the count later rises by only one.
        editor.getDialog().findViewById(R.id.comment_send).performClick();
        assertEquals("至少3个中文字哦", toast());
        input.setText("这组照片真好看");
        editor.getDialog().findViewById(R.id.comment_send).performClick();
        await("sent", () -> "评论成功".equals(toast()));
        assertEquals("这组照片真好看", activity.comments.get(0).content);
        assertEquals("小雨", activity.comments.get(0).nickName);
        assertEquals(count + 1, activity.commentCount);

        activity.findViewById(R.id.btn_share).performClick();
        // Option 6 collects; the store is then checked for the session's user.
        chooseOption(6);
        await("collected", () -> activity.isCollected);
        assertTrue(CollectStore.isCollected(AppSession.userId, "n100202"));

        activity.findViewById(R.id.btn_share).performClick();
        // Option 0 shares to the first partner, and the target URL is the share link plus that
        // partner's type id.
        chooseOption(0);
        SocialHandler.PendingRequest share = SocialHandler.getCurrent();
        assertEquals(activity.details.shareLink + "&partnerTypeId=" + ShareInfo.partnerTypeIds[0], share.content.targetUrl);
        // Answering OK on the pending share request leads to the credit toast.
        share.callback.onResult(null, SocialSdk.RESULT_OK);
        await("credits", () -> "分享成功，喵币 +10".equals(toast()));
    }
}
