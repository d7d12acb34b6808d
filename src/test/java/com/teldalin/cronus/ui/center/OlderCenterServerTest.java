package com.teldalin.cronus.ui.center;

import static com.teldalin.cronus.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.state.ReadState;
import com.teldalin.dream.social.ShareContent;
import com.teldalin.dream.social.SocialActivity;
import com.teldalin.dream.social.model.SocialHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.prefs.SharedPrefsUtils;

/**
 * The older user centre's screens against the stand-in server: the centre, events and the day's
 * footprint.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderCenterServerTest {

    private CenterRun run;

    @Before
    public void setUp() throws Exception {
        run = new CenterRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private static long today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    private Intent nextStarted() {
        return shadowOf(run.app).getNextStartedActivity();
    }

    /**
     * Shares through the share panel that the view opens, to WeChat.
     */
    private ShareContent shareToWeChat(View opener) {
        opener.performClick();
        PopupWindow popup = shadowOf(run.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_share_weixin).performClick();
        assertEquals(SocialActivity.class.getName(), nextStarted().getComponent().getClassName());
        return SocialHandler.getCurrent().content;
    }

    @Test
    public void footprintShowsTheDayByScene_withTheRank_sharesItsPicture_andOpensAScene() {
        String date = ReadState.currentDate;
        SharedPrefsUtils.putString2(run.app, "scenes", "scenes_" + date, "[{\"sceneType\":\"PIT\",\"readTime\":"
                + today(8, 40) + "},{\"sceneType\":\"MEAL\",\"loadTime\":" + today(12, 5) + "}]");
        SharedPrefsUtils.putLong2(run.app, "read_stats", "read_minutes_" + date, 30);
        TraceActivity trace = Robolectric.buildActivity(TraceActivity.class).setup().get();

        assertEquals("07:00  你在做什么", text(trace.findViewById(R.id.scene_num1), R.id.scene_text));
        assertEquals("08:40  蹲坑的时候，你也没有错过新闻", text(trace.findViewById(R.id.scene_num2), R.id.scene_text));
        assertEquals("12:05  饭点的新闻已经上桌，你还没看", text(trace.findViewById(R.id.scene_num5), R.id.scene_text));
        assertEquals(R.mipmap.uscene_dunkeng, resource(trace.findViewById(R.id.scene_num2)));
        assertEquals(R.mipmap.uscene_unread_left, resource(trace.findViewById(R.id.scene_num5)));
        assertEquals(R.mipmap.uscene_weizhi_right, resource(trace.findViewById(R.id.scene_num4)));
        assertEquals("30", ((TextView) trace.findViewById(R.id.duration_value)).getText().toString());
        assertEquals("获得了“竞走达人”的称号", ((TextView) trace.findViewById(R.id.rank_title)).getText().toString());
        assertEquals("离“暴走狂人”仅有一步之遥，加油！", ((TextView) trace.findViewById(R.id.rank_message)).getText().toString());

        ShareContent shared = shareToWeChat(trace.findViewById(R.id.action_share));
        assertEquals(trace.getString(R.string.app_slogan), shared.title);
        assertTrue(shared.summary, shared.summary.contains("阅读了30分钟，获得了“竞走达人”的称号"));
        Bitmap picture = shared.image;
        View scenes = trace.findViewById(R.id.scene_main);
        assertEquals(scenes.getWidth(), picture.getWidth());
        assertTrue(picture.getHeight() > trace.findViewById(R.id.scene_num8).getBottom());

        trace.findViewById(R.id.scene_num2).findViewById(R.id.scene_image).performClick();
        Intent scene = nextStarted();
        assertEquals("com.teldalin.cronus.ui.scene.SceneDunKengActivity", scene.getComponent().getClassName());
        assertEquals("11_" + date, scene.getStringExtra("sceneId"));
        trace.findViewById(R.id.scene_num5).findViewById(R.id.scene_image).performClick();
        assertEquals("15_" + date, nextStarted().getStringExtra("sceneId"));
        trace.findViewById(R.id.scene_num1).findViewById(R.id.scene_image).performClick();
        assertEquals("a scene not loaded today opens nothing", null, nextStarted());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int resource(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.scene_image)).getDrawable()).getCreatedFromResId();
    }
}
