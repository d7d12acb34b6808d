/*
 * Runs the QQ session's sign-in and share flows through QQEntryActivity. setUp installs a package
 * named com.tencent.mobileqq, so the app finds QQ installed. run writes the session's fields,
 * collects callback results into results, starts the activity, idles 100 ms, and then requires
 * that the screen is finishing and that exactly one result arrived. Result codes seen here: 0 for
 * success, -1001 for a refusal carrying a UiError, and -1002 when there is nothing to share.
 */
package com.teldalin.cronus.social.qq;

import static com.teldalin.cronus.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import com.teldalin.cronus.app.AppInitializer;
import com.teldalin.cronus.bean.social.SLoginInfo;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.social.SocialLauncher;
import com.tencent.tauth.UiError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host sets up SocialLauncher's QQ session and starts QQEntryActivity; the QQ stand-in answers
 * as the installed QQ would, and each outcome reaches the session's callback as the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class QQEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() {
        AppInitializer.init(app);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
    }

    /**
     * Runs the session (action 256 signs in, others share info to target) and returns its one result.
     */
    private Object[] run(int action, ShareInfo info, int target) {
        // Session 0 is the QQ session. A later getSession call returns an object holding the
        // token, so the fields written here are read by the activity when it starts.
        QQSession session = (QQSession) SocialLauncher.getSession(app, 0);
        session.action = action;
        session.shareInfo = info;
        session.shareTarget = target;
        session.callback = (data, code) -> results.add(new Object[]{data, code});
        QQEntryActivity activity = Robolectric.buildActivity(QQEntryActivity.class).setup().get();
        idle(100);
        assertTrue("the screen closes", activity.isFinishing());
        // Exactly one result is allowed. Removing it leaves the list empty for the next run in the
        // same test.
        assertEquals(1, results.size());
        return results.remove(0);
    }

    @Test
    public void aSignInReportsTheQqAccountAndKeepsItsToken() {
        Object[] result = run(256, null, 0);
        assertEquals(0, result[1]);
        SLoginInfo account = (SLoginInfo) result[0];
        QQSession session = (QQSession) SocialLauncher.getSession(app, 0);
        assertEquals(account.openid, session.tencent.getQQToken().getOpenId());
        assertEquals(account.access_token, session.tencent.getQQToken().getAccessToken());
        // expires_in is compared with the current time in milliseconds, so it holds an absolute
        // expiry time rather than a duration.
        assertTrue(account.expires_in > System.currentTimeMillis());
    }

    @Test
    public void sharesCompleteFailOrAreCancelled() throws Exception {
        ShareInfo link = new ShareInfo("http://localhost/news/1", "标题", "摘要", null);
        // A link share with a url, title and summary to target 1 succeeds.
        assertEquals(0, run(0, link, 1)[1]);
        // an image share goes through a cached JPEG, removed once QQ has answered
        assertEquals(0, run(0, new ShareInfo(null, null, null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), 0)[1]);
        // After the image share the cache directory is empty, so the temporary JPEG has been
        // deleted.
        File[] cached = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/exampleco/cache/").listFiles();
        assertEquals(0, cached.length);
        // a link share needs its page: QQ refuses one with a title only
        Object[] refused = run(0, new ShareInfo(null, "标题", null, null), 0);
        assertEquals(-1001, refused[1]);
        assertTrue(refused[0] instanceof UiError);
        // nothing to share
        assertEquals(-1002, run(0, null, 0)[1]);
    }
}
