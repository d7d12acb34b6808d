/*
 * Drives SearchActivity under Robolectric against the server of AppRun. Each search sets a keyword
 * and fires the IME search action, then waits until searchRequest is null again for each page. The
 * first test covers the input rules, paging through 21 matches 10 at a time, and opening a result.
 * It also covers the keyword history, which a new activity reads back from its file newest first,
 * which moves a reused keyword to the front, and which its footer clears. The second test checks
 * the empty view shown when nothing matches.
 */
package com.teldalin.cronus.ui.search;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The search screen as the host starts it, against the stand-in server, where 21 news have "精彩"
 * in their title or summary.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private static void type(SearchActivity search, String text) {
        // Setting the text starts nothing; the editor action submits it, as the search key on a
        // keyboard does.
        search.searchEdit.setText(text);
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void awaitPage(SearchActivity search) throws InterruptedException {
        // Running queued main-thread work first lets the request start, so the wait cannot pass on
        // the null left over from before.
        idle(10);
        await("a page of results", () -> search.searchRequest == null);
    }

    @Test
    public void aKeywordSearchesPageByPageAndStaysInTheHistory() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        assertEquals(View.GONE, search.historyList.getVisibility());
        type(search, "精");
        // One character and a lone space are each refused with their own toast, and neither starts
        // a request.
        assertEquals("请输入至少两个字哦", ShadowToast.getTextOfLatestToast());
        type(search, " ");
        assertEquals("请输入关键词哦", ShadowToast.getTextOfLatestToast());
        assertNull(search.searchRequest);

        type(search, "精彩");
        awaitPage(search);
        assertEquals(10, search.resultAdapter.getCount());
        assertEquals(View.VISIBLE, search.resultList.getVisibility());
        assertEquals(View.GONE, search.historyList.getVisibility());
        // Pages 2 and 3 each load when the last row is selected: 10 + 10 + 1 = 21. After the short
        // page, searchState.ended is set.
        for (int page = 2; page <= 3; page++) {
            search.resultList.setSelection(search.resultList.getCount() - 1);
            awaitPage(search);
        }
        assertEquals(21, search.resultAdapter.getCount());
        assertTrue(search.searchState.ended);

        search.resultList.performItemClick(null, 0, 0);
        // Clicking position 0 opens the details screen with the first result's news id.
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals("com.teldalin.cronus.ui.news.view.DetailsActivity", details.getComponent().getClassName());
        assertEquals(search.resultAdapter.getItem(0).newsId, details.getStringExtra("newsId"));
        // A second keyword is searched so the history holds two entries before the screen is
        // destroyed.
        type(search, "社区");
        awaitPage(search);
        controller.pause().stop().destroy();

        // The history comes back from its file, the latest first; a tap searches it again.
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        search = controller.get();
        assertEquals(Arrays.asList("社区", "精彩"), search.historyAdapter.getKeywords());
        assertEquals(View.VISIBLE, search.historyList.getVisibility());
        // Position 1 is the older keyword. Tapping it fills the search box and searches again,
        // which moves it back to the front.
        search.historyList.performItemClick(null, 1, 1);
        assertEquals("精彩", search.searchEdit.getText().toString());
        awaitPage(search);
        assertEquals(10, search.resultAdapter.getCount());
        assertEquals(Arrays.asList("精彩", "社区"), search.historyAdapter.getKeywords());

        // The history's footer clears it, file included.
        search.findViewById(R.id.img_remove).performClick();
        // The remove image alone leaves the history shown. With two keywords, position 2 is the
        // footer, and tapping it clears the history and hides the list.
        assertEquals(View.VISIBLE, search.historyList.getVisibility());
        search.historyList.performItemClick(null, 2, 2);
        assertEquals(View.GONE, search.historyList.getVisibility());
        controller.pause().stop().destroy();
        // A new activity finds no keywords, so the file was emptied too.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(0, search.historyAdapter.getCount());
    }

    @Test
    public void noResultShowsTheEmptyImage() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, "没有这样的新闻");
        awaitPage(search);
        assertEquals(0, search.resultAdapter.getCount());
        // The empty view shares the result list's parent, and its first child shows the
        // search_empty image.
        View empty = search.resultList.getEmptyView();
        assertEquals(search.resultList.getParent(), empty.getParent());
        ImageView image = (ImageView) ((ViewGroup) empty).getChildAt(0);
        assertEquals(R.mipmap.search_empty, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
