/*
 * Keyword search screen for news, with a list of past keywords and a paged list of results.
 * Keywords are read from a "history" file in the app's files directory when the screen is created,
 * and written back when it is destroyed. A search hides the history, resets searchState and calls
 * requestPage, which asks RemoteApi for 10 items and shows a loading view while the list is empty.
 * PageResponseCallback clears searchRequest, appends the page, and marks the search ended when a
 * page is short or the request fails. ResultScrollListener asks for the next page when the list
 * reaches its end and no request is pending.
 */
package com.teldalin.cronus.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.cronus.bean.news.NewsSummaryInfo;
import com.teldalin.cronus.util.ToastUtil;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.ui.news.adapter.NewsListAdapter;
import com.teldalin.cronus.ui.widget.NewsLoadingLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener
{
	/**
	 * Paging cursor of the current search. pageNum is the next page to ask for, and ended stops
	 * any further page requests; search resets all three fields.
	 */
	class SearchState
	{
		public String keyword;
		public int pageNum;
		boolean ended;
		
		private SearchState() {
		}
	}
	
	EditText searchEdit = null;
	ListView historyList = null;
	ListView resultList = null;
	SearchHistoryAdapter historyAdapter = null;
	NewsListAdapter resultAdapter = null;
	/**
	 * The pending page request, or null. ResultScrollListener only pages while this is null, and
	 * PageResponseCallback sets it back to null.
	 */
	RemoteCall searchRequest = null;
	/**
	 * Points to the loading view made by the latest createLoadingView call, which requestPage
	 * starts and PageResponseCallback stops.
	 */
	NewsLoadingLayout loadingLayout = null;
	/**
	 * Footer of the result list, shown only while a next page is loading.
	 */
	View waitView = null;
	
	SearchState searchState = new SearchState();
	View historyFooter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// The keyboard opens with the screen so the user can type at once; hideKeyboard later
		// switches the mode to always hidden.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		historyList = (ListView) this.findViewById(R.id.list_search_history);
		historyAdapter = new SearchHistoryAdapter(this, loadHistory());
		historyAdapter.registerDataSetObserver(new HistoryObserver(this));
		// The footer is added before setAdapter, which older platform versions require.
		historyList.addFooterView(this.createHistoryFooter());
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
		// This first notification runs HistoryObserver, so the history shows only when the file
		// gave at least one keyword.
		historyAdapter.notifyDataSetChanged();
		
		resultList = (ListView) this.findViewById(R.id.list_search_result);
		resultAdapter = new NewsListAdapter(this, false, null);
		this.createWaitView();
		resultList.addFooterView(this.waitView);
		// Added as a footer but hidden until ResultScrollListener asks for a following page.
		this.waitView.setVisibility(View.GONE);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		resultList.setOnScrollListener(new ResultScrollListener(this));
		
		searchEdit = (EditText) this.findViewById(R.id.edit_search);
		searchEdit.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new EditorActionListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchEdit.requestFocusFromTouch();
		
		this.findViewById(R.id.txt_cancel).setOnClickListener(this);
		this.findViewById(R.id.img_remove).setOnClickListener(this);
		// Starts the clear button in step with the text; SearchTextWatcher keeps it in step after
		// that.
		this.findViewById(R.id.img_remove).setVisibility(searchEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.edit_search) {
				// Only logs the tap; the text field handles focus itself.
				EventLogger.log(1012);
				
		} else if (id == R.id.txt_cancel) {
				this.finish();
				
		} else if (id == R.id.img_remove) {
				// Clears the query and returns to the history view. Emptying the text also hides
				// this button through SearchTextWatcher. Any pending request is cancelled, and the
				// current empty view (loading view or empty image) is removed from the parent so
				// it doesn't stay on screen.
				this.showKeyboard();
				searchEdit.setText("");
				resultList.setVisibility(View.GONE);
				if(historyAdapter.getCount() > 0) {
					historyList.setVisibility(View.VISIBLE);
				}
				if(this.searchRequest != null) {
					searchRequest.cancel();
					searchRequest = null;
				}
				((ViewGroup)resultList.getParent()).removeView(resultList.getEmptyView());
		}
	}
	
	/**
	 * Reads one keyword per line, in file order. A missing file gives an empty list, and a read
	 * error gives the lines read before it.
	 */
	private List<String> loadHistory()
	{
		List<String> list = new ArrayList<String>();
		
		String history_path = this.getFilesDir().getPath() + "/history";
		File history = new File(history_path);
		try {
			if(history.exists()) {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(history)));
				String line = null;
				while((line = br.readLine()) != null) {
					list.add(line);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Deletes and rewrites the file with one keyword per line in list order, so loadHistory reads
	 * the same list back. A keyword that contains a line break comes back as two keywords. Errors
	 * are printed and otherwise ignored.
	 */
	private void saveHistory(List<String> list)
	{
		String history_path = this.getFilesDir().getPath() + "/history";
		File history = new File(history_path);
		try {
			history.delete();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(history)));
			for(String str: list) {
				bw.write(str, 0, str.length());
				bw.newLine();
			}
			bw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void search(String keyword)
	{
		// Rejects an empty keyword, then one shorter than two characters: "a" shows the second
		// toast, while "ab" searches. The editor path passes trimmed text; a history tap passes
		// the stored keyword.
		if(TextUtils.isEmpty(keyword)) {
			ToastUtil.show(SearchActivity.this, "请输入关键词哦", Toast.LENGTH_LONG);
		} else if(keyword.length() < 2) {
			ToastUtil.show(SearchActivity.this, "请输入至少两个字哦", Toast.LENGTH_LONG);
		} else {
			historyList.setVisibility(View.GONE);
			historyAdapter.addKeyword(keyword);
			resultAdapter.setKeyword(keyword);
			// Old results are cleared so the new search's first page isn't appended to them.
			resultAdapter.clear();
			resultAdapter.notifyDataSetChanged();
			
			searchState.keyword = keyword;
			// Starting at 0 makes requestPage ask for page 0 first.
			searchState.pageNum = 0;
			searchState.ended = false;
			if(historyFooter != null) {
				resultList.removeFooterView(historyFooter);
				historyFooter = null;
				resultList.addFooterView(waitView);
			}
			
			requestPage();
			
			this.hideKeyboard();
		}
	}
	
	/**
	 * Starts the request for searchState's page and shows the loading view. A pending request is
	 * cancelled before it is replaced.
	 */
	final void requestPage() {
		Log.i("SearchActivity", "keyword = " + searchState.keyword + ", pageNum = " + searchState.pageNum + ", ended = " + searchState.ended);
		if(searchRequest != null) {
			searchRequest.cancel();
		}
		// Post-increment: after search sets pageNum to 0, this call asks for page 0 with size 10
		// and leaves 1 for the next call. The size must match the 10 that PageResponseCallback
		// compares against.
		searchRequest = RemoteApi.searchNews(searchState.keyword, searchState.pageNum++, 10, new PageResponseCallback(this));
		resultList.setVisibility(View.VISIBLE);
		ViewGroup parent = (ViewGroup) resultList.getParent();
		// The previous empty view is taken out of the parent before a fresh loading view is added
		// there. The loading view appears only while the list has no results, so on later pages
		// the waitView footer is what shows.
		parent.removeView(resultList.getEmptyView());
		resultList.setEmptyView(this.createLoadingView());
		
		loadingLayout.startLoading();
	}
	
	/**
	 * Builds a row with a centred text label for clearing the history. HistoryItemClickListener
	 * treats any click past the keywords as a click on this row.
	 */
	private View createHistoryFooter() {
		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		TextView textView = new TextView(this);
		textView.setTextColor(0xFF333333);
		textView.setTextSize(16);
		textView.setText("清除历史记录");
		textView.setHeight((int) this.getResources().getDimension(R.dimen.y130));
		textView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(params);
		layout.addView(textView);
		
		return layout;
	}
	
	/**
	 * Builds a centred image, adds it to the result list's parent at full size, and returns it so
	 * it can be set as the list's empty view.
	 */
	final View createEmptyView() {
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView image = new ImageView(this);
		image.setImageResource(R.mipmap.search_empty);
		image.setMinimumWidth((int) this.getResources().getDimension(R.dimen.x450));
		image.setMinimumHeight((int) this.getResources().getDimension(R.dimen.y80));
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		image.setLayoutParams(imageParams);
		layout.addView(image);
		
		ViewGroup parent = (ViewGroup) resultList.getParent();
		parent.addView(layout, params);
		
		return layout;
	}
	
	/**
	 * Inflates a NewsLoadingLayout, keeps it in loadingLayout, and adds it to the result list's
	 * parent, centred horizontally with a top margin. The returned wrapper becomes the list's
	 * empty view.
	 */
	private View createLoadingView() {
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		loadingLayout = (NewsLoadingLayout) LayoutInflater.from(this).inflate(R.layout.news_loading_layout, null);
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadingParams.topMargin = (int) this.getResources().getDimension(R.dimen.y500);
		loadingLayout.setLayoutParams(loadingParams);
		layout.addView(loadingLayout);
		
		ViewGroup parent = (ViewGroup) resultList.getParent();
		parent.addView(layout, params);
		
		return layout;
	}
	
	private View createWaitView() {
		waitView = LayoutInflater.from(this).inflate(R.layout.search_wait_loading_layout, null);
		return waitView;
	}
	
	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Also switching the soft input mode keeps the keyboard from reopening by itself after the
		// VISIBLE mode set in onCreate.
		manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	private void showKeyboard() {
		searchEdit.requestFocus();
		InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard rather than forcing it open, after giving the text field focus.
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onBackPressed() {
		// Logs a different event depending on whether results or the history are showing.
		if(resultList.getVisibility() == View.VISIBLE) {
			EventLogger.log(1016);
		} else {
			EventLogger.log(1015);
		}
		super.onBackPressed();
		overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_left, com.teldalin.dream.utils.R.anim.slide_out_right);
	}
	
	@Override
	protected void onDestroy() {
		// The history is saved only here, so keywords added during this visit reach the file only
		// when the activity is destroyed.
		saveHistory(historyAdapter.getKeywords());
		if(searchRequest != null) {
			searchRequest.cancel();
			searchRequest = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result clicks open screens through the adapter, so their results go back to it.
		resultAdapter.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * The history shows while it has keywords and no keyword is typed.
	 */
	static class HistoryObserver extends DataSetObserver {
		private final SearchActivity activity;
		
		HistoryObserver(SearchActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onChanged() {
			// The first notification in onCreate comes before searchEdit is assigned, so a null
			// field counts as nothing typed.
			boolean typed = activity.searchEdit != null && activity.searchEdit.getText().length() > 0;
			activity.historyList.setVisibility(activity.historyAdapter.getCount() > 0 && !typed ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * A keyword searches again; the footer clears the history.
	 */
	static class HistoryItemClickListener implements AdapterView.OnItemClickListener {
		private final SearchActivity activity;
		
		HistoryItemClickListener(SearchActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions from the adapter's count onward belong to the footer. With 3 keywords, 0–2
			// search again and 3 clears.
			if (position < activity.historyAdapter.getCount()) {
				EventLogger.log(1014);
				String keyword = activity.historyAdapter.getItem(position);
				activity.searchEdit.setText(keyword);
				// Puts the cursor after the keyword that was filled in.
				activity.searchEdit.setSelection(keyword.length());
				activity.search(keyword);
			} else {
				// Clears the list returned by getKeywords and notifies, so HistoryObserver hides
				// the history once the count is zero.
				activity.historyAdapter.getKeywords().clear();
				activity.historyAdapter.notifyDataSetChanged();
			}
		}
	}
	
	static class ResultItemClickListener implements AdapterView.OnItemClickListener {
		private final SearchActivity activity;
		
		ResultItemClickListener(SearchActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions past the results are the waitView footer and are ignored.
			if (position < activity.resultAdapter.getCount()) {
				EventLogger.log(1017);
				activity.resultAdapter.open(position);
			}
		}
	}
	
	/**
	 * At the end of the results the next page loads, unless the last one was short or one is on its
	 * way.
	 */
	static class ResultScrollListener implements AbsListView.OnScrollListener {
		private final SearchActivity activity;
		
		ResultScrollListener(SearchActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer. With 10 results, firstVisibleItem 5 and 6
			// visible, 5 + 6 = 11 ≥ 11, so the next page loads. onScroll fires again and again at
			// the end, so the searchRequest null check stops duplicate requests.
			if (activity.resultAdapter.getCount() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
					&& !activity.searchState.ended && activity.searchRequest == null) {
				activity.waitView.setVisibility(View.VISIBLE);
				activity.requestPage();
			}
		}
	}
	
	static class EditorActionListener implements TextView.OnEditorActionListener {
		private final SearchActivity activity;
		
		EditorActionListener(SearchActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Reacts to the keyboard's search action or the Enter key.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				// With a key event, only the down press searches, so one press searches once. True
				// is returned for both down and up so neither goes further.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					EventLogger.log(1013);
					activity.search(activity.searchEdit.getText().toString().trim());
				}
				return true;
			}
			return false;
		}
	}
	
	static class SearchTextWatcher implements TextWatcher {
		private final SearchActivity activity;
		
		SearchTextWatcher(SearchActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Shows the clear button only while there is text.
			activity.findViewById(R.id.img_remove).setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**
	 * A page of results: a short page is the last one, and an empty first page shows the empty image.
	 */
	static class PageResponseCallback implements RemoteCall.Callback<List<NewsSummaryInfo>> {
		private final SearchActivity activity;
		
		PageResponseCallback(SearchActivity activity) {
			this.activity = activity;
		}
		
		/**
		 * Clears searchRequest so scrolling can ask for pages again. It also stops and removes the
		 * loading view and hides the wait footer, for both success and failure.
		 */
		private void finish() {
			activity.searchRequest = null;
			activity.loadingLayout.stopLoading();
			((ViewGroup) activity.resultList.getParent()).removeView(activity.resultList.getEmptyView());
			activity.waitView.setVisibility(View.GONE);
		}
		
		@Override
		public void onSuccess(List<NewsSummaryInfo> page, Object attached) {
			finish();
			activity.resultAdapter.addAll(page);
			activity.resultAdapter.notifyDataSetChanged();
			// A page of fewer than 10 ends paging: 7 items end it. A full page of 10 allows one
			// more request, which may come back empty and then ends it.
			if (page.size() < 10) {
				activity.searchState.ended = true;
			}
			// The empty image is set only when the search found nothing at all, not when a later
			// page is empty.
			if (activity.resultAdapter.getCount() == 0) {
				activity.resultList.setEmptyView(activity.createEmptyView());
			}
		}
		
		@Override
		public void onFailure(int code, String message) {
			finish();
			// No retry on its own (each layout of the list would ask again): searching again does.
			activity.searchState.ended = true;
			// Shows the server's message, or a default text when there is none.
			ToastUtil.show(activity, ToastUtil.isEmpty(message) ? "搜索失败，请稍后再试" : message, Toast.LENGTH_SHORT);
		}
	}
}
