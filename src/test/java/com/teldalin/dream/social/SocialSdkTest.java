package com.teldalin.dream.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Neither QQ nor WeChat is installed here.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSdkTest {
    private final int[] result = {Integer.MIN_VALUE};
    private final ResultCallback callback = (data, code) -> result[0] = code;

    @Test
    public void aShareToQqThroughTheHostReportsNotInstalled() {
        SocialSdk.hostActivityClass = SocialActivity.class;
        SocialSdk.qqAppId = "1000";
        Activity caller = Robolectric.setupActivity(Activity.class);

        SocialSdk.share(caller, 0, new ShareContent("http://127.0.0.1/share/?newsId=1", "标题", "摘要", (String) null), callback);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(SocialActivity.class.getName(), intent.getComponent().getClassName());

        SocialActivity host = Robolectric.buildActivity(SocialActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(SocialSdk.ERROR_NOT_INSTALLED, result[0]);
        assertTrue(host.isFinishing());
    }

    @Test
    public void aWeChatLoginReportsNotInstalledWithoutStartingTheHost() {
        SocialSdk.hostActivityClass = SocialActivity.class;
        Activity caller = Robolectric.setupActivity(Activity.class);

        SocialSdk.login(caller, SocialSdk.TYPE_LOGIN_WEIXIN, callback);
        assertEquals(SocialSdk.ERROR_NOT_INSTALLED, result[0]);
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
