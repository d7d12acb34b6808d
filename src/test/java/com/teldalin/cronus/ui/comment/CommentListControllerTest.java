/*
 * Drives a CommentListController embedded in a plain FragmentActivity, the way a detail screen
 * hosts the list inline, through its editor dialog and the checks it runs before a comment is
 * sent. Three users from CommentTestSupport exercise the gate: a phone user whose blank text is
 * refused with a toast, a guest who is sent to login, and a user without a phone who gets a prompt
 * leading to registration. In each case the adapter's row count must not change. The last test
 * opens a reply screen from one row, hands its result back through onReplyResult, and checks that
 * only that row changes.
 */
package com.teldalin.cronus.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.center.LoginActivity;
import com.teldalin.cronus.ui.center.RegisterActivity;
import com.teldalin.cronus.ui.comment.adapter.CommentAdapter;
import com.teldalin.dream.network.model.comment.CommentItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The comment list as a host screen embeds it (VideoDetailsActivity builds one inline): the
 * editor, the gate in front of sending, and a reply screen's result going back to its row.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListControllerTest {

    private Context context;
    private FragmentActivity host;
    private RecyclerView list;
    /**
     * Rebuilt in setUp for every test; once bound, the list's adapter is the controller's
     * CommentAdapter, which the tests count and cast.
     */
    private CommentListController controller;

    @Before
    public void setUp() {
        context = CommentTestSupport.init();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        list = new RecyclerView(host);
        host.setContentView(list);
        // "n1" and "1" reappear later as the newsId and newsType extras of the reply screen;
        // bindRecyclerView returns the controller, so the binding chains onto the constructor.
        controller = new CommentListController(host, "n1", "1", null, false).bindRecyclerView(list);
    }

    /**
     * The editor is a dialog fragment, so the looper is idled to let its commit run; it is then
     * found by its "CommentEdit" tag and must already be showing before text is typed into it.
     */
    private Dialog typeInEditor(String text) {
        controller.openEditor();
        CommentTestSupport.idle();
        CommentEditorFragment editor = (CommentEditorFragment) host.getSupportFragmentManager().findFragmentByTag("CommentEdit");
        assertNotNull(editor);
        Dialog dialog = editor.getDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.comment_editor)).setText(text);
        return dialog;
    }

    /**
     * The send tap may post its work, so the main looper is idled before any toast, dialog or
     * started activity is checked.
     */
    private void send(Dialog dialog) {
        dialog.findViewById(R.id.comment_send_button).performClick();
        CommentTestSupport.idle();
    }

    @Test
    public void theEditorRefusesBlankText() {
        CommentTestSupport.user("13800000000");
        // The row count is taken before sending; every refused send must leave it unchanged, which
        // shows no comment was added locally.
        int rows = list.getAdapter().getItemCount();

        // Whitespace alone counts as empty: three spaces are refused the same way as no text. The
        // hint comment_editor_hint2 is checked first, and after the send no activity may start.
        Dialog dialog = typeInEditor("   ");
        assertEquals(context.getString(R.string.comment_editor_hint2), ((EditText) dialog.findViewById(R.id.comment_editor)).getHint().toString());
        send(dialog);

        assertEquals(context.getString(R.string.comment_send_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(rows, list.getAdapter().getItemCount());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aGuestIsSentToLogin() {
        // Guest state is checked only when sending, so valid text still leads to LoginActivity and
        // adds no row.
        CommentTestSupport.guest();
        int rows = list.getAdapter().getItemCount();

        send(typeInEditor("写得真好"));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void aUserWithoutPhoneIsAskedToBindOne() {
        // A mobile-type user whose mobile is null is neither sent to login nor allowed to send. A
        // dialog asks for a phone, and nothing starts until its positive button is pressed, which
        // opens RegisterActivity with a registerType of 2.
        CommentTestSupport.user(null);
        int rows = list.getAdapter().getItemCount();

        send(typeInEditor("写得真好"));

        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        assertEquals(context.getString(R.string.comment_bind_phone), ((TextView) ask.findViewById(R.id.prompt_text)).getText().toString());
        assertEquals(rows, list.getAdapter().getItemCount());
        assertNull(shadowOf(host).getNextStartedActivity());

        ask.findViewById(R.id.button_positive).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("registerType", -1));
    }

    /**
     * Builds a top-level comment (level 1) whose userId is derived from its id, so each comment
     * has a different author.
     */
    private static CommentItemInfo comment(String id, String nick, String content) {
        CommentItemInfo info = new CommentItemInfo();
        info.commentId = id;
        info.nickName = nick;
        info.content = content;
        info.level = 1;
        info.userId = "u-" + id;
        return info;
    }

    /**
     * Finds a laid-out row by its content text. contentEquals compares against the CharSequence
     * the TextView holds, and a missing row fails at once with an AssertionError naming the
     * content, instead of causing a null dereference later.
     */
    private View rowOf(CommentItemInfo item) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView content = child.findViewById(R.id.comment_content);
            if (content != null && item.content.contentEquals(content.getText())) {
                return child;
            }
        }
        throw new AssertionError("no row shows " + item.content);
    }

    @Test
    public void aReplyScreenResultReachesTheRowThatOpenedIt() {
        CommentItemInfo first = comment("c1", "小明", "第一条评论");
        first.totalLikeCount = 2;
        CommentItemInfo second = comment("c2", "小红", "第二条评论");
        ((CommentAdapter) list.getAdapter()).insertComments(new ArrayList<>(Arrays.asList(first, second)), false);
        // A RecyclerView attaches no children until it has been measured and laid out, so a fixed
        // 1080 by 1920 pass is run here to make both rows findable by rowOf.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View row = rowOf(second);
        // With no replies, the count shows the word 评论 instead of a number and the reply preview
        // block stays hidden.
        assertEquals("评论", ((TextView) row.findViewById(R.id.comment_count_num)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.comment_reply_layout).getVisibility());

        // a tap on the reply count opens the reply screen for this comment, with the editor open
        row.findViewById(R.id.comment_count_layout).performClick();
        // The started intent carries this screen's news id and type, commentAutoEdit set to true,
        // and the tapped CommentItemInfo as the serializable commentItem.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n1", opened.getStringExtra("newsId"));
        assertEquals("1", opened.getStringExtra("newsType"));
        assertTrue(opened.getBooleanExtra("commentAutoEdit", false));
        assertEquals("c2", ((CommentItemInfo) opened.getSerializableExtra("commentItem")).commentId);

        // what the reply screen hands back when it closes
        List<CommentItemInfo> preview = Collections.singletonList(comment("r1", "小刚", "同意楼上"));
        // The result carries no comment id, so the controller must apply it to the item whose
        // reply count was tapped above. Its extras give a one-reply preview list, a reply count of
        // 5, a likeStatus of 1 and 7 likes.
        controller.onReplyResult(Activity.RESULT_OK, new Intent()
                .putExtra("commentReplyList", (Serializable) new ArrayList<>(preview))
                .putExtra("commentCount", 5)
                .putExtra("likeStatus", 1)
                .putExtra("totalLikeCount", 7));

        // The result is written into the same CommentItemInfo object that was inserted, so
        // second.replyCount reads 5, and the bound row is redrawn. A likeStatus of 1 selects the
        // like icon, the preview line joins nickname and content with a full-width colon, and
        // comment_reply_count is formatted with 5 passed as a long.
        assertEquals(5, second.replyCount);
        assertEquals("5", ((TextView) row.findViewById(R.id.comment_count_num)).getText().toString());
        assertEquals("7", ((TextView) row.findViewById(R.id.comment_assist_num)).getText().toString());
        assertTrue(row.findViewById(R.id.comment_assist_icon).isSelected());
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_reply_layout).getVisibility());
        LinearLayout replies = row.findViewById(R.id.comment_reply_parent);
        assertEquals(1, replies.getChildCount());
        assertEquals("小刚：同意楼上", ((TextView) replies.getChildAt(0)).getText().toString());
        assertEquals(context.getString(R.string.comment_reply_count, 5L), ((TextView) row.findViewById(R.id.comment_reply_count)).getText().toString());

        // the other row is untouched
        View other = rowOf(first);
        assertEquals("2", ((TextView) other.findViewById(R.id.comment_assist_num)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.comment_reply_layout).getVisibility());
    }
}
