/*
 * Runs ReportActivity, and ReportActivity2 for free text, against the AppRun server, and checks
 * the toasts, the finishing state and the reports the server recorded. choose selects a reason in
 * the grid and then taps submit. The server state lasts for the whole test, so a later screen
 * reporting the same news is refused and the count stays at one. A changed request host sends
 * later requests to an error path to show the failure case.
 */
package com.teldalin.cronus.ui.news;

import static com.teldalin.cronus.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.dream.network.ApiRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.ServerState;

/**
 * Reporting as the options sheet opens it (OptionActions.openReport: extra newsId).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new run per test, so the recorded reports start empty in each test.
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

    /**
     * Every call builds a fresh screen for n100101; screens opened in one test share the same
     * server state.
     */
    private static ReportActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("newsId", "n100101");
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    /**
     * Clicks every grid item whose text equals reason, then always taps submit; if nothing
     * matches, submit goes out with no reason chosen.
     */
    private static void choose(ReportActivity report, String reason) {
        GridView reasons = report.findViewById(R.id.report_list);
        for (int i = 0; i < reasons.getCount(); i++) {
            if (reason.equals(reasons.getItemAtPosition(i))) {
                // getView with a null convertView builds a fresh item view to pass as the clicked
                // view.
                reasons.performItemClick(reasons.getAdapter().getView(i, null, reasons), i, i);
            }
        }
        report.findViewById(R.id.submit_report).performClick();
    }

    @Test
    public void choosingAReasonSendsItOnce() throws Exception {
        ReportActivity report = open();
        // Without a reason, only a prompt toast appears; the later count of one shows nothing was
        // sent.
        report.findViewById(R.id.submit_report).performClick();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());

        choose(report, "广告");
        await("reported", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(report.isFinishing());
        // Exactly one report, holding the news id, the reason text and its id as sent.
        List<ServerState.Report> reports = run.server.state().reports();
        assertEquals(1, reports.size());
        assertEquals("n100101", reports.get(0).newsId);
        assertEquals("广告", reports.get(0).reason);
        assertEquals(1, reports.get(0).reasonId);

        // A second report on the same news is refused by the server, so the screen stays open and
        // the count stays at one.
        ReportActivity again = open();
        choose(again, "重复");
        await("refused", () -> "不能重复举报".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, run.server.state().reports().size());

        // the server answers with an error page: the report fails
        ApiRequest.lineHost += "/down";
        ReportActivity failed = open();
        choose(failed, "过时");
        await("failed", () -> "举报失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isFinishing());
    }

    @Test
    public void otherOpensTheFreeTextReportWhichRefusesEmptyText() throws Exception {
        ReportActivity report = open();
        choose(report, "其他问题");
        // The "other" reason does not submit; it starts ReportActivity2 for result with reasonId
        // 10.
        ShadowActivity.IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(ReportActivity2.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.intent.getIntExtra("reasonId", 0));

        // Built from the started intent so that it gets the same extras; its title shows the
        // chosen reason's label.
        ReportActivity2 text = Robolectric.buildActivity(ReportActivity2.class, started.intent).setup().get();
        assertEquals("其他问题", ((TextView) text.findViewById(R.id.text_title_word)).getText().toString());
        TextView done = text.findViewById(R.id.text_title_edit);
        // Empty text is refused with a toast, and no report is recorded.
        done.performClick();
        assertEquals("请输入要举报的内容", ShadowToast.getTextOfLatestToast());
        assertTrue(run.server.state().reports().isEmpty());

        ((EditText) text.findViewById(R.id.report_content)).setText("  标题与内容不符  ");
        done.performClick();
        await("reported", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        ServerState.Report sent = run.server.state().reports().get(0);
        assertEquals("标题与内容不符", sent.reason);
        assertEquals(10, sent.reasonId);

        // Handing OK back to the first screen finishes it, so both screens close after a free-text
        // report.
        shadowOf(report).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(report.isFinishing());
    }
}
