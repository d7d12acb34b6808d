/*
 * Calls ShareManager.share once for each target index, 0 to 4. After each call it reads
 * SocialHandler's current pending request to check the share type and content handed to SocialSdk.
 * AppInitializer.init runs first, and an activity is set up so there is one to share from.
 */
package com.teldalin.cronus.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;

import com.teldalin.cronus.app.AppInitializer;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.social.model.SocialHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older screens number share targets 0 QQ, 1 QZone, 2 WeChat, 3 Moments, 4 Weibo; ShareManager
 * hands each on to SocialSdk as its own share type (binding a phone: CreditJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void targetsReachSocialSdkAsItsShareTypes() {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInfo info = new ShareInfo();
        info.url = "http://localhost/share/1";
        info.title = "标题";
        info.bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        int[] expected = {SocialSdk.SHARE_QQ, SocialSdk.SHARE_QZONE, SocialSdk.SHARE_WEIXIN,
                SocialSdk.SHARE_MOMENTS, SocialSdk.SHARE_WEIBO};
        // Target index i must map to expected[i]. The pending request is read right after each
        // call, so every check sees the request that call made.
        for (int target = 0; target < expected.length; target++) {
            ShareManager.share(activity, target, info, null);
            SocialHandler.PendingRequest request = SocialHandler.getCurrent();
            assertEquals(expected[target], request.target);
            assertEquals("http://localhost/share/1", request.content.targetUrl);
            // assertSame: the bitmap reaches SocialSdk as the same object that was passed in.
            assertSame(info.bitmap, request.content.image);
        }
        // The partner type id at index 2 is the string "02".
        assertEquals("02", ShareInfo.PARTNER_TYPE_IDS[2]);
    }
}
