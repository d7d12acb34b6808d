/*
 * Runs a scene screen: a list of news pages fetched from the server, under a splash header that
 * shows loading, then an arrow, or a reload button on failure. onCreate reads the scene id from
 * extras or a link, builds the views and starts the first load. Each LoadCallback appends its page
 * to the adapter, advances the page number and calls onDataLoaded, which subclasses extend to add
 * game or video rows. Scrolling to the end loads the next page while hasMore is set, and
 * loadingMore blocks a second request until the footer is removed. Read marks come from
 * ReadRecordStore, and visits, clicks and shares go to StatisticsAgent under event names built
 * from the scene type.
 */
package com.teldalin.cronus.ui.scene;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.teldalin.athena.analytics.StatisticsAgent;
import com.teldalin.cronus.bean.news.ImageInfo;
import com.teldalin.cronus.bean.news.LayoutInfo;
import com.teldalin.cronus.bean.news.NewsSummaryInfo;
import com.teldalin.athena.bean.scene.StaticData;
import com.teldalin.athena.http.RequestHandle;
import com.teldalin.athena.remote.RemoteApi;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.R;
import com.teldalin.cronus.data.ReadStats;
import com.teldalin.cronus.data.SceneStore;
import com.teldalin.cronus.db.ReadRecordStore;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.social.ShareCallback;
import com.teldalin.cronus.social.ShareInfo;
import com.teldalin.cronus.social.ShareManager;
import com.teldalin.cronus.ui.GestureActivity;
import com.teldalin.cronus.ui.main.MainActivity;
import com.teldalin.cronus.ui.news.adapter.SceneNewsAdapter;
import com.teldalin.cronus.ui.news.view.OptionDialog;
import com.teldalin.cronus.ui.widget.OverScrollByListView;
import com.teldalin.cronus.ui.widget.SceneSplashView;
import com.teldalin.dream.social.SocialSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SceneBaseActivity extends GestureActivity implements AbsListView.OnScrollListener {
	protected OverScrollByListView listView = null;
	protected SceneNewsAdapter adapter = null;
	protected View headerView = null;
	protected SceneSplashView splashView = null;
	protected String sceneId = null;
	protected String sceneType;
	/**
	 * Holds the pending page request. Callbacks set it back to null when they finish, and
	 * onDestroy cancels whatever is still here.
	 */
	protected RequestHandle request = null;
	protected long pageView = 0;
	private long resumeTime;
	protected RequestParams requestParams = new RequestParams();
	/**
	 * Index of the next game in the static list. It wraps around and carries across pages.
	 */
	protected int gameIndex = 0;
	protected OptionDialog optionDialog;
	private ImageView leftArrow;
	private View loadingFooter;
	private boolean loadingMore;
	/**
	 * Adapter position for the next game row. It starts at 10 and grows by 10 per insert.
	 */
	protected int nextInsertPos = 10;
	/**
	 * Ids of news read earlier in this scene. Entries are removed as they are matched to loaded
	 * items.
	 */
	protected List<String> readIds = null;
	/**
	 * Query fields sent with each page request. page starts at 0 and goes up by one after each
	 * successful page.
	 */
	private class RequestParams {
		public int page = 0;
		public int pageSize = 20;
		public String sortKey = "";
		public String channel = "";
		public String region = "";
		public String extra = "";

		/**
		 * Clears the filters and restarts at page 1.
		 */
		public void reset() {
			sortKey = "";
			channel = "";
			region = "";
			extra = "";
			page = 1;
		}
	}

	/**
	 * True only when the last page came back full, and false until the first page arrives.
	 */
	boolean hasMore = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// showLoadingFooter(true) sets loadingMore before the request goes out, so further scroll
		// callbacks during the load do nothing.
		if (hasMore && isAtListEnd() && !loadingMore) {
			showLoadingFooter(true);
			StatisticsAgent.onEvent("s06" + sceneType);
			loadData(false);
		}
	}

	/**
	 * Once headers exist, ListView.getAdapter returns a wrapper whose count includes the splash
	 * header and any footers, and the last visible position is compared with that full count. A
	 * missing or empty adapter counts as being at the end.
	 */
	private boolean isAtListEnd() {
		Adapter adapter = listView.getAdapter();
		if (null == adapter || adapter.isEmpty())
			return true;
		if(listView.getLastVisiblePosition() >= adapter.getCount() - 1) {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene);
		// readIntent must run before initViews, which needs sceneId for the read ids and the first
		// request.
		readIntent();
		initViews();
	}

	/**
	 * Takes the id from the "sceneId" extra, or else from the "id" query parameter of the launch
	 * link. A link launch also sets "backMainUI" so that Back opens the main screen. With no id,
	 * or on any exception, the activity finishes.
	 */
	protected void readIntent() {
		try {
			Intent intent = getIntent();
			sceneId = intent.getStringExtra("sceneId");
			if (sceneId != null) {
				pageView = intent.getLongExtra("pageView", 0);
			} else {
				Uri data = intent.getData();
				if (data != null) {
					sceneId = data.getQueryParameter("id");
					// getIntent returns this same Intent, so onBackPressed sees the flag set here.
					intent.putExtra("backMainUI", true);
				}
			}
			if (sceneId == null) {
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		// The scene type is the part of the id before the first underscore, or the whole id if it
		// has none: "12_x" gives "12". It is the suffix of every analytics event name.
		sceneType = sceneId.split("_")[0];
	}

	final String getShareUrl() {
		// The share link carries the scene id and the current user id as query parameters.
		String shareUrl = RemoteApi.buildUrl("/wuli/app/share/scene.html?sceneId=" + sceneId
				+ "&userId=" + AppSession.userId);
		return shareUrl;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is marked dirty elsewhere, and the redraw waits until the screen is back in
		// front.
		if (adapter.isDirty()) {
			adapter.setDirty(false);
			adapter.notifyDataSetChanged();
		}
		resumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		if (request != null) {
			request.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Time visible since the last onResume, reported as "s10" plus the scene type and added to
		// the day's reading time. Spans of zero or less are dropped.
		long duration = System.currentTimeMillis() - resumeTime;
		if (duration > 0) {
			StatisticsAgent.onEvent("s10" + sceneType, "duration", duration);
			ReadStats.addReadTime(duration);
		}
		super.onStop();
	}

	protected void initViews() {
		listView = ((OverScrollByListView) findViewById(R.id.list));
		listView.setOnScrollListener(this);
		// Inflated once, then added or removed as a footer by showLoadingFooter. Its spinner
		// animation starts here and keeps running.
		loadingFooter = LayoutInflater.from(this).inflate(R.layout.scene_item_load, null);
		AnimationDrawable loadingAnimationDrawable = (AnimationDrawable)
				(((ImageView)loadingFooter.findViewById(R.id.iv_loading)).getDrawable());
		loadingAnimationDrawable.start();
		// This gate-and-share header is not shown until the first page arrives, when onDataLoaded
		// adds it as a footer below the news.
		headerView = LayoutInflater.from(this).inflate(R.layout.scene_header_view_layout, null, false);
		headerView.findViewById(R.id.ll_scene_gate).setBackgroundColor(getThemeColor());
		headerView.findViewById(R.id.ll_scene_gate).setOnClickListener(new GateClickListener(this));
		headerView.findViewById(R.id.ll_scene_share).setOnClickListener(new ShareClickListener(this));

		adapter = new SceneNewsAdapter(this, false);
		splashView = new SceneSplashView(this);
		splashView.setBackgroundColor(getThemeColor());
		splashView.setLogo(getBackgroundRes());
		// The splash is a list header, so ItemClickListener subtracts the header count to get
		// adapter indexes.
		listView.addHeaderView(splashView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		// Read before loadData so that the first page can be marked as it arrives.
		readIds = ReadRecordStore.getReadIds(sceneId);
		splashView.showLoading();
		// true marks this as the first load. On success it turns the splash into the arrow; on
		// failure it shows the reload button.
		loadData(true);
		splashView.setOnReLoadingClickListener(new ReloadClickListener(this));
		leftArrow = (ImageView) findViewById(R.id.arrow_left);
		leftArrow.setOnClickListener(new ArrowClickListener(this));
		leftArrow.setOnLongClickListener(new ArrowLongClickListener(this));
	}

	protected abstract int getBackgroundRes();

	protected abstract int getThemeColor();
	protected abstract int getShareImageRes();
	protected abstract String getShareTitle();

	final void showOptionDialog() {
		optionDialog = new OptionDialog(this, 0);
		optionDialog.setListener(new DialogListener(this));
		optionDialog.show();
	}

	/**
	 * Hook called by onDataLoaded on every first load, reloads included, before the header footer
	 * is placed. It does nothing here.
	 */
	protected void onBeforeReload() {
	};

	protected void loadData(boolean isFirstLoad) {
		request = RemoteApi.getSceneNews(sceneId, requestParams.sortKey, requestParams.channel,
				requestParams.region, requestParams.pageSize, requestParams.page, requestParams.extra,
				new LoadCallback(this, isFirstLoad));
	}

	/**
	 * The flag and the footer change together, so loadingMore is true exactly while the footer is
	 * in the list.
	 */
	final void showLoadingFooter(boolean show) {
		loadingMore = show;
		if (show) {
			listView.addFooterView(loadingFooter);
		} else {
			listView.removeFooterView(loadingFooter);
		}
	}

	protected void onDataLoaded(boolean isFirstLoad) {
		showLoadingFooter(false);
		if (isFirstLoad) {
			onBeforeReload();
			// Removing before adding keeps a reload from placing the header twice and leaves it as
			// the last footer.
			listView.removeFooterView(headerView);
			listView.addFooterView(headerView);
			// Reset so a reload starts fresh; LoadCallback sets the real value right after.
			hasMore = false;
		}
		if (readIds.size() > 0) { // 为列表中已读的新闻设置已读标记
			int count = adapter.getCount();
			// A matched id is removed, so it marks at most one item; the break keeps the index valid
			// after remove. The videos' heading has no item, and games have no id.
			for (int i = 0; i < count; i++) {
				List<NewsSummaryInfo> newsList = adapter.getLayoutInfo(i).newsSummaryInfoList;
				if (newsList == null) {
					continue;
				}
				// Only the first summary of each row is checked against the read ids.
				NewsSummaryInfo newsInfo = newsList.get(0);
				for (int j = 0; j < readIds.size(); j++) {
					if (readIds.get(j)
							.equals(newsInfo.newsId)) {
						newsInfo.hasRead = true;
						readIds.remove(j);
						break;
					}
				}
			}
		}
	}

	/**
	 * Takes a Map whose "day" string has eight characters and renders it with year, month and day
	 * markers: "12345678" becomes "1234年56月78日". A null argument gives "", a missing or wrongly
	 * sized day gives null, and a non-Map argument throws ClassCastException.
	 */
	protected String formatDay(Object day) {
		if (day == null) {
			return "";
		} else {
			Map map = (Map) day;
			String dayString = (String) (map.get("day"));
			if (dayString != null
					&& dayString.length() == 8) {
				return String.format("%s年%s月%s日",
						dayString.substring(0, 4),
						dayString.substring(4, 6),
						dayString.substring(6, 8));
			}
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		// readIntent sets this flag for link launches, so Back from a link lands on the main
		// screen instead of leaving the app.
		if (getIntent().getBooleanExtra("backMainUI", false))
			startActivity(new Intent(SceneBaseActivity.this, MainActivity.class));
		StatisticsAgent.onEvent("s05" + sceneType); //离开页面
		super.onBackPressed();
		// Must follow super.onBackPressed so the fade replaces the closing animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Inserts a game row at every tenth adapter position that exists now, taking games in turn.
	 * With 25 items and three games, rows go in at 10 (count 26) and 20 (count 27), and 30 waits
	 * for a later page; games 0 and 1 are used and game 2 is next. Each insert shifts later rows
	 * down, so positions count earlier game rows. A null or empty array adds nothing.
	 */
	protected void addGameItems(StaticData.GAME[] gameInfos) {
		if (gameInfos != null && gameInfos.length > 0) {
			while (nextInsertPos < adapter.getCount()) { // 插入游戏项
				LayoutInfo layoutInfo = new LayoutInfo();
				layoutInfo.layoutType = LayoutInfo.LayoutType.SCENE_GAME;
				NewsSummaryInfo newsInfo = new NewsSummaryInfo();
				newsInfo.newsType = NewsSummaryInfo.NewsType.SCENE_GAME;
				newsInfo.title = gameInfos[gameIndex].title;
				ImageInfo gameIcon = new ImageInfo();
				gameIcon.url = gameInfos[gameIndex].icon;
				// The game's link is kept in the icon's key.
				gameIcon.key = gameInfos[gameIndex].link;
				newsInfo.newsImageInfoList = new ArrayList<ImageInfo>();
				newsInfo.newsImageInfoList.add(gameIcon);
				layoutInfo.newsSummaryInfoList = new ArrayList<NewsSummaryInfo>();
				layoutInfo.newsSummaryInfoList.add(newsInfo);
				adapter.insertItem(nextInsertPos, layoutInfo);
				gameIndex = (gameIndex + 1) % gameInfos.length;
				nextInsertPos += 10;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the adapter, whatever the request code.
		adapter.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 进入：the app's main screen.
	 */
	static class GateClickListener implements View.OnClickListener {
		private final SceneBaseActivity activity;

		GateClickListener(SceneBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			StatisticsAgent.onEvent("s07" + activity.sceneType);
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}

	static class ShareClickListener implements View.OnClickListener {
		private final SceneBaseActivity activity;

		ShareClickListener(SceneBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			StatisticsAgent.onEvent("s09" + activity.sceneType);
			// The share flows through showOptionDialog to DialogListener.
			activity.showOptionDialog();
		}
	}

	/**
	 * The share sheet's choice: the scene page goes to a platform (its result shows as a toast), or
	 * its link to the clipboard.
	 */
	static class DialogListener implements OptionDialog.OptionListener {
		private final SceneBaseActivity activity;

		DialogListener(SceneBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onOptionSelected(int option) {
			// Option 5 copies the share link instead of sharing. Any other option is passed to
			// ShareManager as the platform.
			if (option == 5) {
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText(null, activity.getShareUrl()));
				Toast.makeText(activity, R.string.prompt_copy_success, Toast.LENGTH_SHORT).show();
				return;
			}
			ShareInfo info = new ShareInfo(activity.getShareUrl(), activity.getShareTitle(), null,
					BitmapFactory.decodeResource(activity.getResources(), activity.getShareImageRes()));
			ShareManager.share(activity, option, info, new ShareCallback() {
				@Override
				public void onResult(Object data, int code) {
					// Any other result code shows no toast.
					if (code == SocialSdk.RESULT_OK || code == SocialSdk.ERROR_FAILURE) {
						Toast.makeText(activity, code == SocialSdk.RESULT_OK ? R.string.share_success_text
								: R.string.share_failure_text, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * A row below the splash header: news opens its details (and counts as read), a game or video
	 * its link.
	 */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final SceneBaseActivity activity;

		ItemClickListener(SceneBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter index is the list position minus the header count: with the single
			// splash header, position 3 is adapter item 2. Clicks on the header or on footers fall
			// outside the range and are ignored.
			int index = position - activity.listView.getHeaderViewsCount();
			if (index < 0 || index >= activity.adapter.getCount()) {
				return;
			}
			List<NewsSummaryInfo> newsList = activity.adapter.getLayoutInfo(index).newsSummaryInfoList;
			NewsSummaryInfo news = newsList == null ? null : newsList.get(0);
			// Only rows with a news id are recorded as read, but the adapter still opens every
			// row.
			if (news != null && news.newsId != null) {
				StatisticsAgent.onEvent("s01" + activity.sceneType);
				news.hasRead = true;
				ReadRecordStore.add(activity.sceneId, news.newsId);
				SceneStore.mark(activity.sceneType, true);
				activity.adapter.notifyDataSetChanged();
			}
			activity.adapter.open(index, activity.sceneId);
		}
	}

	static class ReloadClickListener implements SceneSplashView.ReloadListener {
		private final SceneBaseActivity activity;

		ReloadClickListener(SceneBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReload() {
			// Retries as a first load with the current request params.
			activity.loadData(true);
		}
	}

	static class ArrowClickListener implements View.OnClickListener {
		private final SceneBaseActivity activity;

		ArrowClickListener(SceneBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Going through onBackPressed applies the back-to-main flag, the "s05" event and the
			// fade.
			activity.onBackPressed();
		}
	}

	/**
	 * A long press on the arrow goes to the app's home.
	 */
	static class ArrowLongClickListener implements View.OnLongClickListener {
		private final SceneBaseActivity activity;

		ArrowLongClickListener(SceneBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onLongClick(View v) {
			StatisticsAgent.onEvent("s03" + activity.sceneType);
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
			// Returning true consumes the press, so no click follows it.
			return true;
		}
	}

	/**
	 * A page of the scene's news. The first one turns the splash into the arrow, or on failure
	 * offers a reload; a later failure only takes the loading footer away.
	 */
	static class LoadCallback implements RemoteCall.Callback<List<LayoutInfo>> {
		private final SceneBaseActivity activity;
		private final boolean isFirstLoad;

		LoadCallback(SceneBaseActivity activity, boolean isFirstLoad) {
			this.activity = activity;
			this.isFirstLoad = isFirstLoad;
		}

		@Override
		public void onSuccess(List<LayoutInfo> page, Object attached) {
			// Cleared first so that onDestroy does not cancel a finished request.
			activity.request = null;
			SceneStore.mark(activity.sceneType, false);
			for (LayoutInfo layoutInfo : page) {
				activity.adapter.addItem(layoutInfo);
			}
			// The next request asks for the following page. hasMore below compares this page's
			// size, not the adapter's: with a page size of 20, a page of 20 rows keeps paging and
			// 13 rows stops it.
			activity.requestParams.page++;
			activity.onDataLoaded(isFirstLoad);
			// After onDataLoaded, which clears hasMore on a first load.
			activity.hasMore = page.size() == activity.requestParams.pageSize;
			activity.adapter.notifyDataSetChanged();
			if (isFirstLoad) {
				// The splash turns into the arrow only after the rows are in the adapter.
				activity.splashView.animateToArrow();
			}
		}

		@Override
		public void onFailure(int code, String message) {
			activity.request = null;
			if (isFirstLoad) {
				// A later failure only drops the footer and leaves hasMore as it was, so scrolling
				// to the end tries again.
				activity.splashView.showLoadFailed();
			} else {
				activity.showLoadingFooter(false);
			}
		}
	}
}
