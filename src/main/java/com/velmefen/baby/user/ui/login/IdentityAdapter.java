/*
 * Feeds a ListView with one row per IdentityCheckDO and reuses recycled row views through a
 * ViewHolder kept in each view's tag. Each row shows the identity name, shows a check mark only
 * when mChecked is true, and hides the divider under the last row.
 */
package com.velmefen.baby.user.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.data.IdentityCheckDO;

import java.util.List;

public class IdentityAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter keeps this reference rather than a copy, so the owner's changes to the list
	 * appear only after notifyDataSetChanged.
	 */
	private List<IdentityCheckDO> identities;

	IdentityAdapter(Context context, List<IdentityCheckDO> identities) {
		this.context = context;
		this.identities = identities;
	}

	@Override
	public int getCount() {
		return identities.size();
	}

	@Override
	public Object getItem(int position) {
		return identities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A recycled view already carries the ViewHolder set as its tag below, so findViewById
		// runs only once per inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_identity, parent, false);
			holder = new ViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}

		IdentityCheckDO icdo = identities.get(position);
		holder.contentView.setText(icdo.mIdentityName);
		holder.checkView.setVisibility(icdo.mChecked ? View.VISIBLE : View.GONE);
		// Every row except the last shows its divider: with three items, positions 0 and 1 show it
		// and position 2 hides it.
		holder.dividerView.setVisibility(position != identities.size() - 1 ? View.VISIBLE : View.GONE);

		return convertView;
	}
	
	static class ViewHolder {
		
		private TextView contentView;
		private TextView checkView;
		private ImageView dividerView;
		
		public void bindViews(View view) {
			contentView = (TextView) view.findViewById(R.id.tv_content);
			checkView = (TextView) view.findViewById(R.id.tv_check);
			dividerView = (ImageView) view.findViewById(R.id.divider);
		}
		
	}

}
