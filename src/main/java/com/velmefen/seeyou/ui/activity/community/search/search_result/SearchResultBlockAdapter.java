/*
 * Lists forum ("circle") search hits, one fresh row per getView call, reading the list passed to
 * the constructor. Each row shows an icon, a title and an introduction, both rendered as HTML. It
 * also shows a badge when is_unable_quit is set, and either an arrow or a join button depending on
 * is_joined. Tapping the row opens the forum when the search is already forum-scoped; otherwise it
 * starts a new forum-scoped search for the same keyword. Join taps and row taps both go to
 * reportClick with click types 6 and 5. statTag and statSource stay null until setStatParams is
 * called.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.search.SearchStatisticsController;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultForumModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

public class SearchResultBlockAdapter extends BaseAdapter {

	Activity activity;
	SearchConfigModel searchConfig;
	private ArrayList<SearchResultForumModel> forums; //数据集
	private int itemSize;
	private String statSource;

	String statTag;

	public SearchResultBlockAdapter(Activity activity, ArrayList<SearchResultForumModel> forums,
			SearchConfigModel searchConfig) {
		this.activity = activity;
		// The list is held by reference, so changes the caller makes to it show up after the next
		// notifyDataSetChanged.
		this.forums = forums;
		this.searchConfig = searchConfig;
		// 50dp in pixels, used as the decode width and height for the forum icon.
		itemSize = DeviceUtils.dip2px(this.activity, 50);
	}

	@Override
	public int getCount() {
		return forums == null ? 0 : forums.size();
	}

	@Override
	public Object getItem(int position) {
		return forums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final SearchResultForumModel model = forums.get(position);
		View view = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.item_search_block_result, null);
		LoaderImageView ivBlockIcon = (LoaderImageView) view.findViewById(R.id.iv_block_icon);
		TextView tvBlockTitle = (TextView) view.findViewById(R.id.tv_block_title);
		TextView tvBlockContent = (TextView) view.findViewById(R.id.tv_block_content);
		ImageView ivAddBlock = (ImageView) view.findViewById(R.id.iv_add_block);
		TextView tvMyHospitalIcon = (TextView) view.findViewById(R.id.tv_my_hospital_icon);
		if (model.is_unable_quit) {
			tvMyHospitalIcon.setVisibility(View.VISIBLE);
		} else{
			tvMyHospitalIcon.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().loadImageToView(activity.getApplicationContext(), ivBlockIcon, model.icon2,
				R.drawable.apk_quavolix_three, R.drawable.apk_quavolix_three, 0,
				0, false, itemSize, itemSize, null);
		// Names and introductions may carry font tags for keyword highlighting, which
		// Html.fromHtml renders.
		tvBlockTitle.setText(Html.fromHtml(model.name));
		tvBlockContent.setText(Html.fromHtml(model.introduction));
		// A joined forum gets the arrow with no click listener; since every row is newly inflated,
		// no old join listener can carry over.
		if (model.is_joined) {
			SkinManager.getInstance().setDrawable(ivAddBlock, R.drawable.apk_all_rightarrow);
		} else {
			SkinManager.getInstance().setDrawable(ivAddBlock, R.drawable.btn_detail_add_selector);
			ivAddBlock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					YouMentEventUtils.getInstance().sendUmengEvent(activity, "jrqz", -323, "全局搜索");
					YouMentEventUtils.getInstance().sendUmengEvent(activity, "ss-ckjg", -323, "加入圈子");
					joinBlock(model);
					// The join click is reported with type 6 whether or not joinBlock went on to
					// join.
					reportClick(position, StringUtils.toInt(model.id), 6);
				}
			});
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//圈子搜索
				if (searchConfig.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value()) {
					CommunityBlockActivity.start(activity, StringUtils.toInt(model.id));
					YouMentEventUtils.getInstance().sendUmengEvent(activity, "ss-ckjg", -323, "查看圈子");
				} else {
					// 非圈子搜索 跳转到圈子搜索
					YouMentEventUtils.getInstance().sendUmengEvent(activity, "ss-djzs", -334, null);
					// The new search keeps the keyword and pos id, starts at page 0 and is scoped
					// to this forum's id.
					SearchResultActivity.startActivityWithKey(activity.getApplicationContext(),
							SearchConfigModel.newBuilder().setKeyword(searchConfig.getKeyword()).setPageIndex(0).setSearchType(SearchType.SEARCH_RESULT_FORUM.value()).setFromType(0).setForumId(StringUtils.toInt(model.id)).setPosId(searchConfig.getPos_id()).build(),
							statTag);
				}
				//圈子搜索点击统计
				reportClick(position, StringUtils.toInt(model.id), 5);
			}
		});

		View divider = view.findViewById(R.id.divider_bottom);
		// The last row's divider is made INVISIBLE, not GONE, so its space is kept while the line
		// is hidden.
		if (position == forums.size() - 1) {
			divider.setVisibility(View.INVISIBLE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * 圈子搜索点击统计
	 * @param position
	 * @param forumId 所点击的圈子id
	 * @param clickType 5.点击圈子，6点击加入圈子
	 */
	final void reportClick(int position, int forumId, int clickType) {
		// Same paging of 20 as the result list: position 0 gives page 1, slot 1, absolute 1.
		int offsetPosition = position / 20 + 1;
		int clickPosition = position % 20 + 1;
		SearchStatisticsController
				.getInstance()
				.postResultStatistic(
						20,
						offsetPosition,
						statTag,
						String.valueOf(forumId),
						searchConfig.getKeyword(),
						0,
						clickPosition,
						position + 1,
						clickType,
						searchConfig.getPos_id(),
						statSource,
						0);
	}

	//加入圈子
	final void joinBlock(SearchResultForumModel model) {
		try {
			// The join is attempted only when requireLogin returns true.
			if (CommunityController.getInstance().requireLogin(activity.getApplicationContext())) {
				// Strips the highlight markup before joining, e.g. "<font
				// color=\"red\">Baby</font> Care" becomes "Baby Care".
				String blockName = model.name.replaceAll("<font.*?>", "").replace("</font>", "");
				CommunityController.getInstance().joinCircleDefault(activity, blockName, StringUtil.parseInt(model.id));
			}
		} catch (Exception e) {
			// Any failure, such as parsing the id, is printed and the tap does nothing further.
			e.printStackTrace();
		}
	}

	public void setStatParams(String statTag, String statSource) {
		this.statTag = statTag;
		this.statSource = statSource;
	}

}
