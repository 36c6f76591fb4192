/*
 * Lists the login accounts registered on this device. Loading starts from initListeners: the list
 * is hidden behind a LoadingView while LocalAccountController loads, and the result arrives as an
 * UpdateLocalAccountEvent. That event refills the activity's accounts list, then either creates
 * the adapter or notifies it. Tapping the LoadingView retries the load, and updateEmptyState
 * decides whether the list or the LoadingView stays visible.
 */
package com.velmefen.baby.user.ui.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.login.LocalAccountController;
import com.velmefen.baby.user.data.LocalAccountDO;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LocalAccountActivity extends BaseUserActivity {

	private ListView listView;
	@Inject
    LocalAccountController localAccountController;
	
	private List<LocalAccountDO> accounts;
	private LocalAccountAdapter adapter;
	LoadingView loadingView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_local_account;
	}
	
	@Override
	protected void styleTitleBar() {
		super.styleTitleBar();
		titleBarCommon.setTitleText("查看本机注册账号");
	}

	@Override
	protected void initViews() {
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		listView = (ListView) findViewById(R.id.lv);
		TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.lv_header_local_account, null);
		// The header is added before any adapter is set, which older ListView versions require. It
		// takes the first visible row, so ListView positions run one ahead of adapter positions.
		listView.addHeaderView(view);
	}

	@Override
	protected void initListeners() {
		// The list must exist before loadLocalAccounts is called, because the update event handler
		// clears and refills this same list.
		accounts = new ArrayList<LocalAccountDO>();
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.setStatus(111101);
		localAccountController.loadLocalAccounts();
	}

	@Override
	protected void initData() {
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry path: the status goes back to the same value used for the first load
				// before the request is repeated.
				loadingView.setStatus(111101);
				localAccountController.loadLocalAccounts();
			}
		});
	}

	/**
	 * Builds each row's label from the account's platform code and username. A null or empty
	 * username falls back to a fixed label for that platform.
	 */
	class LocalAccountAdapter extends BaseAdapter {

		private List<LocalAccountDO> accounts;
		
		public LocalAccountAdapter(List<LocalAccountDO> accounts) {
			this.accounts = accounts;
		}
		
		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LocalAccountDO item = (LocalAccountDO) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(LocalAccountActivity.this).inflate(R.layout.item_local_account, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.tv);
				holder.container = (RelativeLayout) convertView.findViewById(R.id.item_container);
				holder.dividerView = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (item.platform == 1) {
				
				if (item.username != null && !item.username.equals("")) {
					holder.titleView.setText("QQ账号 \"" + item.username + "\"");
				} else {
					holder.titleView.setText("通过QQ账号登录");
				}
				
			} else if (item.platform == 2) {

				if (item.username != null && !item.username.equals("")) {
					holder.titleView.setText("微博账号 \"" + item.username + "\"");
				} else {
					holder.titleView.setText("通过微博账号登录");
				}
			}

			// Platforms 1 and 2 only set text above, so this reset is what makes a recycled row
			// that was hidden for platform 3 visible again.
			holder.titleView.setVisibility(View.VISIBLE);
			if (item.platform == 3) {
				holder.titleView.setVisibility(View.GONE);

			} else if (item.platform == 4) {

				if (item.username != null && !item.username.equals("")) {
					// Masks the middle of the username, keeping characters 0 to 2 and 7 to 10:
					// abcdefghijk becomes abc****hijk. Both substring calls assume a username of
					// at least 11 characters.
					String start = item.username.substring(0, 3);
					String end = item.username.substring(7, 11);
					holder.titleView.setText(start+"****"+end);
				} else {
					holder.titleView.setText("通过手机登录");
				}

			} else if (item.platform == 5) {

				if (item.username != null && !item.username.equals("")) {
					holder.titleView.setText("微信账号 \"" + item.username + "\"");
				} else {
					holder.titleView.setText("通过微信账号登录");
				}

			}
			
			return convertView;
		}
		
		class ViewHolder {
			RelativeLayout container;
			TextView titleView;
			View dividerView;
		}
		
		
	}
	
	public void onEventMainThread(LocalAccountController.UpdateLocalAccountEvent event) {
		// A null accounts list leaves the current rows and visibility as they are; the error
		// message, if present, is still shown below.
		if (event.accounts != null) {
			accounts.clear();
			accounts.addAll(event.accounts);
			if (adapter == null) {
				// The adapter keeps a reference to the same list that was just refilled, so later
				// events only need clear, addAll and notifyDataSetChanged.
				adapter = new LocalAccountAdapter(accounts);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			listView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
		if (event.errorMessage != null) {
			ToastUtils.showText(BabyApplication.getContext(), event.errorMessage);
		}
		updateEmptyState(event.errorMessage);
	}
	
	/**
	 * 更新空状态的情况
	 */
	private void updateEmptyState(String errorMessage) {
		// Runs after every update event, so an empty result overrides the visibility set by the
		// caller and shows the LoadingView again. The status depends on connectivity, and the
		// error text is added only in the connected case.
		if (accounts.size() == 0) {

			if (!NetWorkStatusUtil.isConnected(this)) {
				loadingView.setStatus(30300001);
			} else {
				loadingView.setStatus(20200001);
				if (errorMessage != null) {
					loadingView.setStatusText(20200001, errorMessage);
				}
			}
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
	}

}
