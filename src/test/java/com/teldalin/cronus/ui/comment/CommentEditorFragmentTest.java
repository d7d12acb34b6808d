/*
 * Shows the comment editor dialog in a bare FragmentActivity and checks that the send button is
 * selected only when there is text to send, that a tap on an unselected button sends nothing, and
 * that the text is sent trimmed.
 */
package com.teldalin.cronus.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.teldalin.cronus.R;
import com.teldalin.dream.network.model.news.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.callback.NewsListener;

/**
 * The editor dialog on its own: the send button only sends when there is something to send, and
 * the text goes out trimmed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentEditorFragmentTest {

    @Test
    public void sendsOnlyWhenThereIsText() {
        // Shared comment test setup must run before the editor is created.
        CommentTestSupport.init();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> sent = new ArrayList<>();
        // false is passed to the factory; the assertion in onCommentSent expects no image to be
        // sent.
        CommentEditorFragment editor = CommentEditorFragment.newInstance(false);
        editor.setHint("写回复…");
        editor.setCommentListener(new NewsListener() {
            @Override
            public void onCommentSent(String text, ImageInfo image) {
                assertNull(image);
                sent.add(text);
            }

            @Override
            public void onEditorDismissed() {
            }
        });
        // The tag matches the one that other tests use to find the editor in the fragment manager.
        editor.show(host.getSupportFragmentManager(), "CommentEdit");
        // Lets the dialog be created, so getDialog and its views are available below.
        CommentTestSupport.idle();

        Dialog dialog = editor.getDialog();
        EditText input = dialog.findViewById(R.id.comment_editor);
        assertEquals("写回复…", input.getHint().toString());
        android.view.View send = dialog.findViewById(R.id.comment_send_button);
        // With an empty field the button is not selected, and a tap sends nothing.
        assertFalse(send.isSelected());
        send.performClick();
        assertTrue(sent.isEmpty());

        // Spaces around the text still count as text and select the button; the listener gets the
        // text without them.
        input.setText("  好文章  ");
        assertTrue(send.isSelected());
        send.performClick();
        assertEquals(1, sent.size());
        assertEquals("好文章", sent.get(0));

        // Clearing the field deselects the button again.
        input.setText("");
        assertFalse(send.isSelected());
    }
}
