/*
 * Runs the older CommentActivity and AtlasCommentListActivity through Robolectric, after posting
 * known comments through RemoteApi. Each test builds the activity from newsId and newsType and
 * waits on its adapter's items list, which is the live list the activity fills. It then drives
 * page loads, the emoticon pager, sending, deleting, highlighting and muting. Results are checked
 * through toasts, commentCount and the result intent. setUp resets to a guest; tests that post
 * sign in first as u10001.
 */
package com.teldalin.cronus.ui.news.view;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.AppRun.idle;
import static com.teldalin.cronus.ui.news.view.OldNewsSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppInitializer;
import com.teldalin.cronus.app.UserManager;
import com.teldalin.cronus.bean.news.CommentInfo;
import com.teldalin.cronus.bean.news.CommentItem;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.ui.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The older comment screens as the host starts them, against the stand-in: pages of comments,
 * posting (with emoticons), deleting one's own, the highlight and muting of the atlas's list.
 */
@RunWith(RobolectricTestRunner.class)
public class OldCommentsTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        AppInitializer.init(RuntimeEnvironment.getApplication());
        UserManager.resetGuest();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Posts comments to n100101 as the signed-in user, oldest first. */
    private static void post(int count) throws InterruptedException {
        // Each post waits for its callback before the next one starts, so the comments are stored
        // in order, and the newest, with the highest i, heads the list. A failed post never sets
        // done, so await fails on it.
        for (int i = 0; i < count; i++) {
            CommentInfo info = new CommentInfo();
            info.messageId = "n100101";
            info.messageType = "NEWS";
            info.content = "第" + i + "条评论";
            // A one-element array lets the anonymous callback set a flag that the await lambda
            // reads, since captured locals must be effectively final.
            boolean[] done = {false};
            RemoteApi.sendComment(info, new RemoteCall.Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean data, Object attached) {
                    done[0] = true;
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
            await("posted", () -> done[0]);
        }
    }

    private static <T extends Activity> T open(Class<T> type, String newsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("newsId", newsId).putExtra("newsType", "NEWS");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void commentsPageUpPostWithEmoticonsAndOnesOwnIsDeleted() throws Exception {
        OldNewsSupport.signIn("u10001", "晨光");
        post(7);
        CommentActivity activity = open(CommentActivity.class, "n100101");
        List<CommentItem> items = activity.adapter.items;
        // A first page holds 20 items; of the 7 posted, the newest, "第6条评论", heads it.
        await("the first page", () -> items.size() == 20);
        assertEquals("第6条评论", items.get(0).content);

        PullToRefreshListView refresh = (PullToRefreshListView) activity.findViewById(R.id.comment_list);
        ListView list = refresh.getRefreshableView();
        // Selecting row 19, the last of the first page, puts the list at its end, so the upward
        // drag loads the next page, here one more item.
        list.setSelection(19);
        idle(100);
        OldNewsSupport.drag(refresh, 900, 100);
        await("the next page", () -> items.size() == 21);
        assertFalse(refresh.isRefreshing());

        activity.findViewById(R.id.emoticon).performClick();
        idle(100);
        assertEquals(View.VISIBLE, activity.inputHolder.emoticonPager.getVisibility());
        ViewGroup page = (ViewGroup) activity.inputHolder.emoticonPager.getChildAt(0);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();
        activity.inputHolder.inputEdit.append("真不错");
        // Sending hides the pager and puts the comment at the top at once; commentCount reaches 1
        // only after the success toast.
        activity.findViewById(R.id.comment_send).performClick();
        assertEquals(View.GONE, activity.inputHolder.emoticonPager.getVisibility());
        assertEquals("o(*≧▽≦)ツ 真不错", items.get(0).content);
        await("sent", () -> "评论成功".equals(toast()));
        assertEquals(1, activity.commentCount);

        // only one's own comments can be deleted
        int other = 0;
        // Finds the first row by another user; the loop assumes such a row exists.
        while ("u10001".equals(items.get(other).userId)) {
            other++;
        }
        // getView builds a fresh row, in which the delete button is hidden for others' comments.
        assertEquals(View.GONE, activity.adapter.getView(other, null, list).findViewById(R.id.comment_delete).getVisibility());
        String id = items.get(0).commentId;
        // Row 0 is the comment just sent; deleting it removes it from the list and brings the
        // count back to 0.
        activity.adapter.getView(0, null, list).findViewById(R.id.comment_delete).performClick();
        await("deleted", () -> "评论已删除".equals(toast()));
        assertFalse(id.equals(items.get(0).commentId));
        assertEquals(0, activity.commentCount);

        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        // Going back finishes with a result that carries 10 comments and the current count.
        assertEquals(10, ((List<?>) result.getSerializableExtra("commentList")).size());
        assertEquals(0, result.getIntExtra("commentCount", -1));
    }

    @Test
    public void aGuestSeesThereAreNoneButCannotPost() throws Exception {
        CommentActivity activity = open(CommentActivity.class, "n100108");
        TextView prompt = (TextView) activity.loadingLayout.findViewById(R.id.prompt);
        await("no comments", () -> "还没有评论，快来抢沙发".equals(prompt.getText().toString()));
        activity.inputHolder.inputEdit.setText("我也说一句");
        activity.findViewById(R.id.comment_send).performClick();
        // The comment appears in the list at once and is removed again when the send is refused
        // with the sign-in toast; the count stays 0.
        assertEquals(1, activity.adapter.items.size());
        await("refused", () -> "请先登录".equals(toast()));
        assertTrue(activity.adapter.items.isEmpty());
        assertEquals(0, activity.commentCount);
    }

    @Test
    public void atlasCommentsPageHighlightDeleteOnesOwnAndMute() throws Exception {
        OldNewsSupport.signIn("u10001", "晨光");
        post(1);
        AtlasCommentListActivity activity = open(AtlasCommentListActivity.class, "n100101");
        List<CommentItem> items = activity.adapter.items;
        // The atlas list's first page holds 10 items under a single header.
        await("the first page", () -> items.size() == 10);
        assertEquals(1, activity.commentList.getHeaderViewsCount());
        // Scrolling to the last row loads the next page, here the last one, for 15 items;
        // allLoaded is then set and a footer is added.
        activity.commentList.setSelection(activity.commentList.getCount() - 1);
        await("the last page", () -> items.size() == 15 && activity.allLoaded);
        assertEquals(1, activity.commentList.getFooterViewsCount());

        View row = activity.adapter.getView(1, null, activity.commentList);
        // Clicking a row puts a HIGHLIGHT_COLOR background span from its first character; after
        // 2.1 seconds a newer white span covers it.
        row.performClick();
        TextView content = (TextView) row.findViewById(R.id.comment_content);
        assertEquals(ItemClickListener.HIGHLIGHT_COLOR, ((Spanned) content.getText())
                .getSpans(0, 1, BackgroundColorSpan.class)[0].getBackgroundColor());
        idle(2100);
        BackgroundColorSpan[] spans = ((Spanned) content.getText()).getSpans(0, 1, BackgroundColorSpan.class);
        assertEquals(0xFFFFFFFF, spans[spans.length - 1].getBackgroundColor());

        activity.adapter.getView(0, null, activity.commentList).findViewById(R.id.comment_delete).performClick();
        await("deleted", () -> "评论已删除".equals(toast()));
        // Row 0 is the user's own comment; deleting it leaves 14.
        assertEquals(14, items.size());

        String author = items.get(0).userId;
        // A long click asks for confirmation; confirming mutes that author and removes all of
        // their comments from the list.
        activity.adapter.getView(0, null, activity.commentList).performLongClick();
        AppRun.dialog().findViewById(R.id.button_positive).performClick();
        assertEquals("已禁言", toast());
        for (CommentItem item : items) {
            assertFalse(author.equals(item.userId));
        }
    }
}
