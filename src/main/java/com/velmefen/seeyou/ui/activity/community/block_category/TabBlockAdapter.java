/*
 * Binds BlockModel entries into rows that can carry a category header, a NEW, recommend or
 * hospital badge, a round icon, and a join or exit button. getView reuses rows through a
 * ViewHolder stored in the view tag. It also looks one item ahead to decide the bottom divider, so
 * list order determines how rows group under headers. Each bind attaches a fresh click listener
 * that captures that row's model and asks CommunityController to join or exit once login is
 * confirmed.
 */
package com.velmefen.seeyou.ui.activity.community.block_category;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class TabBlockAdapter extends BaseAdapter {

	private static final String TAG = "TabBlockAdapter";
	Activity activity;
	private List<BlockModel> blocks;
	/**
	 * Pixel size for a 50 dp icon, computed once in the constructor and used for both width and
	 * height.
	 */
	private int imageSize;

	private class ViewHolder {
		private LinearLayout categoryContainer;// 如果是有分类的相应的分类名称显示控件
		private TextView categoryName;
		private LoaderImageView blockImage; // 头像
		private TextView rightIcon; // 右边类别标签
		private TextView titleView; // 标题
		private TextView descView; // 描述
		private TextView hospitalIcon; // 医院专属

		private Button addButton; // 添加圈子按钮
		private View dividerBottom; // 分割线

		ViewHolder(View convertView) {
			categoryContainer = (LinearLayout) convertView.findViewById(R.id.ll_category);
			categoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
			blockImage = (LoaderImageView) convertView.findViewById(R.id.iv_block_img);
			rightIcon = (TextView) convertView.findViewById(R.id.tv_icon_right);
			titleView = (TextView) convertView.findViewById(R.id.tv_block_title);
			descView = (TextView) convertView.findViewById(R.id.tv_block_desc);
			addButton = (Button) convertView.findViewById(R.id.btn_add_block);
			dividerBottom = convertView.findViewById(R.id.divider_bottom);
			hospitalIcon = (TextView) convertView.findViewById(R.id.tv_my_hospital_icon) ;
		}
	}

	public TabBlockAdapter(Activity activity, List<BlockModel> blocks) {
		this.activity = activity;
		this.blocks = blocks;
		imageSize = DeviceUtils.dip2px(this.activity.getApplicationContext(), 50.0F);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a position.
		return blocks == null ? 0 : blocks.size();
	}

	@Override
	public Object getItem(int position) {
		return blocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewFactory.from(activity).getLayoutInflater().inflate(
					R.layout.item_tab_block, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BlockModel model = blocks.get(position);
		// The name is set as plain text here, unlike CircleAdapter, which parses HTML.
		holder.titleView.setText(model.name);

		// 简介 （启用最新新闻title当简介）
		if (!StringUtils.isEmpty(model.introduction)) {
			holder.descView.setText(model.introduction);
		} else if (!StringUtils.isEmpty(model.newest_topic_title)) {
			holder.descView.setText(model.newest_topic_title);
		} else {
			holder.descView.setText("");
		}
		// 是否有分类
		if (StringUtils.isEmpty(model.categoryName)) {
			// A non-empty categoryName marks the first row of a group, and its header is shown
			// above that row.
			holder.categoryContainer.setVisibility(View.GONE);
		} else {
			holder.categoryContainer.setVisibility(View.VISIBLE);
			holder.categoryName.setText(model.categoryName);
		}

		// Badge priority is is_new, then is_recommended, then is_unable_quit. For example, a block
		// that is both new and unable to quit shows "NEW" with the hospital badge hidden.
		if (model.is_new) {
			holder.rightIcon.setVisibility(View.VISIBLE);
			holder.rightIcon.setText("NEW");
			holder.hospitalIcon.setVisibility(View.GONE);
		} else if (model.is_recommended) {
			holder.rightIcon.setVisibility(View.VISIBLE);
			holder.rightIcon.setText(R.string.recommend);
			holder.hospitalIcon.setVisibility(View.GONE);
		} else if(model.is_unable_quit) {
			holder.hospitalIcon.setVisibility(View.VISIBLE);
			holder.rightIcon.setVisibility(View.GONE);
		} else {
			holder.hospitalIcon.setVisibility(View.GONE);
			holder.rightIcon.setVisibility(View.GONE);
		}

		// icon
		ImageLoadParams imageLoadParams = new ImageLoadParams();
		// Requests a square, rounded icon with the default drawable as placeholder. The request is
		// tagged with the activity's hash code.
		imageLoadParams.height = imageSize;
		imageLoadParams.width = imageSize;
		imageLoadParams.defaultholder = R.drawable.apk_quavolix_three;
		imageLoadParams.round = true;
		imageLoadParams.tag = activity.hashCode();
		ImageLoader.getInstance().loadImageToViewWithParams(activity.getApplicationContext(),
				holder.blockImage, model.icon2,
				imageLoadParams, null);

		// 加入按钮
		if (model.is_joined) {
			// A joined block that cannot be quit has no button. Other joined blocks get the exit
			// background, and unjoined blocks get the add background.
			if(model.is_unable_quit) {
				holder.addButton.setVisibility(View.GONE);
			} else {
				holder.addButton.setVisibility(View.VISIBLE);
			}
			SkinManager.getInstance().setDrawableBackground((View) holder.addButton,
					R.drawable.btn_detail_out_selector);
		} else {
			holder.addButton.setVisibility(View.VISIBLE);
			SkinManager.getInstance().setDrawableBackground((View) holder.addButton,
					R.drawable.btn_detail_add_selector);
		}

		// A new listener is attached on each bind and replaces the old one, so a recycled row
		// always acts on the model bound to it last.
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommunityController.getInstance().requireLogin(activity)) {
					// is_joined is read at click time, and this click does not change it.
					if (model.is_joined) {
						CommunityController.getInstance().exitCircleDefault(activity, model.name, model.id);
					} else {
						CommunityController.getInstance().joinCircleDefault(activity, model.name, model.id);
					}
				}
			}
		});

		// The divider shows only when a next row exists and that row starts no new category. With
		// 5 items, position 4 fails 5 <= 4 and hides it. Position 2 hides it if item 3 has a
		// categoryName.
		if (position + 1 <= getCount() - 1) {
			if (!StringUtils.isEmpty(blocks.get(position + 1).categoryName)) {
				holder.dividerBottom.setVisibility(View.GONE);
			} else {
				holder.dividerBottom.setVisibility(View.VISIBLE);
			}
		} else {
			holder.dividerBottom.setVisibility(View.GONE);
		}

		return convertView;
	}

}
