/*
 * Starts the reply screen for one parent comment the way another screen would, then checks what it
 * draws. The parent is shown as a header at position zero with its own like control, followed by
 * the section title for the replies. setUp signs in a user with a phone before each test, so the
 * screen opens for a signed-in member and not a guest. A tap on the header's like must update its
 * count and icon on the spot.
 */
package com.teldalin.cronus.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.cronus.R;
import com.teldalin.dream.network.model.comment.CommentItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * CommentListActivity as the host starts it for the replies of one comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @Before
    public void setUp() {
        CommentTestSupport.init();
        CommentTestSupport.user("13800000000");
    }

    /**
     * Only rows the RecyclerView has laid out are its children, so this returns the first attached
     * row that holds a view with the given id, or null when none does; the caller turns null into
     * an assertion failure.
     */
    private static View findRow(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theReplyScreenShowsTheParentCommentOnTop() {
        // The parent is level 1, is written by a user other than the signed-in "u100", and has
        // three likes, so the header starts at "3" with the like icon unselected.
        CommentItemInfo parent = new CommentItemInfo();
        parent.commentId = "c9";
        parent.level = 1;
        parent.userId = "u-other";
        parent.nickName = "小明";
        parent.content = "这条新闻说得对";
        parent.totalLikeCount = 3;
        // init() runs again here only to get the Application as the Intent's context; its Fresco
        // guard stops a second initialisation.
        Intent intent = new Intent(CommentTestSupport.init(), CommentListActivity.class)
                .putExtra("newsId", "n1")
                .putExtra("newsType", "1")
                .putExtra("commentSupportImage", false)
                .putExtra("commentAutoEdit", false)
                .putExtra("commentItem", parent);
        // setup() takes the activity through create, start, resume and first layout, and idle()
        // then runs work the screen posted to the main looper, so the rows exist before they are
        // read.
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        CommentTestSupport.idle();

        assertEquals("评论详情", ((TextView) activity.findViewById(R.id.text_title_word)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.comment_list);
        // Child zero is taken as the header, so the parent comment must be the first row the list
        // lays out.
        View header = list.getChildAt(0);
        assertNotNull(header);
        assertEquals("小明", ((TextView) header.findViewById(R.id.comment_nickname)).getText().toString());
        assertEquals("这条新闻说得对", ((TextView) header.findViewById(R.id.comment_content)).getText().toString());
        // the header has its own like button instead of the action row, and no delete
        assertEquals(View.VISIBLE, header.findViewById(R.id.header_assist_layout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.bottom_operation_layout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.comment_delete).getVisibility());
        assertEquals("3", ((TextView) header.findViewById(R.id.header_assist_num)).getText().toString());
        assertFalse(header.findViewById(R.id.header_assist_icon).isSelected());
        // below it the replies section
        View title = findRow(list, R.id.comment_title_text);
        assertNotNull(title);
        assertEquals("全部回复", ((TextView) title.findViewById(R.id.comment_title_text)).getText().toString());

        // No idle follows the click, so the count must change synchronously: 3 becomes 4 and the
        // icon turns selected without waiting on any reply to the tap.
        header.findViewById(R.id.header_assist_layout).performClick();
        assertEquals("4", ((TextView) header.findViewById(R.id.header_assist_num)).getText().toString());
        assertTrue(header.findViewById(R.id.header_assist_icon).isSelected());
    }
}
