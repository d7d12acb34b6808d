/*
 * Tests the comment list that a news details screen opens, against a local server, signed in as
 * user u10002. openComments builds the details screen, taps into comments, and starts
 * CommentListActivity with the intent that details asked for. A Tally is attached to the list's
 * adapter so that each test can check that the adapter's change notifications agree with its item
 * count. Rows are found by scrolling to adapter positions, and the server's own list is fetched
 * through NetworkApi to check what reached it. finish passes the list's result back to the screen
 * that opened it, so that counts on that screen can be checked.
 */
package com.teldalin.cronus.ui.comment;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.ui.comment.adapter.CommentAdapter;
import com.teldalin.cronus.ui.news.NewsDetailsActivity;
import com.teldalin.dream.network.ApiRequest;
import com.teldalin.dream.network.HttpError;
import com.teldalin.dream.network.NetworkApi;
import com.teldalin.dream.network.model.Messages;
import com.teldalin.dream.network.model.comment.CommentItemInfo;
import com.teldalin.dream.network.model.comment.CommentParam;
import com.teldalin.dream.network.model.user.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The comment jobs from a news details screen, against the stand-in server: the list, paging,
 * the empty state, posting, replying, liking, deleting, copying and image comments.
 * Signed in as the seeded user 小雨 (u10002), whose comment c00004 on n100101 is hot.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh before each test and stopped after it.
     */
    private AppRun run;
    /**
     * Set by openComments, so it follows the list that the test opened last.
     */
    private Tally tally;
    /**
     * The details screen from the last openComments; finish returns results to it.
     */
    private NewsDetailsActivity details;

    /** The item count that the adapter's notifications add up to, as its RecyclerView keeps it. */
    static class Tally extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter<?> adapter;
        int count;

        Tally(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            // Starts from the adapter's current count, so only later notifications change it.
            count = adapter.getItemCount();
            adapter.registerAdapterDataObserver(this);
        }

        @Override
        public void onChanged() {
            // A full change resets the tally to the real count, because it carries no range.
            count = adapter.getItemCount();
        }

        @Override
        public void onItemRangeInserted(int start, int n) {
            // Range changes and moves are not overridden because they leave the count as it is.
            count += n;
        }

        @Override
        public void onItemRangeRemoved(int start, int n) {
            count -= n;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts its own run, so server data changed by one test does not carry over to
        // the next.
        run = new AppRun();
        CommentTestSupport.init();
        UserInfo user = new UserInfo();
        user.userType = UserInfo.UserType.MOBILE;
        user.uId = "u10002";
        user.nickName = "小雨";
        user.mobile = "13800000002";
        // Signed in before any screen opens, so delete buttons and posted comments belong to this
        // user.
        UserManager.login(user);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private static boolean loading(Activity activity) {
        // The loading alert is a view from the widget library; once it is no longer shown the
        // screen has its data.
        return activity.findViewById(com.teldalin.dream.widget.R.id.page_loading_alert).isShown();
    }

    /**
     * Opens the news and taps its comment editor field (which asks for the editor at once) or its
     * comment count, then starts the list that the details screen asks for.
     */
    private CommentListActivity openComments(String newsId, boolean editorField) throws Exception {
        // newsType NEWS is the same type that serverComments asks for, so both read the same
        // comments.
        details = Robolectric.buildActivity(NewsDetailsActivity.class, new Intent(app, NewsDetailsActivity.class)
                .putExtra("newsId", newsId).putExtra("newsType", "NEWS")).setup().get();
        await("the news details", () -> !loading(details));
        details.findViewById(editorField ? R.id.details_comment_editor : R.id.details_comment_count_layout).performClick();
        // Details starts the list for a result, so the intent is taken from the result queue,
        // which also lets finish hand the result back.
        Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        // The tally is attached before the comments arrive, so the first load's notifications are
        // counted too.
        tally = new Tally(list(list).getAdapter());
        await("the comments", () -> !loading(list));
        return list;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.comment_list);
    }

    private static CommentAdapter adapter(Activity activity) {
        return (CommentAdapter) list(activity).getAdapter();
    }

    /** The row at the adapter position, scrolled into view. */
    private static View rowAt(RecyclerView list, int position) {
        // A row has a view holder only once it is laid out; scrolling there and idling makes
        // findViewHolderForAdapterPosition return it.
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The positions of the rows whose text ends with the content. */
    private static List<Integer> rows(RecyclerView list, String content) {
        List<Integer> rows = new ArrayList<>();
        // Every position is scrolled into view in turn, so this finds rows outside the first
        // screen too; rows without a content view, such as titles and the footer, are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = rowAt(list, i).findViewById(R.id.comment_content);
            // endsWith matches replies, whose text may start with a prefix naming the author being
            // replied to.
            if (text != null && text.getText().toString().endsWith(content)) {
                rows.add(i);
            }
        }
        return rows;
    }

    /** The first row whose text ends with the content, in view. */
    private static View row(RecyclerView list, String content) {
        return rowAt(list, rows(list, content).get(0));
    }

    /** Scrolls until the footer says that there are no more comments. */
    private static void scrollToEnd(Activity activity) throws InterruptedException {
        await("the end of the list", () -> {
            // Each poll scrolls far down, which makes the list load its next page, until the
            // footer shows the load-completed text.
            list(activity).scrollBy(0, 10000);
            TextView footer = activity.findViewById(R.id.loading_text);
            return footer != null && footer.getText().toString().equals(activity.getString(R.string.footer_load_completed));
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Dialog editor(Activity activity) {
        // The dialog fragment is shown after the tap that asks for it, so a short idle comes
        // before the lookup.
        idle(50);
        return ((DialogFragment) ((CommentListActivity) activity).getSupportFragmentManager().findFragmentByTag("CommentEdit")).getDialog();
    }

    /** The news' top-level comments as the server lists them now. */
    private static List<CommentItemInfo> serverComments(String newsId) {
        CommentParam param = new CommentParam(newsId, "NEWS");
        // An empty commentId, page index -1 and a page size of 100 ask for the news' top-level
        // comments in one reply.
        param.commentId = "";
        param.pageIndex = -1;
        param.pageSize = 100;
        List<List<CommentItemInfo>> reply = new ArrayList<>();
        NetworkApi.getCommentList(param, (Messages.COMMENTS res, HttpError error) -> reply.add(res.data));
        try {
            // InterruptedException is rethrown as AssertionError so this can run inside the await
            // lambdas, which cannot throw checked exceptions here.
            await("the server's list", () -> !reply.isEmpty());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return reply.get(0);
    }

    private static CommentItemInfo find(List<CommentItemInfo> comments, String content) {
        for (CommentItemInfo comment : comments) {
            if (content.equals(comment.content)) return comment;
        }
        // Null means the content is not on the server, which the delete test waits for.
        return null;
    }

    /** Finishes the list screen and hands its result to the screen that opened it. */
    private static Intent finish(Activity list, Activity opener) {
        list.finish();
        ShadowActivity shadow = shadowOf(list);
        // The list always returns RESULT_OK in these tests; the assertion keeps a changed result
        // from passing silently.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // receiveResult needs the intent that started the list; list.getIntent() is that same
        // intent.
        shadowOf(opener).receiveResult(list.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        return shadow.getResultIntent();
    }

    @Test
    public void theListShowsHotThenAllCommentsAndScrollingLoadsTheNextPage() throws Exception {
        CommentListActivity activity = openComments("n100101", false);
        RecyclerView list = list(activity);
        assertEquals("全部评论", text(activity.getWindow().getDecorView(), R.id.text_title_word));
        // Adapter position 0 is the hot section's title, so hot comments come first.
        assertEquals("热门评论", text(rowAt(list, 0), R.id.comment_title_text));
        // 4 hot comments, then the first page of 10
        assertEquals("全部评论", text(rowAt(list, 6), R.id.comment_title_text));
        // Four hot comments and a first page of ten.
        assertEquals(14, adapter(activity).getComments().size());

        // the last row in view loads the next page after the last comment shown, to the end
        scrollToEnd(activity);
        List<String> ids = new ArrayList<>(), all = new ArrayList<>();
        // After the hot four, the all section's comments are compared, in order, with the server's
        // full list.
        for (CommentItemInfo comment : adapter(activity).getComments().subList(4, 18)) {
            ids.add(comment.commentId);
        }
        for (CommentItemInfo comment : serverComments("n100101")) {
            all.add(comment.commentId);
        }
        assertEquals(all, ids);
        // 4 hot plus 14 in the all section once every page is loaded.
        assertEquals(18, adapter(activity).getComments().size());

        // the total (with the replies) goes back to the details screen
        finish(activity, details);
        // The result carries the total with replies, 28, which details shows in its count.
        assertEquals("28", text(details.getWindow().getDecorView(), R.id.details_comment_count));
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_comment_editor).getVisibility());
    }

    @Test
    public void aNewsWithoutCommentsShowsTheEmptyStateAndOpensTheEditor() throws Exception {
        CommentListActivity activity = openComments("n100104", true);
        RecyclerView list = list(activity);
        // An empty news has three rows: the all title, the empty state and the footer, and the
        // tally agrees.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, tally.count);
        assertEquals("全部评论", text(rowAt(list, 0), R.id.comment_title_text));
        assertTrue(rowAt(list, 1).findViewById(R.id.comment_empty_icon).isShown());
        assertEquals(app.getString(R.string.footer_load_completed), text(rowAt(list, 2), R.id.loading_text));
        // The list was opened from the editor field, so it opens the editor dialog by itself.
        assertTrue(editor(activity).isShowing());
    }

    @Test
    public void postingWithAnEmoticonPutsTheCommentOnTopWithTheServersId() throws Exception {
        CommentListActivity activity = openComments("n100102", false);
        activity.findViewById(R.id.details_comment_editor).performClick();
        Dialog dialog = editor(activity);
        EditText input = dialog.findViewById(R.id.comment_editor);
        input.setText("好文章");
        // Cursor after the three characters, so the kaomoji goes in at the end.
        input.setSelection(3);
        dialog.findViewById(R.id.comment_emoticon_button).performClick();
        idle(500);
        assertTrue(dialog.findViewById(R.id.comment_emoticon_layout).isShown());
        // the first kaomoji of the first page goes in at the cursor
        ViewPager pager = dialog.findViewById(R.id.comment_emoticon_pager);
        // The pager's first page is instantiated directly to reach its grid; the first cell's
        // first child inserts its kaomoji.
        GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        ((ViewGroup) page.getAdapter().getView(0, null, page)).getChildAt(0).performClick();
        // The kaomoji is inserted with a space on each side.
        assertEquals("好文章 o(*≧▽≦)ツ ", input.getText().toString());

        // shown at once, first in the all section under the hot comments, then given the server's id
        int shown = adapter(activity).getComments().size();
        // The server lists only the all section, so the difference is the number of hot comments,
        // and a new comment goes in at that index.
        int hot = shown - serverComments("n100102").size();
        dialog.findViewById(R.id.comment_send_button).performClick();
        // The row is added before the server replies; its text is matched without the trailing
        // space because the text is sent trimmed.
        View row = row(list(activity), "好文章 o(*≧▽≦)ツ");
        assertEquals("小雨", text(row, R.id.comment_nickname));
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_delete).getVisibility());
        // The size grows by one, showing that the server's reply did not add a second copy.
        await("the server's id", () -> adapter(activity).getComments().size() == shown + 1);
        CommentItemInfo sent = adapter(activity).getComments().get(hot);
        assertEquals("好文章 o(*≧▽≦)ツ", sent.content);
        // The comment first in the server's list has the same id as the one shown, so the shown
        // row took the server's id.
        assertEquals(sent.commentId, serverComments("n100102").get(0).commentId);
    }

    @Test
    public void aReplyIsPostedAndTheCountGoesBackToTheRowThatOpenedIt() throws Exception {
        CommentListActivity news = openComments("n100101", false);
        View row = row(list(news), "说得很好，支持！");
        // The row's reply count is 5 before the reply.
        assertEquals("5", text(row, R.id.comment_count_num));
        row.findViewById(R.id.comment_count_layout).performClick();
        Intent opened = shadowOf(news).getNextStartedActivityForResult().intent;
        CommentListActivity replies = Robolectric.buildActivity(CommentListActivity.class, opened).setup().get();
        await("the replies", () -> !loading(replies));
        // a short page asks for the next one at once; its answer sets the count too
        scrollToEnd(replies);
        assertEquals(5, adapter(replies).getComments().size());
        // a reply to the comment itself names nobody, a reply to a reply names its author
        assertEquals(1, rows(list(replies), "有道理").size());
        assertEquals(1, rows(list(replies), "回复 老张：说得在理").size());

        // replying to a reply (level 2) stays at level 2, under the same comment
        row(list(replies), "有道理").performClick();
        Dialog dialog = editor(replies);
        assertEquals(replies.getString(R.string.comment_reply_content, "老张", ""), ((EditText) dialog.findViewById(R.id.comment_editor)).getHint().toString());
        ((EditText) dialog.findViewById(R.id.comment_editor)).setText("我也这么想");
        dialog.findViewById(R.id.comment_send_button).performClick();
        assertEquals(1, rows(list(replies), "回复 老张：我也这么想").size());
        // The sixth reply appears once the server answers; its level stays 2, and it keeps the top
        // comment and the reply it answers as its parents.
        await("the server's id", () -> adapter(replies).getComments().size() == 6);
        CommentItemInfo sent = adapter(replies).getComments().get(5);
        assertEquals(2, sent.level);
        assertEquals("c00004", sent.parentCommentInfo.commentId);
        assertEquals("c00005", sent.parentCommentInfo.replyCommentId);

        // back on the list, the row that opened the replies counts 6
        Intent result = finish(replies, news);
        // The count comes back in the result and updates the same row view in the first list.
        assertEquals(6, result.getIntExtra("commentCount", 0));
        assertEquals("6", text(row, R.id.comment_count_num));
        // the list's own section title is still its own once it is bound again
        rowAt(list(news), list(news).getAdapter().getItemCount() - 1);
        assertEquals("全部评论", text(rowAt(list(news), 6), R.id.comment_title_text));
    }

    @Test
    public void aLikeCountsOnceAcrossBothSections() throws Exception {
        CommentListActivity activity = openComments("n100101", false);
        List<Integer> both = rows(list(activity), "说得很好，支持！");
        // A hot comment also appears in the all section, so two rows match.
        assertEquals(2, both.size());
        View hot = rowAt(list(activity), both.get(0));
        assertEquals("12", text(hot, R.id.comment_assist_num));
        hot.findViewById(R.id.comment_assist_layout).performClick();
        // The first tap likes it: the count goes from 12 to 13 and the icon is selected.
        assertEquals("13", text(hot, R.id.comment_assist_num));
        assertTrue(hot.findViewById(R.id.comment_assist_icon).isSelected());
        hot.findViewById(R.id.comment_assist_layout).performClick();
        // A second tap on the same row only shows a toast and keeps 13.
        assertEquals(activity.getString(R.string.comment_assisted_text), ShadowToast.getTextOfLatestToast());
        assertEquals("13", text(hot, R.id.comment_assist_num));
        // the same comment in the all section is liked again: the server still counts one like
        View all = rowAt(list(activity), both.get(1));
        all.findViewById(R.id.comment_assist_layout).performClick();
        // The all section's row already shows 13, and tapping it adds nothing.
        assertEquals("13", text(all, R.id.comment_assist_num));
        await("the likes reach the server", () -> find(serverComments("n100101"), "说得很好，支持！").totalLikeCount == 13);
        // After the count reaches 13, the wait gives any further like request time to arrive, then
        // the count is read again.
        idle(500);
        CommentItemInfo liked = find(serverComments("n100101"), "说得很好，支持！");
        assertEquals(13, liked.totalLikeCount);
        assertEquals(1, liked.likeStatus);
    }

    @Test
    public void deletingOnesOwnCommentRemovesBothRowsAndLowersTheTotalOnce() throws Exception {
        CommentListActivity activity = openComments("n100101", false);
        scrollToEnd(activity);
        // only 小雨's comments offer to delete
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            View row = rowAt(list(activity), i);
            if (row.findViewById(R.id.comment_nickname) != null) {
                assertEquals(text(row, R.id.comment_nickname).equals("小雨"), row.findViewById(R.id.comment_delete).getVisibility() == View.VISIBLE);
            }
        }
        row(list(activity), "说得很好，支持！").findViewById(R.id.comment_delete).performClick();
        // Delete asks for confirmation in a dialog, whose positive button removes the comment.
        AppRun.dialog().findViewById(R.id.button_positive).performClick();
        // Both rows, hot and all, are gone, and the tally shows that the removals were notified.
        assertEquals(0, rows(list(activity), "说得很好，支持！").size());
        assertEquals(list(activity).getAdapter().getItemCount(), tally.count);
        finish(activity, details);
        // The total drops by one, from 28 to 27, although two rows were removed.
        assertEquals("27", text(details.getWindow().getDecorView(), R.id.details_comment_count));
        await("deleted on the server", () -> find(serverComments("n100101"), "说得很好，支持！") == null);
    }

    @Test
    public void aLongPressCopiesTheComment() throws Exception {
        CommentListActivity activity = openComments("n100102", false);
        // The second row from the end is a comment whose text is kept to compare with the
        // clipboard.
        View row = rowAt(list(activity), list(activity).getAdapter().getItemCount() - 2);
        String content = text(row, R.id.comment_content);
        assertTrue(row.performLongClick());
        ((ViewGroup) AppRun.dialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(content, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anImageFromTheCameraOrGalleryIsShownUploadedAndCarriedByTheComment() throws Exception {
        CommentListActivity activity = openComments("n100101", false);
        // a reply screen that closed without a result leaves the picture's result to the editor
        View opener = row(list(activity), "说得很好，支持！");
        opener.findViewById(R.id.comment_count_layout).performClick();
        // The reply screen closes with RESULT_CANCELED; the reply count stays 5 and the editor can
        // still receive the picture.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.details_comment_editor).performClick();
        Dialog dialog = editor(activity);
        // The camera returns a 64 by 48 bitmap in the data extra.
        pick(activity, dialog, R.id.image_picker_camera, MediaStore.ACTION_IMAGE_CAPTURE,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertEquals("5", text(opener, R.id.comment_count_num));
        // A picture alone is enough to select the send button.
        assertTrue(dialog.findViewById(R.id.comment_send_button).isSelected());

        // the upload fails: the row offers to send it again
        String host = ApiRequest.lineHost;
        // Port 1 on localhost refuses the upload; the host is restored before the resend.
        ApiRequest.lineHost = "localhost:1";
        dialog.findViewById(R.id.comment_send_button).performClick();
        // Position 7 is the row just under the all section's title at 6, where the new comment
        // appears.
        View row = rowAt(list(activity), 7);
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_image_status).getVisibility());
        await("the upload fails", () -> row.findViewById(R.id.comment_image_resend).isShown());
        ApiRequest.lineHost = host;
        row.findViewById(R.id.comment_image_resend).performClick();
        // The status hides once the resent upload succeeds and the comment is posted.
        await("uploaded and posted", () -> row.findViewById(R.id.comment_image_status).getVisibility() == View.GONE);
        CommentItemInfo sent = serverComments("n100101").get(0);
        assertEquals("u10002", sent.userId);
        assertEquals(CommentItemInfo.CommentContentType.PICTURE, sent.commentContentType);
        assertTrue(sent.imageInfoList.get(0).url.startsWith("http"));
        // The server stores the image's real width, 64, with a full URL.
        assertEquals(64, sent.imageInfoList.get(0).width);

        // a picture from the gallery shows in the editor too
        activity.findViewById(R.id.details_comment_editor).performClick();
        // A real PNG file in the cache gives the gallery result a file URI to read.
        File picture = new File(app.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(activity, editor(activity), R.id.image_picker_gallery, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Opens the editor's image picker, taps the camera or gallery entry and answers with a picture. */
    private static void pick(Activity activity, Dialog editor, int entry, String action, Intent picture) {
        // The image button opens the picker; the idle lets it show before an entry is tapped.
        editor.findViewById(R.id.comment_image_view).performClick();
        idle(500);
        editor.findViewById(entry).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // The picture is delivered as the result of the start that the entry made, and the close
        // icon shows that the editor holds it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picture);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.comment_image_close).getVisibility());
    }
}
