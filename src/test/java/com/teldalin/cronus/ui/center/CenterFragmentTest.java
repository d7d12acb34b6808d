/*
 * Drives the user tab, hosted by CenterRun.openTab, and the screens its entries start. Each entry
 * is checked by clicking it and taking the next started activity with AppRun.next. After a login
 * or logout the host is paused and resumed so the tab redraws. The tests seed data through
 * NetworkApi or the file system, and read back either the server's recorded state or local
 * preferences to confirm what each screen sent or changed.
 */
package com.teldalin.cronus.ui.center;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.ui.center.CenterRun.click;
import static com.teldalin.cronus.ui.center.CenterRun.tab;
import static com.teldalin.cronus.ui.center.CenterRun.text;
import static com.teldalin.cronus.ui.center.CenterRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.ui.feed.FeedAdapter;
import com.teldalin.cronus.ui.news.NewsDetailsActivity;
import com.teldalin.dream.network.NetworkApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.activity.AppConfig;
import app.prefs.SharedPrefsUtils;
import stub.server.ServerState;

/**
 * The user tab and the screens it opens: collect list, feedback, settings and version.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterFragmentTest {

    private CenterRun run;

    @Before
    public void setUp() throws Exception {
        run = new CenterRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void theTabShowsAGuestOrTheUserAndOpensItsEntries() throws Exception {
        ActivityController<FragmentActivity> host = CenterRun.openTab();
        // As a guest the tab shows the login row and hides the user row, and the collect title has
        // no count.
        assertEquals(View.VISIBLE, tab(host, R.id.center_logout_layout).getVisibility());
        assertEquals(View.GONE, tab(host, R.id.center_user_info_layout).getVisibility());
        assertEquals("收藏", ((TextView) tab(host, R.id.center_collect_title)).getText().toString());
        // A guest's collect entry leads to login instead of the collect list.
        tab(host, R.id.center_collect_layout).performClick();
        AppRun.next(LoginActivity.class);
        tab(host, R.id.setting_children_feedback).performClick();
        // The feedback entry passes pageFlag 1. The -1 default would show that the extra is
        // missing.
        assertEquals(1, AppRun.next(FeedbackActivity.class).getIntent().getIntExtra("pageFlag", -1));
        tab(host, R.id.center_setting_layout).performClick();
        AppRun.next(SettingActivity.class);

        tab(host, R.id.center_logout_layout).performClick();
        LoginActivity login = AppRun.next(LoginActivity.class).get();
        type(login, R.id.login_phone_text, "13800000002");
        type(login, R.id.login_pwd_text, "abc123");
        click(login, R.id.login_button);
        await("logged in", login::isFinishing);
        // Pausing and resuming makes the tab redraw for the new user.
        host.pause().resume();
        assertEquals(View.GONE, tab(host, R.id.center_logout_layout).getVisibility());
        assertEquals(View.VISIBLE, tab(host, R.id.center_user_info_layout).getVisibility());
        assertEquals("小雨", ((TextView) tab(host, R.id.center_user_name)).getText().toString());
        assertEquals(View.GONE, tab(host, R.id.auditing_avatar_text).getVisibility());
        // The count arrives asynchronously after the redraw; this seeded user has no collects.
        await("the collect count", () -> "收藏(0)".equals(((TextView) tab(host, R.id.center_collect_title)).getText().toString()));
        tab(host, R.id.center_user_info_layout).performClick();
        AppRun.next(UserInfoActivity.class);
        tab(host, R.id.center_collect_layout).performClick();
        AppRun.next(CollectActivity.class);
    }

    @Test
    public void theCollectListPagesOpensAnItemAndUncollects() throws Exception {
        CenterRun.loginAs("13800000003");
        String[] ids = {"n100101", "n100102", "n100103", "n100104", "n100105", "n100106", "n100107", "n100108",
                "n100201", "n100202", "n100203"};
        for (String id : ids) {
            // The one-element arrays hold values set inside the callbacks, which cannot assign to
            // locals.
            boolean[] done = {false};
            // Collects the items one at a time and waits for each, so the server keeps them in
            // this order and n100203 is the newest.
            NetworkApi.toggleCollect(id, "NEWS", "SINGLE", true, (result, error) -> done[0] = true);
            await("collected", () -> done[0]);
        }
        ActivityController<FragmentActivity> host = CenterRun.openTab();
        tab(host, R.id.center_collect_layout).performClick();
        CollectActivity collect = AppRun.next(CollectActivity.class).get();
        RecyclerView list = collect.findViewById(R.id.collect_list);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // the newest first, ten a page, then the footer
        await("the first page", () -> adapter.getItemCount() == 11);
        assertEquals("n100203", adapter.getItem(0).messageId);
        list.scrollToPosition(10);
        await("the second page", () -> adapter.getItemCount() == 12);
        assertEquals("n100101", adapter.getItem(10).messageId);

        list.scrollToPosition(0);
        AppRun.idle(100);
        // The rows bind only after layout, hence the idle before finding the holder.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(collect).getNextStartedActivityForResult().intent;
        assertEquals(NewsDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("n100203", open.getStringExtra("newsId"));

        click(collect, R.id.text_title_edit);
        AppRun.idle(100);
        // Edit mode shows the delete icon on the rows, and deleting asks for confirmation first.
        View delete = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_delete_icon);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AppRun.dialog().findViewById(R.id.button_positive).performClick();
        // Removing the newest leaves 10 rows plus the footer, with the next newest on top.
        await("uncollected", () -> adapter.getItemCount() == 11);
        assertEquals("n100202", adapter.getItem(0).messageId);
        String[][] index = {null};
        NetworkApi.getCollectIndex((result, error) -> index[0] = (String[]) result.data);
        await("the server's collects", () -> index[0] != null);
        // The server's index keeps the other 10 collects, with entries of the form NEWS_ plus the
        // id.
        assertEquals(10, index[0].length);
        assertFalse(List.of(index[0]).contains("NEWS_n100203"));
    }

    @Test
    public void feedbackSendsTextAndContactAndTheQqButtonOpensTheGroup() throws Exception {
        tab(CenterRun.openTab(), R.id.center_feedback_layout).performClick();
        FeedbackActivity feedback = AppRun.next(FeedbackActivity.class).get();
        assertEquals("意见反馈", text(feedback, R.id.text_title_word));
        click(feedback, R.id.activity_feedback_commit);
        // Empty content is rejected locally, so nothing is sent.
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.activity_feedback_content, "视频加载慢");
        type(feedback, R.id.activity_feedback_contact_info, "13900000003");
        click(feedback, R.id.activity_feedback_commit);
        await("sent", () -> run.server.state().feedbacks().size() == 1);
        ServerState.Feedback sent = run.server.state().feedbacks().get(0);
        // The server receives the content with a bracketed tag in front, and the contact as typed.
        assertEquals("【普通意见反馈】视频加载慢", sent.content);
        assertEquals("13900000003", sent.contact);

        type(feedback, R.id.activity_feedback_content, "还是慢");
        click(feedback, R.id.activity_feedback_enter_qq_group);
        Intent group = shadowOf(feedback).getNextStartedActivity();
        // The QQ button opens the group through a deep link.
        assertTrue(group.getDataString(), group.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
        AppRun.idle(500);
        // After idling, the server still holds one feedback, so the QQ button did not send the
        // newly typed text.
        assertEquals(1, run.server.state().feedbacks().size());
    }

    @Test
    public void settingsClearTheCacheSwitchRecommendationsAndLogOut() throws Exception {
        CenterRun.loginAs("13800000005");
        // A 4096-byte file under the app's root path gives the cache a nonzero size in KB.
        File cached = new File(AppConfig.rootPath, "yueke/cached.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        ActivityController<FragmentActivity> host = CenterRun.openTab();
        tab(host, R.id.center_setting_layout).performClick();
        SettingActivity setting = AppRun.next(SettingActivity.class).get();
        await("the cache size", () -> !text(setting, R.id.setting_cache_size).isEmpty());
        assertTrue(text(setting, R.id.setting_cache_size), text(setting, R.id.setting_cache_size).endsWith("KB"));
        click(setting, R.id.setting_clear_cache);
        // Clearing empties the size label, closes its dialog and deletes the file.
        await("cleared", () -> text(setting, R.id.setting_cache_size).isEmpty() && AppRun.dialog() == null);
        assertFalse(cached.exists());

        Switch recommend = setting.findViewById(R.id.switch_person_recommend);
        assertTrue(recommend.isChecked());
        recommend.performClick();
        // Personal recommendation starts on and is saved to the setting preferences when switched
        // off.
        assertFalse(SharedPrefsUtils.getBoolean(run.app, "setting", "allowRecommend", true));

        click(setting, R.id.setting_logoff_button);
        // The logoff button logs out only after the dialog is confirmed, and the settings screen
        // closes.
        AppRun.dialog().findViewById(R.id.button_positive).performClick();
        assertTrue(UserManager.isGuest());
        assertTrue(setting.isFinishing());
        host.pause().resume();
        assertEquals(View.VISIBLE, tab(host, R.id.center_logout_layout).getVisibility());

        CenterRun.loginAs("13800000005");
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The logout button goes back to a guest at once, with no dialog.
        click(again, R.id.setting_logout_button);
        assertTrue(UserManager.isGuest());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theVersionScreenShowsTheVersionAndSixQuickTapsAskForTheDebugPassword() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_version_info);
        VersionActivity version = AppRun.next(VersionActivity.class).get();
        assertTrue(text(version, R.id.app_version_text).endsWith("Ver 7.2.8"));
        // Five quick taps on the logo show no dialog; the sixth opens the debug password prompt.
        for (int i = 0; i < 5; i++) {
            click(version, R.id.app_logo_icon);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(version, R.id.app_logo_icon);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertEquals(version.getString(com.teldalin.dream.utils.R.string.debug_psw_msg), shadowOf(prompt).getTitle().toString());
    }
}
