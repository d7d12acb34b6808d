/*
 * Drives VersionFeedbackActivity under Robolectric with the three extras the older report screen
 * passes, and checks both outcomes of its submit button. Text of only spaces gives a toast and no
 * dialog. Real text leaves one report on the server and, a little later, one feedback entry. A new
 * AppRun is created before each test and stopped after it, so every test starts with empty server
 * state.
 */
package com.teldalin.cronus.ui.news.view;

import static com.teldalin.cronus.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.ServerState;

/**
 * The older report screen's free text, started as the older report screen starts it (newsId,
 * reason_id, reason_text).
 */
@RunWith(RobolectricTestRunner.class)
public class VersionFeedbackActivityTest {

    /**
     * Created fresh for each test; its server.state() collects the reports and feedbacks that the
     * screen sends.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void theTextIsSentAndEmptyTextIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VersionFeedbackActivity.class)
                .putExtra("newsId", "n100101").putExtra("reason_id", 11).putExtra("reason_text", "其他问题");
        VersionFeedbackActivity report = Robolectric.buildActivity(VersionFeedbackActivity.class, intent).setup().get();

        ((EditText) report.findViewById(R.id.et_report_content)).setText("  ");
        // The title bar's edit image is the submit button. Two spaces are refused just like empty
        // text.
        report.findViewById(R.id.img_center_title_bar_edit).performClick();
        assertEquals("请输入要举报的内容", ShadowToast.getTextOfLatestToast());
        // With no dialog, nothing was sent, so the server's report list below can only hold the
        // second submission.
        assertNull(AppRun.dialog());

        ((EditText) report.findViewById(R.id.et_report_content)).setText("标题与内容不符");
        report.findViewById(R.id.img_center_title_bar_edit).performClick();
        // Sending does not finish within the click, so the test polls for the success toast
        // instead of checking right away.
        await("reported", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(report.isFinishing());
        // The screen finishes with its public static resultCode, which is what its caller
        // receives.
        assertEquals(VersionFeedbackActivity.resultCode, shadowOf(report).getResultCode());
        List<ServerState.Report> reports = run.server.state().reports();
        assertEquals(1, reports.size());
        assertEquals("n100101", reports.get(0).newsId);
        assertEquals("其他问题", reports.get(0).reason);
        assertEquals(11, reports.get(0).reasonId);
        // The feedback is counted separately from the report and may arrive after it, so it gets
        // its own wait.
        await("the text is sent as feedback", () -> run.server.state().feedbacks().size() == 1);
        assertEquals("标题与内容不符", run.server.state().feedbacks().get(0).content);
    }
}
