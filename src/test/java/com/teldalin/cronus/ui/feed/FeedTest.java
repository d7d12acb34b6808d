/*
 * Starts the app from its splash screen in Robolectric against an in-process StubServer, then
 * checks the news and video tabs by waiting on what their feed adapters hold. AppRun starts the
 * server and points the app's hosts at it in setUp, and tearDown stops it again. The helpers reach
 * into MainActivity's fragments: tab finds a HomeTabFragment by tag, fine finds a feed on the news
 * tab's first page, and row and holder scroll a list to a position before reading it. follow
 * mirrors an adapter's change reports into its own list, so a test can compare what the view was
 * told with what the adapter holds. The last test calls ReadRecordManager and ReadHistory
 * directly, without starting the app.
 */
package com.teldalin.cronus.ui.feed;

import static com.teldalin.cronus.AppRun.await;
import static com.teldalin.cronus.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.cronus.AppRun;
import com.teldalin.cronus.R;
import com.teldalin.cronus.ui.feed.info.ReadHistory;
import com.teldalin.cronus.ui.feed.style.BannerViewHolder;
import com.teldalin.cronus.ui.feed.style.BaseViewHolder;
import com.teldalin.cronus.ui.feed.style.MediaViewHolder;
import com.teldalin.cronus.ui.feed.style.NewsItemViewHolder;
import com.teldalin.cronus.ui.feed.style.RefreshViewHolder;
import com.teldalin.cronus.ui.feed.style.ThreeImageViewHolder;
import com.teldalin.cronus.ui.feed.style.VideoItemViewHolder;
import com.teldalin.cronus.ui.main.MainActivity;
import com.teldalin.cronus.ui.news.HomeTabFragment;
import com.teldalin.cronus.ui.news.NewsDetailsActivity;
import com.teldalin.cronus.ui.news.NewsTabFragment;
import com.teldalin.cronus.ui.splash.SplashActivity;
import com.teldalin.cronus.ui.video.VideoDetailsActivity;
import com.teldalin.dream.network.ApiRequest;
import com.teldalin.dream.network.model.news.LayoutType;
import com.teldalin.dream.network.model.news.NewsItemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs2.AppPrefs;
import cache.ReadRecordManager;

