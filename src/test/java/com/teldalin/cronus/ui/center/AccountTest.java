/*
 * Drives the account screens against the server that CenterRun starts. Each test creates a fresh
 * CenterRun, which leaves a guest, and stops it afterwards. The tests type into views, click them,
 * and poll with await, because server answers arrive asynchronously. They then check the toast,
 * the finishing state and the activity result, and read UserManager to see who is signed in.
 * Verification codes are never guessed; they are read back from the server's recorded state.
 */
package com.teldalin.cronus.ui.center;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.ui.center.CenterRun.click;
import static com.teldalin.cronus.ui.center.CenterRun.text;
import static com.teldalin.cronus.ui.center.CenterRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.user.PartnerLoginInfo;
import com.teldalin.dream.network.model.user.UserInfo;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.dream.social.bean.SLoginInfo;
import com.teldalin.dream.social.model.SocialHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.util.ClipboardUtil;

/**
 * Login, register, reset password, bind phone and the user's profile, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private CenterRun run;

    @Before
    public void setUp() throws Exception {
        run = new CenterRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Polls until the latest toast matches exactly, because toasts that follow a server reply
     * appear only after the reply is handled.
     */
    private static void awaitToast(String text) throws InterruptedException {
        await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds the login screen and moves it through its lifecycle, so its views and listeners are
     * in place before any click.
     */
    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Asks for a code, waits for the countdown to start, and submits with the code the server sent.
     */
    private void submitWithSentCode(RegisterActivity register, String mobile, String password) throws Exception {
        type(register, R.id.reg_txt_telnum, mobile);
        click(register, R.id.reg_btn_verify);
        // A 60s label means the code request succeeded and the countdown started. The button is
        // then disabled, so the code cannot be requested again during the countdown.
        await("the countdown", () -> "60s".equals(text(register, R.id.reg_btn_verify)));
        assertFalse(register.findViewById(R.id.reg_btn_verify).isEnabled());
        // The code comes from the server's record for this number, so the submit uses exactly the
        // code that was sent.
        type(register, R.id.reg_txt_verify, run.server.state().lastCode(mobile));
        // A null password is for the bind flow, where the password field is hidden.
        if (password != null) {
            type(register, R.id.reg_txt_pwd, password);
        }
        click(register, R.id.reg_btn_complete);
        await("done", register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
    }

    @Test
    public void loginShowsTheServersMessageOrLogsInAndReturnsSuccess() throws Exception {
        LoginActivity login = loginScreen();
        // Ten digits fail the local check, so the toast shows at once and no await is needed.
        type(login, R.id.login_phone_text, "1380000000");
        click(login, R.id.login_button);
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_phone_text, "13800000001");
        type(login, R.id.login_pwd_text, "abc124");
        click(login, R.id.login_button);
        // A wrong password and an unregistered number each show the server's message, and the user
        // stays a guest.
        awaitToast("手机号或密码错误");
        type(login, R.id.login_phone_text, "13900000000");
        click(login, R.id.login_button);
        awaitToast("该手机号未注册");
        assertTrue(UserManager.isGuest());

        type(login, R.id.login_phone_text, "13800000001");
        type(login, R.id.login_pwd_text, "abc123");
        click(login, R.id.login_button);
        // On success the screen finishes with RESULT_OK, and the server's user becomes the current
        // user.
        await("logged in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserInfo user = UserManager.getUser();
        assertEquals("u10001", user.uId);
        assertEquals(UserInfo.UserType.MOBILE, user.userType);
        assertTrue(UserManager.isLoggedIn());
    }

    @Test
    public void aWeiboSignInLogsInThroughThePartnerLogin() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.login_img_wb);
        SLoginInfo info = new SLoginInfo();
        info.openid = "wb-4242";
        info.access_token = "token";
        info.nickname = "一二三四五六七八九十一二三";
        // Calls the social callback directly, as the SDK would after the Weibo button, so the
        // partner login runs with this info.
        SocialHandler.getCurrent().callback.onResult(info, SocialSdk.RESULT_OK);
        await("logged in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserInfo user = UserManager.getUser();
        assertEquals(UserInfo.UserType.WEIBO, user.userType);
        // A 13-character nickname comes back as its first 11 characters.
        assertEquals("一二三四五六七八九十一", user.nickName);
        assertFalse(UserManager.isLoggedIn());
    }

    @Test
    public void registerFollowsTheRulesNeedsTheSentCodeAndCountsDown() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.login_txt_reg);
        // Takes the activity that the login screen started and builds it.
        ActivityController<RegisterActivity> controller = AppRun.next(RegisterActivity.class);
        RegisterActivity register = controller.get();
        assertEquals("用户注册", text(register, R.id.text_title_word));

        type(register, R.id.reg_txt_telnum, "13800000001");
        click(register, R.id.reg_btn_verify);
        // A number that is already registered is rejected when the code is requested, before any
        // countdown starts.
        awaitToast("该手机号已注册");

        String mobile = "13900000001";
        type(register, R.id.reg_txt_telnum, mobile);
        click(register, R.id.reg_btn_verify);
        // Waiting for 59s, one tick past the start, proves the countdown is running.
        await("the countdown", () -> "59s".equals(text(register, R.id.reg_btn_verify)));
        String code = run.server.state().lastCode(mobile);
        // Picks a code that differs from the sent one: 000001 if the server sent 000000, otherwise
        // 000000.
        type(register, R.id.reg_txt_verify, code.equals("000000") ? "000001" : "000000");
        type(register, R.id.reg_txt_pwd, "abc12");
        click(register, R.id.reg_btn_complete);
        // A 5-character password fails the local rule, so the toast appears without an await.
        assertEquals("密码为6-12位英文或数字", ShadowToast.getTextOfLatestToast());
        type(register, R.id.reg_txt_pwd, "abc123");
        click(register, R.id.reg_btn_complete);
        // A wrong code is rejected by the server, and the user must remain a guest.
        awaitToast("验证码错误或已过期");
        assertTrue(UserManager.isGuest());

        type(register, R.id.reg_txt_verify, code);
        click(register, R.id.reg_btn_complete);
        await("registered", register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(mobile, UserManager.getUser().mobile);
        // the login screen passes the success on
        shadowOf(login).receiveResult(controller.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        controller.destroy();
    }

    @Test
    public void resetPasswordAndBindPhoneWithTheSentCode() throws Exception {
        click(loginScreen(), R.id.login_txt_forget);
        ActivityController<RegisterActivity> reset = AppRun.next(RegisterActivity.class);
        assertEquals("重置密码", text(reset.get(), R.id.text_title_word));
        // Resets the password for a seeded number with a code. A successful reset also leaves that
        // user, u10002, signed in.
        submitWithSentCode(reset.get(), "13800000002", "xyz789");
        reset.destroy();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("u10002", UserManager.getUser().uId);
        // Logs in with the new password. The callback puts back a guest, so the WeChat login that
        // follows starts from a guest.
        NetworkApi.login("13800000002", "xyz789", (result, error) -> UserManager.resetGuest());
        await("the new password works", UserManager::isGuest);

        PartnerLoginInfo partner = new PartnerLoginInfo();
        partner.partnerTypeId = "02";
        partner.openId = partner.partnerUId = "wx-77";
        // Signs in through the partner login with the server's answer, as the social flow would.
        NetworkApi.partnerLogin(partner, (result, error) -> UserManager.login(result.data));
        await("a WeChat user", () -> !UserManager.isGuest());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.user_bind_phone);
        ActivityController<RegisterActivity> bind = AppRun.next(RegisterActivity.class);
        // Binding hides the password field, which is why the helper gets a null password.
        assertEquals(View.GONE, bind.get().findViewById(R.id.reg_txt_pwd).getVisibility());
        submitWithSentCode(bind.get(), "13900000002", null);
        bind.destroy();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(UserInfo.UserType.WEIXIN, UserManager.getUser().userType);
        assertTrue(UserManager.isLoggedIn());
        // Passes the bind result to the profile screen. The screen then shows the masked phone and
        // hides the bind entry.
        shadowOf(info).receiveResult(bind.getIntent(), Activity.RESULT_OK, shadowOf(bind.get()).getResultIntent());
        assertEquals(ClipboardUtil.maskPhone("13900000002"), text(info, R.id.user_phone_text));
        assertEquals(View.GONE, info.findViewById(R.id.user_bind_phone).getVisibility());
    }

    @Test
    public void userInfoSavesTheEditsAndAsksOnlyWhenSomethingChanged() throws Exception {
        CenterRun.loginAs("13800000001");
        UserInfoActivity unchanged = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // With nothing edited, back finishes the screen without asking.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.user_age_text);
        ActivityController<UserExtraActivity> extra = AppRun.next(UserExtraActivity.class);
        RecyclerView options = extra.get().findViewById(R.id.options_list);
        AppRun.idle(100);
        // The options load after layout, hence the idle. Position 1 is the age group checked
        // below.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(extra.get().isFinishing());
        shadowOf(info).receiveResult(extra.getIntent(), Activity.RESULT_OK, shadowOf(extra.get()).getResultIntent());
        assertEquals("19-25岁", text(info, R.id.user_age_text));
        info.onBackPressed();
        // An unsaved age change makes back show a dialog instead of finishing. Dismissing it keeps
        // the screen open for the edits that follow.
        assertNotNull("asks about the unsaved change", AppRun.dialog());
        assertFalse(info.isFinishing());
        AppRun.dialog().dismiss();

        type(info, R.id.user_nickname, "晨光二号");
        click(info, R.id.user_gender_girl);
        click(info, R.id.text_title_edit);
        await("saved", info::isFinishing);
        UserInfo user = UserManager.getUser();
        // The nickname edit lands in defaultNickName, while nickName keeps its earlier value.
        // Profession is never edited here, so its value comes from the server's answer.
        assertEquals("晨光", user.nickName);
        assertEquals("晨光二号", user.defaultNickName);
        assertEquals('F', user.sex);
        assertEquals("19-25岁", user.ageGroup);
        assertEquals("教师", user.profession);
    }

    @Test
    public void aPickedAvatarIsUploadedAndAwaitsReview() throws Exception {
        CenterRun.loginAs("13800000004");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.center_user_avatar);
        // The avatar click starts a content picker for a result; the test answers that request
        // with a file Uri.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = File.createTempFile("picked", ".png");
        // Writes a few bytes to a temporary file, so the picked Uri points at real content to
        // upload.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TextView auditing = info.findViewById(R.id.auditing_avatar_text);
        // Waits until the review label shows and no dialog is left open. That means the upload has
        // finished.
        await("under review", () -> auditing.getVisibility() == View.VISIBLE && AppRun.dialog() == null);
        UserInfo user = UserManager.getUser();
        // The uploaded image goes into defaultPortrait under this user's id, while portrait keeps
        // the previous image until review.
        assertTrue(user.defaultPortrait, user.defaultPortrait.contains("/avatar/u10004/"));
        assertFalse(user.defaultPortrait.equals(user.portrait));
        image.delete();
    }
}
