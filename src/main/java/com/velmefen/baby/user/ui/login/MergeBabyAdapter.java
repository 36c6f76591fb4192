/*
 * Shows a list of BabyInfoDO entries, one row each with the nickname and a 40 dp square avatar.
 * getView inflates item_merge_baby only when no recycled row is passed in. It keeps the new row's
 * child views in a ViewHolder stored as the row's tag, so reused rows skip the findViewById
 * lookups. The adapter holds the caller's list reference, so count and items always reflect that
 * list's current contents.
 */
package com.velmefen.baby.user.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class MergeBabyAdapter extends BaseAdapter {
	private Context context;
	private List<BabyInfoDO> babyList;

	/**
	 * The list is stored as given and never checked, so a null list fails at the first getCount
	 * call.
	 */
	public MergeBabyAdapter(Context context, List<BabyInfoDO> list) {
		this.context = context;
		babyList = list;
	}

	@Override
	public int getCount() {
		return babyList.size();
	}

	@Override
	public Object getItem(int position) {
		return babyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are inserted or removed
		// earlier in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			// A recycled row always carries the holder set at creation below, because every
			// inflated row gets its tag before being returned.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView =
					LayoutInflater.from(context).inflate(R.layout.item_merge_baby, parent, false);
			holder = new ViewHolder();
			holder.initViews(convertView);
			convertView.setTag(holder);
		}

		BabyInfoDO data = babyList.get(position);
		holder.nameView.setText(data.getNickname());

		ImageLoadParams params = new ImageLoadParams();
		// Width and height get the same value, so the avatar is requested as a square 40 dp
		// converted to pixels.
		params.width = params.height = DeviceUtils.dp2px(context, 40.0F);
		params.defaultholder = R.drawable.apk_quavolix_two;
		params.failholder = R.drawable.apk_quavolix_two;
		params.defaultholder = R.drawable.apk_quavolix_two;
		params.animate = false;

		// The loader gets the application context rather than the adapter's context.
		ImageLoader.getInstance().loadImageToViewWithParams(BabyApplication.getContext(),
				holder.avatar, data.getAvatar(), params, null);
		return convertView;
	}

	static class ViewHolder {
		private LoaderImageView avatar;
		private TextView nameView;

		public void initViews(View view) {
			avatar = (LoaderImageView) view.findViewById(R.id.iv_avatar);
			nameView = (TextView) view.findViewById(R.id.tv_name);
		}
	}
}
