/*
 * Credit details screen: it shows the remaining points and cash and a list of task groups built
 * from a CreditPolicy. onCreate first draws any cached credit and policy from CreditStore and then
 * fetches fresh copies. The callbacks cache and redraw each result, or open the locked page on a
 * locked-credit error. Clicks open the mall (result 100), the newbie tasks (result 101) or rule
 * pages, and onActivityResult reloads or updates the newbie status from those results. detailBase,
 * taken from the first task detail link, is the base used for the newbie, policy and strategy page
 * links.
 */
package com.teldalin.cronus.ui.credit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldalin.cronus.R;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.bean.ErrorCode;
import com.teldalin.cronus.bean.credit.CreditInfo;
import com.teldalin.cronus.bean.credit.CreditItem;
import com.teldalin.cronus.bean.credit.CreditPolicy;
import com.teldalin.cronus.bean.user.UserInfo;
import com.teldalin.cronus.config.AppPreferences;
import com.teldalin.cronus.config.AppSession;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.store.UserStore;
import com.teldalin.cronus.util.CreditStore;
import com.google.gson.Gson;

import java.util.Locale;

public class CreditDetailsActivity extends AppBaseActivity {

	private ViewGroup itemsLayout;
	private TextView pointsView, cashView;
	/**
	 * Slot 0 holds the policy fetch and slot 1 holds the credit fetch. Each new load overwrites
	 * its slot.
	 */
	RemoteCall[] requests;
	/**
	 * Read once in onCreate. When false, the indicator on one specific daily task is made visible.
	 */
	private boolean indicatorShown;
	/**
	 * detailBase is set once, by the first item with a non-null detail, and stays null if no item
	 * has one.
	 */
	String detailUrl, detailBase;
	private TextView statusView;
	/**
	 * The newbie task array from the last bound policy. Its order matches the bits of the
	 * bindAccounts result.
	 */
	CreditItem[] newbieItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allocated before any load, because loadPolicy and loadCredit write into it.
		requests = new RemoteCall[2];
		setContentView(R.layout.activity_credit_details);
		indicatorShown = AppPreferences.isCreditIndicatorShown(this);
		findViewById(R.id.img_center_title_bar_back).setOnClickListener(new CreditBackListener(this));
		findViewById(R.id.cash_entry).setOnClickListener(new CashEntryListener(this));
		itemsLayout = (ViewGroup) findViewById(R.id.credit_items);
		pointsView = (TextView) findViewById(R.id.points_value);
		cashView = (TextView) findViewById(R.id.cash_value);
		// Cached values are drawn first so the screen is filled before the network answers. The
		// fetches below redraw it on success.
		CreditInfo credit = CreditStore.getCreditInfo(this);
		if (credit != null) {
			showCredit(credit);
		}
		CreditPolicy policy = CreditStore.getCreditPolicy(this);
		if (policy != null) {
			bindPolicy(policy);
		}
		// Runs even when a cached policy was bound, so the list is always rebuilt from the
		// server's copy.
		loadPolicy();
		loadCredit();
	}

	/**
	 * Rebuilds the whole list in a fixed order: the newbie group, the daily, realtime and advanced
	 * groups when present, and then the policy and strategy entries. Any exception during the
	 * build is printed, and the list keeps whatever was added before the failure.
	 */
	public void bindPolicy(CreditPolicy policy) {
		// Clears the list so each rebind, from cache or from the network, replaces the rows
		// instead of adding to them.
		itemsLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		try {
			View groupView = inflater.inflate(R.layout.credit_group_newbie, null);
			itemsLayout.addView(groupView);
			groupView.setOnClickListener(new NewbieGroupListener(this));
			// The newbie group header is always added, but its status and items are set only when
			// BT001 has entries.
			if (policy.BT001 != null && policy.BT001.length > 0) {
				this.newbieItems = policy.BT001;
				boolean reading = false;
				boolean completed = true;
				UserInfo user = UserStore.getCurrentUser(AppSession.instance);
				String behaviorId = null;
				// Only the MOBILE, WEIXIN, QQ and WEIBO types get a behaviorId. Any other type
				// keeps null, so no item matches below.
				switch (user.userType) {
					case MOBILE: behaviorId = "BT001RT001CT001001"; break;
					case WEIXIN: behaviorId = "BT001RT001CT001002"; break;
					case QQ: behaviorId = "BT001RT001CT001003"; break;
					case WEIBO: behaviorId = "BT001RT001CT001004"; break;
					default: break;
				}
				// A zero-count item whose id matches the user's behaviorId is marked done with
				// count 1. Any other zero-count item clears completed. For example, with counts
				// [0, 0, 1] and a match at index 1: index 0 sets completed to false, index 1 sets
				// reading, and the loop stops.
				for (int index = 0; index < policy.BT001.length; ++index) {
					if (policy.BT001[index].count == 0) {
						if (policy.BT001[index].behaviorId.equals(behaviorId)) {
							policy.BT001[index].count = 1;
							reading = true;
						} else {
							completed = false;
						}
					}
					// Once a match and an unfinished item have both been seen, later items cannot
					// change either flag.
					if (reading && !completed) {
						break;
					}
				}
				TextView statusView = (TextView) groupView.findViewById(R.id.credit_task_status);
				// The text and the statusView field are set only when some newbie task is
				// unfinished. Otherwise statusView keeps its earlier value.
				if (!completed) {
					statusView.setText(R.string.incomplete);
					this.statusView = statusView;
				}
			}
			// A single listener instance serves every task row. Each row's tag tells it which page
			// to open.
			View.OnClickListener children = new PolicyItemListener(this);
			if (policy.BT002 != null && policy.BT002.length > 0) {
				groupView = inflater.inflate(R.layout.credit_group_daily, null);
				itemsLayout.addView(groupView);
				addItemGroup(itemsLayout, inflater, policy.BT002, children);
			}
			if (policy.BT003 != null && policy.BT003.length > 0) {
				groupView = inflater.inflate(R.layout.credit_group_realtime, null);
				itemsLayout.addView(groupView);
				addItemGroup(itemsLayout, inflater, policy.BT003, children);
			}
			if (policy.BT004 != null && policy.BT004.length > 0) {
				groupView = inflater.inflate(R.layout.credit_group_advanced, null);
				itemsLayout.addView(groupView);
				addItemGroup(itemsLayout, inflater, policy.BT004, children);
			}
			// The policy and strategy entries are always added last, even if every group array is
			// empty.
			groupView = inflater.inflate(R.layout.credit_group_policy, null);
			itemsLayout.addView(groupView);
			groupView.setOnClickListener(new PolicyClickListener(this));
			groupView = inflater.inflate(R.layout.credit_group_strategy, null);
			itemsLayout.addView(groupView);
			groupView.setOnClickListener(new StrategyClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one row per item and sets its rule text, name and status. The item's detail link is
	 * stored as the row's tag. The divider is hidden on the last row, and the row is appended to
	 * itemsLayout.
	 */
	public void addItemGroup(ViewGroup itemsLayout, LayoutInflater inflater,
							 CreditItem[] items, View.OnClickListener listener) {
		for (int index = 0; index < items.length; ++index) {
			View itemView = inflater.inflate(R.layout.credit_task_item, null);
			itemView.setOnClickListener(listener);
			TextView view = (TextView) itemView.findViewById(R.id.credit_task_policy);
			view.setText(items[index].ruleInfo);
			itemView.setTag(items[index].detail);
			// The base keeps what comes before the first '?'. For example, "page?id=3" gives
			// "page". With no '?', or with '?' as the first character, the whole detail is used.
			if (detailBase == null && items[index].detail != null) {
				int pos = items[index].detail.indexOf('?');
				if (pos > 0) {
					detailBase = items[index].detail.substring(0, pos);
				} else {
					detailBase = items[index].detail;
				}
			}
			view = (TextView) itemView.findViewById(R.id.credit_task_name);
			view.setText(items[index].behaviorName);
			view = (TextView) itemView.findViewById(R.id.credit_task_status);
			view.setText(items[index].statusInfo);
			// The indicator is shown only on the row with this behaviorId, and only while
			// indicatorShown is false.
			if (items[index].behaviorId.equals("BT002RT002CT001003") && !indicatorShown) {
				itemView.findViewById(R.id.credit_task_indicator).setVisibility(View.VISIBLE);
			}
			if (index == items.length - 1) {
				itemView.findViewById(R.id.credit_task_line).setVisibility(View.GONE);
			}
			itemsLayout.addView(itemView);
		}
	}

	private void showCredit(CreditInfo credit) {
		// Locale.ROOT keeps the digits and the decimal point fixed across device locales. For
		// example, cashRemain 3.5 is shown as "3.50".
		pointsView.setText(String.format(Locale.ROOT, "%d", credit.creditRemain));
		cashView.setText(String.format(Locale.ROOT, "%.2f", credit.cashRemain));
	}

	@Override
	public void onDestroy() {
		// Cancels both fetches before the base teardown, so their callbacks do not touch a
		// destroyed activity.
		for (int index = 0; index < requests.length; ++index) {
			if (requests[index] != null) {
				requests[index].cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_left, com.teldalin.dream.utils.R.anim.slide_out_right);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		// 100 comes back from the mall, 101 from the newbie tasks and 102 from the locked page.
		switch (requestCode) {
			// The mall returning OK clears the list and refetches both the policy and the credit.
			case 100:
				if (resultCode == Activity.RESULT_OK) {
					reload();
				}
				break;
			case 101:
				if (resultCode == Activity.RESULT_OK && data != null) {
					// A changed user invalidates all the data, so everything is reloaded instead
					// of patching the newbie items.
					if (data.getBooleanExtra("userChanged", false)) {
						reload();
					} else if (statusView != null && newbieItems != null) {
						// bindAccounts is a bit mask in which bit i marks newbieItems[i] as done.
						// For example, 5, binary 101, sets items 0 and 2.
						int bind = data.getIntExtra("bindAccounts", 0);
						if (bind != 0) {
							boolean completed = true;
							for (int index = 0; index < newbieItems.length; ++index) {
								if ((bind & 1 << index) != 0) {
									newbieItems[index].count = 1;
								}
								// Status switches to completed only if every newbie item has a
								// nonzero count after the mask is applied.
								completed &= newbieItems[index].count != 0;
							}
							if (completed) {
								statusView.setText(R.string.completed);
							}
							// The policy is refetched whenever the mask is nonzero, whether or not
							// all tasks are now complete.
							loadPolicy();
						}
					}
				}
				break;
			// Returning from the locked page, with any result, closes this screen too.
			case 102:
				finish();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Unlike a plain rebind, this empties the list before the fetches, so old rows disappear while
	 * the new data loads.
	 */
	private void reload() {
		itemsLayout.removeAllViews();
		loadPolicy();
		loadCredit();
	}

	private void loadPolicy() {
		requests[0] = RemoteApi.fetchCreditPolicy(new PolicyRequestCallback(this));
	}

	private void loadCredit() {
		requests[1] = RemoteApi.fetchCreditInfo(new CreditRequestCallback(this));
	}

	/**
	 * Only the locked-credit code acts, and only while the activity is not finishing. Other
	 * failures are ignored.
	 */
	private void handleErrorCode(int error) {
		if (error == ErrorCode.ERROR_CREDIT_LOCKED && !isFinishing()) {
			startActivityForResult(new Intent(this, CreditLockedActivity.class),
					102);
			overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right, com.teldalin.dream.utils.R.anim.slide_out_left);
		}
	}

	/**
	 * Opens a page of the credit rules in CreditRuleActivity.
	 */
	static void openPage(Activity activity, String url) {
		activity.startActivity(new Intent(activity, CreditRuleActivity.class).putExtra("url", url));
		activity.overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right, com.teldalin.dream.utils.R.anim.slide_out_left);
	}

	/**
	 * Base for the click listeners. Each one keeps the activity so it can read its fields and
	 * start screens from it.
	 */
	abstract static class PageListener implements View.OnClickListener {
		final CreditDetailsActivity activity;

		PageListener(CreditDetailsActivity activity) {
			this.activity = activity;
		}
	}

	static class CreditBackListener extends PageListener {
		CreditBackListener(CreditDetailsActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * The mall, which signs the user in by itself. The app registers as the mall's page callback,
	 * which lets the page's bridge calls and its share and login links through to the mall.
	 */
	static class CashEntryListener extends PageListener {
		CashEntryListener(CreditDetailsActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// The callback is stored in a static field on CreditMallActivity before that screen
			// starts, so it is in place when the mall opens.
			CreditMallActivity.pageCallback = new MallPageCallback();
			activity.startActivityForResult(new Intent(activity, CreditMallActivity.class), 100);
			activity.overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right, com.teldalin.dream.utils.R.anim.slide_out_left);
		}
	}

	/**
	 * The mall's page events: the mall shows its pages and handles their links itself, so nothing
	 * more is done here.
	 */
	static class MallPageCallback implements CreditMallActivity.PageCallback {
		@Override
		public void onUrlLoading(WebView webView, String url) {
		}

		@Override
		public void onTitleReceived(WebView webView, String title) {
		}

		@Override
		public void onPageLoaded(WebView webView, String url) {
		}
	}

	/**
	 * The newbie tasks, with their items and the newbie rules; their result comes back as 101.
	 */
	static class NewbieGroupListener extends PageListener {
		NewbieGroupListener(CreditDetailsActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// Ignores taps until a policy with newbie items has been bound.
			if (activity.newbieItems == null) {
				return;
			}
			activity.startActivityForResult(new Intent(activity, CreditNewbieActivity.class)
					.putExtra("creditItems", new Gson().toJson(activity.newbieItems))
					.putExtra("url", activity.detailBase + "?type=newbie"), 101);
			activity.overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_right, com.teldalin.dream.utils.R.anim.slide_out_left);
		}
	}

	/**
	 * A task's page: the item's tag is its detail URL.
	 */
	static class PolicyItemListener extends PageListener {
		PolicyItemListener(CreditDetailsActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// Rows without a detail link have a null tag and do nothing when tapped.
			if (v.getTag() != null) {
				openPage(activity, (String) v.getTag());
			}
		}
	}

	static class PolicyClickListener extends PageListener {
		PolicyClickListener(CreditDetailsActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// Does nothing until detailBase has been derived from a task's detail link.
			// StrategyClickListener follows the same rule.
			if (activity.detailBase != null) {
				openPage(activity, activity.detailBase + "?type=policy");
			}
		}
	}

	static class StrategyClickListener extends PageListener {
		StrategyClickListener(CreditDetailsActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			if (activity.detailBase != null) {
				openPage(activity, activity.detailBase + "?type=strategy");
			}
		}
	}

	/**
	 * A failed fetch shows the locked page when the credit is locked.
	 */
	abstract static class RequestCallback<T> implements RemoteCall.Callback<T> {
		final CreditDetailsActivity activity;

		RequestCallback(CreditDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFailure(int code, String message) {
			activity.handleErrorCode(code);
		}
	}

	/**
	 * A fresh policy is kept for the next start and shown.
	 */
	static class PolicyRequestCallback extends RequestCallback<CreditPolicy> {
		PolicyRequestCallback(CreditDetailsActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(CreditPolicy policy, Object attached) {
			CreditStore.putCreditPolicy(activity, policy);
			activity.bindPolicy(policy);
		}
	}

	static class CreditRequestCallback extends RequestCallback<CreditInfo> {
		CreditRequestCallback(CreditDetailsActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(CreditInfo credit, Object attached) {
			CreditStore.putCreditInfo(activity, credit);
			activity.showCredit(credit);
		}
	}
}
