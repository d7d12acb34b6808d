/*
 * Shows a newbie task screen where points are earned by binding the mobile, weixin, qq and weibo
 * account rows. loadCreditItems parses the credit items passed as JSON in the intent and maps each
 * known behavior id to one of four fixed rows, which bindAccountSlot fills in and wires up.
 * Tapping an unbound row starts an authorization through ShareManager and reports it with
 * RemoteApi.bindCredit. On success, markBound updates the row and a bitmask of bound items. finish
 * returns that mask, and whether the user changed, to the caller.
 */
package com.teldalin.cronus.ui.credit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.cronus.R;
import com.teldalin.cronus.analytics.EventLogger;
import com.teldalin.cronus.app.AppBaseActivity;
import com.teldalin.cronus.bean.credit.CreditItem;
import com.teldalin.cronus.remote.RemoteApi;
import com.teldalin.cronus.remote.RemoteCall;
import com.teldalin.cronus.social.ShareManager;
import com.teldalin.dream.social.SocialSdk;
import com.teldalin.cronus.ui.widget.LoadingDialog;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class CreditNewbieActivity extends AppBaseActivity {

	/**
	 * The views of one account row plus the index of the credit item that row shows.
	 */
	static class AccountSlot {
		TextView statusView, actionView;
		int creditIndex;
	}

	CreditItem[] creditItems;
	private AccountSlot[] slots;
	/**
	 * Bit n is set when creditItems[n] was bound during this visit, so binding the item at index 2
	 * gives 4. Items already bound on entry are not included.
	 */
	private int boundMask = 0;
	private boolean userChanged = false;

	RemoteCall remoteClient;
	LoadingDialog loadingDialog;

	/**
	 * Each row holds the view id, icon and label for one account type. The row index is the slot
	 * index used throughout, from 0 mobile to 3 weibo.
	 */
	private static final int[][] accountOptions = new int[][] {
			{ R.id.credit_account_mobile, R.mipmap.credit_mark_mobile, R.string.account_mobile },
			{ R.id.credit_account_weixin, R.mipmap.credit_mark_weixin, R.string.account_weixin },
			{ R.id.credit_account_qq, R.mipmap.credit_mark_qq, R.string.account_qq },
			{ R.id.credit_account_weibo, R.mipmap.credit_mark_weibo, R.string.account_weibo }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_newbie);

		findViewById(R.id.img_center_title_bar_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        TextView titleBarTitle = (TextView)findViewById(R.id.txt_center_title_bar_title);
        titleBarTitle.setText("新手任务");

        final String ruleUrl =  getIntent().getStringExtra("url");
        findViewById(R.id.credit_task_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreditNewbieActivity.this, CreditRuleActivity.class).putExtra("url", ruleUrl));
            }
        });

		loadCreditItems();
	}

	public void loadCreditItems() {
		String creditJson = getIntent().getStringExtra("creditItems");
		// Without JSON no rows are set up, creditItems stays null and finish sets no result.
		if (creditJson == null || creditJson.length() <= 0) {
            return;
        }
		creditItems = new Gson().fromJson(creditJson, CreditItem[].class);
		slots = new AccountSlot[accountOptions.length];
		// Each known behavior id picks a fixed row. Unknown ids are ignored, and a repeated id
		// replaces the earlier slot.
		for (int i = 0; i < creditItems.length; i++) {
			if ("BT001RT001CT001001".equals(creditItems[i].behaviorId)) {
				bindAccountSlot(0, i);
			} else if ("BT001RT001CT001002".equals(creditItems[i].behaviorId)) {
				bindAccountSlot(1, i);
			} else if ("BT001RT001CT001003".equals(creditItems[i].behaviorId)) {
				bindAccountSlot(2, i);
			} else if ("BT001RT001CT001004".equals(creditItems[i].behaviorId)) {
				bindAccountSlot(3, i);
			}
		}
	}

	public void bindAccountSlot(final int index, final int creditIndex) {

		slots[index] = new AccountSlot();
		slots[index].creditIndex = creditIndex;

		View itemView = findViewById(accountOptions[index][0]);
		itemView.setVisibility(View.VISIBLE);

		((ImageView) itemView.findViewById(R.id.account_icon)).setImageResource(accountOptions[index][1]);
		((TextView) itemView.findViewById(R.id.account_name)).setText(accountOptions[index][2]);
		slots[index].statusView = (TextView) itemView.findViewById(R.id.account_status);
		slots[index].actionView = (TextView) itemView.findViewById(R.id.account_action);

		// A count of 0 means the points are not yet earned, and only then is the action enabled
		// with a click handler. Otherwise the row just shows the bound text.
		if (creditItems[creditIndex].count == 0) {
			slots[index].statusView.setText(getString(R.string.account_bind_points,
                    creditItems[creditIndex].credit));
			slots[index].actionView.setEnabled(true);
			slots[index].actionView.setText(R.string.account_bind);
			slots[index].actionView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startBind(index, creditItems[creditIndex]);
				}
			});
		} else {
			slots[index].statusView.setText(getString(R.string.account_bound_points,
                    creditItems[creditIndex].credit));
		}
	}

	final void markBound(int index) {
		// Setting count to 1 makes the item read as bound, and its item index is recorded in the
		// mask. The click handler stays attached, but the action view is disabled.
		creditItems[slots[index].creditIndex].count = 1;
		boundMask |= (1 << slots[index].creditIndex);
		slots[index].statusView.setText(getString(R.string.account_bound_points,
                creditItems[slots[index].creditIndex].credit));
		slots[index].actionView.setEnabled(false);
		slots[index].actionView.setText(R.string.account_bound);
	}

	private void startBind(final int index, CreditItem creditItem) {
		// Both tables are indexed by slot. The behavior codes follow a different order from the
		// slots: slot 1 sends 02 and slot 2 sends 01.
		int[][] bindResource = new int[][] { { SocialSdk.TYPE_LOGIN_MOBILE, 2145 }, { SocialSdk.TYPE_LOGIN_WEIXIN, 2146 },
				{ SocialSdk.TYPE_LOGIN_QQ, 2148 }, { SocialSdk.TYPE_LOGIN_WEIBO, 2147 } };
		final String[] behavior = new String[] { "00", "02", "01", "03" };

		// Logs the slot's event id before authorization starts.
		EventLogger.log(bindResource[index][1]);

		ShareManager.bindAccount(this, bindResource[index][0], new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA share_media) {

			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

				String nickname = map.get("screen_name");

				// Nickname, icon url and openid come from the authorization result map. The row is
				// marked bound only after the server confirms.
				RemoteApi.bindCredit(behavior[index], nickname, map.get("iconurl"), map.get("openid"), new RemoteApi.CreditAddedCallback() {
					@Override
					public void onCreditAdded(String info) {
						markBound(index);
					}

					@Override
					public void onInsufficientInfo() {
						Toast.makeText(CreditNewbieActivity.this, getString(R.string.msg_bind_failed), Toast.LENGTH_SHORT).show();
					}

					public void onOtherError(String error) {
						Toast.makeText(CreditNewbieActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});

			}

			// Authorization errors and cancels leave the row unchanged.
			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {

			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result for request 100 sets userChanged and closes the screen at once.
		// Request 101 marks slot 0 bound, which requires that slot to have been created.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100:
					userChanged = true;
					finish();
					return;
				case 101:
					markBound(0);
					return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void finish() {
		if (creditItems != null) {
			// The caller reads the mask as the bindAccounts extra and the flag as the userChanged
			// extra.
			setResult(RESULT_OK, new Intent().putExtra("bindAccounts", boundMask).putExtra("userChanged", userChanged));
		}
		super.finish();
		overridePendingTransition(com.teldalin.dream.utils.R.anim.slide_in_left, com.teldalin.dream.utils.R.anim.slide_out_right);
	}

	@Override
	public void onDestroy() {
		// Cancels any outstanding call and dismisses the dialog so neither outlives the activity.
		if (remoteClient != null) {
			remoteClient.cancel();
			remoteClient = null;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
	}

}
