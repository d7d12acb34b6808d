/*
 * Events screen: a list of EventItem entries fetched remotely. Until the list has data, a centered
 * loading view is used as its empty view. onCreate sets up the adapter and click listener,
 * installs that loading view, and then calls loadEvents, which starts the fetch and the loading
 * animation. createEmptyView builds a second overlay for an empty result, and onDestroy cancels
 * the pending fetch.
 */
package com.teldalin.cronus.ui.center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.bean.news.EventItem;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.ui.widget.NewsLoadingLayout;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Screen that shows the list of events.
 */
public class EventActivity extends AppBaseActivity {

	/**
	 * The list's adapter, item clicks and empty view are all set in onCreate.
	 */
	ListView eventList = null;
	/**
	 * Assigned inside createLoadingView. It must exist before loadEvents calls startLoading on it.
	 */
	NewsLoadingLayout loadingLayout = null;
	/**
	 * Holds the loaded events. It stays null until something assigns it.
	 */
	EventItem[] events = null;
	/**
	 * Holds only the latest fetch, so onDestroy can cancel it.
	 */
	RemoteCall loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		((TextView) findViewById(R.id.txt_center_title_bar_title)).setText(getString(R.string.event_title));
		findViewById(R.id.img_center_title_bar_back).setOnClickListener(new BackClickListener(this));
		eventList = (ListView) findViewById(R.id.event_list);
		EventListAdapter mAdapter = new EventListAdapter(this);
		eventList.setAdapter(mAdapter);
		eventList.setOnItemClickListener(new EventItemClickListener(this));
		// createLoadingView runs before loadEvents because it creates the loadingLayout that
		// loadEvents starts.
		eventList.setEmptyView(createLoadingView());
		loadEvents();
	}

	/**
	 * A new call replaces loadTask without cancelling the earlier one.
	 */
	final void loadEvents() {
		loadTask = RemoteApi.fetchEvents(new EventRequestCallback(this));
		loadingLayout.startLoading();
	}

	/**
	 * Adds a full-size RelativeLayout to the list's parent with the empty background centered in
	 * it, and returns that container so the caller can use it, for example as the list's empty
	 * view.
	 */
	final View createEmptyView() {
		RelativeLayout parent = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		View child = LayoutInflater.from(this).inflate(R.layout.event_empty_bg, null);
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		childParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		child.setLayoutParams(childParams);
		parent.addView(child);
		((ViewGroup) eventList.getParent()).addView(parent, params);
		return parent;
	}

	/**
	 * Same pattern as createEmptyView, but the loading layout is centered only horizontally and
	 * pushed down by a top margin. The container is added to the list's parent and returned for
	 * setEmptyView.
	 */
	private View createLoadingView() {
		RelativeLayout parent = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		loadingLayout = (NewsLoadingLayout) LayoutInflater.from(this).inflate(
				R.layout.news_loading_layout, null);
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The dimension resource is converted to whole pixels by truncation.
		int margin = (int) getResources().getDimension(R.dimen.y500);
		childParams.topMargin = margin;
		loadingLayout.setLayoutParams(childParams);
		parent.addView(loadingLayout);
		((ViewGroup) eventList.getParent()).addView(parent, params);
		return parent;
	}

	/**
	 * Holds the views of one list row.
	 */
	static class EventViewHolder {
		SimpleDraweeView imageView;
		TextView titleView;
		ImageView iconView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The fetch is cancelled only if one was started, so its callback does not run after the
		// screen is gone.
		if (loadTask != null) {
			loadTask.cancel();
		}
	}
}