/**
 * The news and video tabs, from the app's start, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Robolectric's application for this test, used for preferences, strings, colours and the
     * queue of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Made anew for each test, so each test gets its own server on fresh ports.
     */
    private AppRun run;
    /**
     * Set by start and startFollowingFine; a test that starts the app twice replaces it with the
     * second MainActivity.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Must come before any activity starts, because the AppRun constructor rewrites the
        // ApiRequest and SocialSdk hosts to this server's ports.
        run = new AppRun();
        // Stored before the splash screen runs so that it can read them; young mode off is what
        // every test expects unless it turns the mode on itself.
        AppPrefs.setRegisterPrivacy(app, true);
        AppPrefs.setPrivacyVersion(app, "1.0");
        AppPrefs.setYoungMode(app, false);
        // read marks live in memory for the process
        ReadHistory.getRecentIds().clear();
    }

    @After
    public void tearDown() {
        // Waits until calls still running on both HTTP clients have been answered, so no late
        // answer reaches the next test's main looper, and then stops the server.
        run.stop();
    }

    private void start() throws Exception {
        // Starts the splash screen the way the launcher would; the splash screen then starts the
        // main screen itself.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // peek leaves the intent in the queue, so AppRun.next can take it, check that it is
        // MainActivity and build that activity.
        await("the main screen is started", () -> shadowOf(app).peekNextStartedActivity() != null);
        main = AppRun.next(MainActivity.class).get();
    }

    /**
     * Starts the app as start() does; the fine feed's rows are followed from before its first answer.
     */
    private List<NewsItemInfo> startFollowingFine() throws Exception {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        await("the main screen is started", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The server's state object stays locked while the main screen starts and the observer is
        // added; the feed's first answer can only follow the copy that follow makes if the server
        // builds its answers under this same lock.
        synchronized (run.server.state()) {
            main = AppRun.next(MainActivity.class).get();
            // follow needs the adapter, which exists once the fine fragment and its view are made;
            // await runs the looper, which creates them.
            await("the fine feed", () -> fine("fragment:fine") != null && fine("fragment:fine").getView() != null);
            return follow(fine("fragment:fine").adapter);
        }
    }

    /**
     * Returns null if MainActivity has no fragment with that tag; fragment:news and fragment:video
     * are the tags the tests use.
     */
    private HomeTabFragment tab(String tag) {
        return (HomeTabFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private NewsFeedFragment fine(String tag) {
        // Page 0 of the news tab is a NewsTabFragment that holds its feeds as child fragments
        // tagged fragment:fine and fragment:find; returns null until that child exists.
        NewsTabFragment first = (NewsTabFragment) tab("fragment:news").getFragment(0);
        return (NewsFeedFragment) first.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static NewsItemInfo item(NewsFeedFragment feed, String id) {
        // Linear scan that returns the first item with that messageId, or null if there is none.
        for (NewsItemInfo item : feed.adapter.getItems()) {
            if (id.equals(item.messageId)) return item;
        }
        return null;
    }

    private static List<String> ids(NewsFeedFragment feed) {
        List<String> ids = new ArrayList<>();
        for (NewsItemInfo item : feed.adapter.getItems()) {
            // Items without a messageId are skipped, so the counts the tests wait on count only
            // items with an id, not every adapter row.
            if (item.messageId != null) ids.add(item.messageId);
        }
        return ids;
    }

    private static ViewGroup strip(View tabs) {
        // The tab layout's first child is the strip, which holds one view per tab in tab order.
        return (ViewGroup) ((ViewGroup) tabs).getChildAt(0);
    }

    private static List<String> titles(View tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip(tabs).getChildCount(); i++) {
            // Every tab view is cast to TextView, so a tab of another kind fails here with a
            // ClassCastException.
            titles.add(((TextView) strip(tabs).getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /**
     * The row of the item at that position, scrolled into view.
     */
    private static View row(NewsFeedFragment feed, int position) {
        RecyclerView list = feed.recyclerView.getRefreshList();
        // scrollToPosition only asks for a layout; the layout happens while the looper runs.
        list.scrollToPosition(position);
        // Running the looper for 100 ms lays the rows out; without it findViewByPosition can
        // return null for a row that is not laid out yet.
        idle(100);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static BaseViewHolder holder(NewsFeedFragment feed, int position) {
        // The cast holds because every row of these feeds is expected to be a BaseViewHolder.
        return (BaseViewHolder) feed.recyclerView.getRefreshList().getChildViewHolder(row(feed, position));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String note(NewsFeedFragment feed) {
        // The refresh note sits in the feed's own layout, for example the update_new_count or
        // no_update_msg texts.
        return text(feed.getView(), R.id.tv_refresh_note);
    }

    /**
     * The rows as the adapter's reports tell them to its view, from now on.
     */
    private static List<NewsItemInfo> follow(FeedAdapter adapter) {
        // A copy of the rows at the moment of the call; only the reports that come later change
        // it.
        List<NewsItemInfo> rows = new ArrayList<>(adapter.getItems());
        // Only range inserts, removes and changes are mirrored, so a later equality with getItems
        // shows the adapter reported each of its changes by range and at the right positions.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Copies the new items from the adapter: with rows [a, b] and an insert of x and y
                // reported as (0, 2), rows become [x, y, a, b].
                rows.addAll(start, adapter.getItems().subList(start, start + count));
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                // Clearing the subList view removes the range from rows itself.
                rows.subList(start, start + count).clear();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // set keeps the size, since a change report replaces rows without moving any.
                for (int i = start; i < start + count; i++) rows.set(i, adapter.getItems().get(i));
            }
        });
        return rows;
    }

    @Test
    public void theNewsTabShowsTheServersChannelsAndEachChannelsPage() throws Exception {
        // Adds the channel 1007 on the server before the app starts, so the channel list it loads
        // already contains it.
        run.server.state().addChannel("news", "1007", "军事");
        start();
        View tabs = main.findViewById(R.id.news_tabs);
        await("the server's channels", () -> titles(tabs).contains("军事"));
        // The first two titles are checked by position: the server's channel shows up, and the
        // first two tabs stay in place.
        assertEquals("精选", titles(tabs).get(0));
        assertEquals("要闻", titles(tabs).get(1));

        // the first page: a pull on the fine feed shows the find feed, the main tab brings it back
        NewsFeedFragment fine = fine("fragment:fine");
        // The fine feed's first answer holds 10 items with an id.
        await("the fine feed", () -> ids(fine).size() == 10);
        // Starts a refresh as if the user had pulled the list down.
        fine.recyclerView.setRefreshing();
        NewsFeedFragment find = fine("fragment:find");
        await("the find feed", () -> ids(find).size() > 0);
        assertTrue(find.isVisible());
        assertFalse(fine.isVisible());
        ((ViewGroup) main.findViewById(R.id.features_layout)).getChildAt(0).performClick();
        // The looper has to run before the fragment switch triggered by the click becomes visible.
        idle(100);
        assertTrue(fine.isVisible());

        // a tap on a channel, then a swipe
        strip(tabs).getChildAt(2).performClick();
        idle(100);
        ViewPager pager = main.findViewById(R.id.news_pager);
        // Tapping the tab at index 2 moves the pager to page 2.
        assertEquals(2, pager.getCurrentItem());
        // The fragment at page 2 is the channel whose news includes n100201.
        NewsFeedFragment society = (NewsFeedFragment) tab("fragment:news").getFragment(2);
        await("the channel's news", () -> ids(society).contains("n100201"));
        // Setting the page stands in for the swipe; the strip has to follow it and select tab 3.
        pager.setCurrentItem(3);
        idle(100);
        assertTrue(strip(tabs).getChildAt(3).isSelected());
        NewsFeedFragment technology = (NewsFeedFragment) tab("fragment:news").getFragment(3);
        await("the next channel's news", () -> ids(technology).contains("v300102"));
    }

    @Test
    public void aFeedShowsEachItemInItsLayoutAndTheFineFeedItsBanner() throws Exception {
        // Following starts before the first answer, so every change the adapter makes is recorded
        // from the first row on.
        List<NewsItemInfo> reported = startFollowingFine();
        NewsFeedFragment fine = fine("fragment:fine");
        await("the fine feed", () -> ids(fine).size() == 10);
        // Equal lists show that every row reached the view through range reports.
        assertEquals(fine.adapter.getItems(), reported);
        // Row 0 of the fine feed is the banner.
        assertTrue(holder(fine, 0) instanceof BannerViewHolder);
        ViewGroup dots = row(fine, 0).findViewById(R.id.indicator);
        // The banner shows four indicator dots, and only the first one is selected at the start.
        assertEquals(4, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertFalse(dots.getChildAt(1).isSelected());

        strip(main.findViewById(R.id.news_tabs)).getChildAt(1).performClick();
        idle(100);
        NewsFeedFragment top = (NewsFeedFragment) tab("fragment:news").getFragment(1);
        // Tab 1 is a channel whose first page holds 6 items with an id.
        await("the channel's news", () -> ids(top).size() == 6);
        Map<String, Class<?>> holders = new HashMap<>();
        holders.put("n100103", NewsItemViewHolder.class);
        holders.put("n100101", MediaViewHolder.class);
        holders.put("n100104", MediaViewHolder.class);
        holders.put("n100102", ThreeImageViewHolder.class);
        holders.put("v300101", VideoItemViewHolder.class);
        // Each id's position is looked up through item and indexOf; getClass is compared exactly,
        // so a subclass of the expected holder would fail.
        for (Map.Entry<String, Class<?>> entry : holders.entrySet()) {
            int position = top.adapter.getItems().indexOf(item(top, entry.getKey()));
            assertEquals(entry.getKey(), entry.getValue(), holder(top, position).getClass());
        }
        // words only; a big image spans the row, a single one sits beside the title
        assertNull(row(top, top.adapter.getItems().indexOf(item(top, "n100103"))).findViewById(R.id.feed_item_image));
        int big = row(top, top.adapter.getItems().indexOf(item(top, "n100104"))).findViewById(R.id.feed_item_image).getWidth();
        int single = row(top, top.adapter.getItems().indexOf(item(top, "n100101"))).findViewById(R.id.feed_item_image).getWidth();
        // Widths are read after row has laid each row out; the big image has to be more than twice
        // as wide as the single one.
        assertTrue(big > 2 * single);
        // The video row shows its duration as minutes and seconds.
        assertEquals("06:09", text(row(top, top.adapter.getItems().indexOf(item(top, "v300101"))), R.id.video_duration));
    }

    @Test
    public void aPullPutsNewerItemsOnTopAndTheEndLoadsTheNextPage() throws Exception {
        start();
        // the fine feed pages on; its last row tells loading, then the end
        NewsFeedFragment fine = fine("fragment:fine");
        await("the fine feed", () -> ids(fine).size() == 10);
        // Under the lock, the next page can only be in flight if the server answers under that
        // same lock, so the last row still reads loading.
        synchronized (run.server.state()) {
            // The last adapter row is the footer, which has no id of its own.
            View footer = row(fine, fine.adapter.getItemCount() - 1);
            assertEquals(app.getString(R.string.footer_loading_alert), text(footer, R.id.loading_text));
        }
        // 10 items from the first page plus 7 from the next page gives 17.
        await("the next page", () -> ids(fine).size() == 17);
        // The footer view is taken once; its text changes in place when the end is reached.
        View footer = row(fine, fine.adapter.getItemCount() - 1);
        await("the end", () -> text(footer, R.id.loading_text).equals(app.getString(R.string.footer_load_completed)));

        strip(main.findViewById(R.id.news_tabs)).getChildAt(2).performClick();
        idle(100);
        NewsFeedFragment society = (NewsFeedFragment) tab("fragment:news").getFragment(2);
        await("the channel's news", () -> ids(society).size() == 6);
        // A pull on the channel, whose first answer had 6 items.
        society.recyclerView.setRefreshing();
        // The two newer items are added to the 6 already there, giving 8.
        await("newer news", () -> ids(society).size() == 8);
        // ids skips the loader row, so the two new items come directly before the first old one,
        // n100201.
        assertEquals(Arrays.asList("n100207", "n100208", "n100201"), ids(society).subList(0, 3));
        // The note reports the number of new items, here 2.
        assertEquals(app.getString(R.string.update_new_count, 2), note(society));
        // the row after the new ones refreshes again; the channel has nothing newer
        View loader = row(society, 2);
        assertTrue(society.recyclerView.getRefreshList().getChildViewHolder(loader) instanceof RefreshViewHolder);
        loader.performClick();
        // A second refresh from that row finds nothing newer, and the note says so.
        await("no update", () -> note(society).equals(app.getString(R.string.no_update_msg)));
        // then the channel starts over: the batch goes on top, and the loader row moves below it
        List<NewsItemInfo> reported = follow(society.adapter);
        society.recyclerView.setRefreshing();
        // After the channel starts over, 14 items have an id.
        await("the channel's news again", () -> ids(society).size() == 14);
        assertEquals(society.adapter.getItems(), reported);
    }

    @Test
    public void tappingAnItemOpensItsDetailsMarksItReadAndARemovedItemLeaves() throws Exception {
        start();
        NewsFeedFragment fine = fine("fragment:fine");
        await("the fine feed", () -> ids(fine).size() == 10);
        // The position of n100101 in the adapter, the banner and other rows included.
        int position = fine.adapter.getItems().indexOf(item(fine, "n100101"));
        View news = row(fine, position);
        // The click queues an intent for the details screen; the activity itself is not built.
        news.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The item's id, type and layout are handed to the details screen as extras, along with a
        // share link that contains the id.
        assertEquals("n100101", details.getStringExtra("newsId"));
        assertEquals("NEWS", details.getStringExtra("newsType"));
        assertEquals("SINGLE", details.getStringExtra("layoutType"));
        assertTrue(details.getStringExtra("shareLink").contains("newsId=n100101"));
        // Once tapped, the title takes the color_feed_origin colour.
        assertEquals(app.getColor(R.color.color_feed_origin), ((TextView) news.findViewById(R.id.feed_item_title)).getCurrentTextColor());
        // the read mark is stored, and loaded again when the app starts
        ReadHistory.getRecentIds().clear();
        ReadHistory.loadRecent();
        assertTrue(ReadHistory.isRecent("n100101"));

        // removed in its details: it leaves the list and the saved list
        shadowOf(main).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra("detailsRemove", true));
        idle(100);
        assertFalse(ids(fine).contains("n100101"));
        // The saved list under this key no longer holds the removed item either.
        for (NewsItemInfo item : ReadRecordManager.loadRecords("1610612739")) {
            assertNotEquals("n100101", item.messageId);
        }

        row(fine, fine.adapter.getItems().indexOf(item(fine, "v300101"))).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v300101", video.getStringExtra("newsId"));

        // at the next start the 9 saved rows show first, then the server's 10 take their place
        List<NewsItemInfo> reported = startFollowingFine();
        await("the server's list", () -> ids(fine("fragment:fine")).size() == 10);
        assertEquals(fine("fragment:fine").adapter.getItems(), reported);
    }

    @Test
    public void aChannelsLastListShowsAtOnceAndWithoutAConnectionTheFeedRetriesWhenAsked() throws Exception {
        start();
        NewsFeedFragment first = fine("fragment:fine");
        await("the fine feed", () -> ids(first).size() == 10);
        // The ids as the first start showed them, kept for comparison with the second start.
        List<String> shown = ids(first);

        start();
        String host = ApiRequest.lineHost;
        // Nothing listens on port 1, so every request to lineHost fails to connect until the host
        // is set back.
        ApiRequest.lineHost = "localhost:1";
        await("the fine feed", () -> fine("fragment:fine") != null && fine("fragment:fine").getView() != null);
        NewsFeedFragment fine = fine("fragment:fine");
        // Before any answer, the second start shows exactly the list the first start showed.
        assertEquals(shown, ids(fine));
        // The failure note comes from the video module's resources.
        await("the refresh fails", () -> note(fine).equals(app.getString(com.teldalin.dream.video.R.string.network_fail_msg)));
        View footer = row(fine, fine.adapter.getItemCount() - 1);
        // The footer's request for the next page fails as well and shows the load error.
        await("the next page fails", () -> text(footer, R.id.loading_text).equals(app.getString(R.string.footer_load_error)));

        ApiRequest.lineHost = host;
        // With the host back in place, a tap on the footer's text asks for the next page again.
        footer.findViewById(R.id.loading_text).performClick();
        // The retry adds the next page's 7 items to the 10 already there.
        await("the next page", () -> ids(fine).size() == 17);
    }

    @Test
    public void theYoungPageAndTheVideoTabShowTheirOwnChannels() throws Exception {
        // Set before start, so the splash and main screens read it.
        AppPrefs.setYoungMode(app, true);
        start();
        View tabs = main.findViewById(R.id.news_tabs);
        // Young mode shows only these four channels.
        assertEquals(Arrays.asList("精选", "科普", "校园", "阅读"), titles(tabs));
        strip(tabs).getChildAt(1).performClick();
        idle(100);
        NewsFeedFragment science = (NewsFeedFragment) tab("fragment:news").getFragment(1);
        // The young science channel's first page holds 6 items with an id.
        await("the young channel's news", () -> ids(science).size() == 6);
        assertTrue(ids(science).contains("n200101"));

        AppPrefs.setYoungMode(app, false);
        // A second start in the same test, with young mode off again.
        start();
        ((ViewGroup) main.findViewById(R.id.features_layout)).getChildAt(1).performClick();
        // The second button of the features bar opens the video tab.
        idle(100);
        View videoTabs = main.findViewById(R.id.video_tabs);
        assertEquals(Arrays.asList("推荐", "美食", "旅行", "萌宠"), titles(videoTabs));
        NewsFeedFragment videos = (NewsFeedFragment) tab("fragment:video").getFragment(0);
        await("the video channel's news", () -> ids(videos).size() == 6);
        // Every item in the video channel uses the VIDEO layout.
        for (String id : ids(videos)) {
            assertEquals(LayoutType.VIDEO, item(videos, id).layoutType);
        }
        strip(videoTabs).getChildAt(1).performClick();
        idle(100);
        NewsFeedFragment food = (NewsFeedFragment) tab("fragment:video").getFragment(1);
        await("the next video channel", () -> ids(food).contains("v300201"));
    }

    private static NewsItemInfo news(String id) {
        // Only messageId is set; the record tests need nothing else.
        NewsItemInfo item = new NewsItemInfo();
        item.messageId = id;
        return item;
    }

    @Test
    public void savedListsTakeNewItemsFirstAndLoseRemovedOnesAndReadMarksKeepTheNewest300() {
        // Saved list a starts as [1, 2], and 3 is then appended to it.
        ReadRecordManager.saveRecords("a", new ArrayList<>(Arrays.asList(news("1"), news("2"))));
        ReadRecordManager.appendRecords("a", Arrays.asList(news("3")));
        ReadRecordManager.saveRecords("b", Arrays.asList(news("2")));
        // removeRecord removes id 2 from every saved list, a and b alike.
        ReadRecordManager.removeRecord("2");
        assertEquals(2, ReadRecordManager.loadRecords("a").size());
        // Appended items come first, so list a reads [3, 1].
        assertEquals("3", ReadRecordManager.loadRecords("a").get(0).messageId);
        assertEquals("1", ReadRecordManager.loadRecords("a").get(1).messageId);
        assertTrue(ReadRecordManager.loadRecords("b").isEmpty());

        // 301 marks are added, id0 through id300.
        for (int i = 0; i <= 300; i++) {
            ReadHistory.addRecent("id" + i);
        }
        // Only the newest 300 are kept, so id0 has already been dropped in memory.
        assertFalse(ReadHistory.isRecent("id0"));
        ReadHistory.getRecentIds().clear();
        ReadHistory.loadRecent();
        // Loading again also yields 300 marks, with the newest, id300, first.
        assertEquals(300, ReadHistory.getRecentIds().size());
        assertEquals("id300", ReadHistory.getRecentIds().get(0));
        assertFalse(ReadHistory.isRecent("id0"));
    }
}
