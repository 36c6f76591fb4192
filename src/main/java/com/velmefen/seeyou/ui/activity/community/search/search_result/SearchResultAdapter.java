/*
 * Adapts a mixed search-result list in which each entry is drawn as one of three kinds: a topic, a
 * row of related search words, or a row of goods. The kind is chosen from the entry's type string.
 * setResults and appendResults fill one internal list and notify the list view. getView inflates a
 * single shared layout and fetches its SearchResultViewHolder through the view tag. It then shows
 * either the topic section or the "other" section; for the "other" section it binds a new child
 * grid adapter on each call. Grid clicks go to reportClick, which splits the absolute position
 * into pages of 20 before posting statistics.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.IEcoTaeStub;
import com.velmefen.seeyou.ui.activity.community.search.SearchStatisticsController;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultGoodsRootModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModel;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;

/**
 * 搜索结果通用适配器
 *
 */
public class SearchResultAdapter extends BaseAdapter {

	private static final String TAG = SearchResultAdapter.class.getSimpleName();

	private ArrayList<SearchResultModel> results;
	private LayoutInflater inflater;
	Activity activity;

	/** 精华话题的itemType */
	public final static int TYPE_TOPIC = 0; // 话题
	/** 您可能感兴趣的的itemType */
	public final static int TYPE_RELATES = 1; // 相关搜索
	/** 热门商品的itemType */
	public final static int TYPE_GOODS = 2; // 商品

	OnAboutSearchListener aboutSearchListener;
	SearchConfigModel searchConfig;

	private float itemWidth;

	private String statTag;
	private String statSource;

	public SearchResultAdapter(Activity activity, SearchConfigModel searchConfig, OnAboutSearchListener aboutSearchListener) {
		super();
		this.searchConfig = searchConfig;
		this.activity = activity;
		this.aboutSearchListener = aboutSearchListener;
		// 相关搜索和热门商品的宽度
		itemWidth = (DeviceUtils.getScreenWidth(activity) - DeviceUtils.dip2px(this.activity, 20)
				- DeviceUtils.dip2px(this.activity, 12)) / 3;
		inflater = ViewFactory.from(this.activity.getApplicationContext()).getLayoutInflater();
		results = new ArrayList<SearchResultModel>();
	}


    //设置数据
	public void setResults(ArrayList<SearchResultModel> results) {
		// A null list leaves the current data untouched; otherwise clear plus append yields a
		// single notifyDataSetChanged.
		if (results != null) {
			this.results.clear();
			appendResults(results);
		}
	}

    //追加数据
	public void appendResults(ArrayList<SearchResultModel> results) {
		if (results != null) {
			this.results.addAll(results);
			notifyDataSetChanged();
		}
	}

    //获取数据
	public SearchResultModel getResultAt(int position) {
		// Unlike getItem, an out-of-range position returns null instead of throwing.
		if (position < 0 || position >= getCount()) {
			return null;
		} else {
			return this.results.get(position);
		}
	}

    //获取所有数据
	public ArrayList<SearchResultModel> getResults() {
		// Returns the live internal list, so changes made through it bypass notifyDataSetChanged.
		return results;
	}

    //清除数据
	public void clearResults() {
		// Does not notify, so the list view only redraws when a later call notifies.
		this.results.clear();
	}

	public void setStatParams(String statTag, String statSource) {
		this.statTag = statTag;
		this.statSource = statSource;
	}
	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return resolveItemType(position);
	}

	public int resolveItemType(int position) {
		// The type must be non-null because equals is called on it; "relates" maps to 1, "goods"
		// to 2, and any other string falls back to the topic type 0.
		String type = results.get(position).getType();
		if (type.equals("relates")) {
			return TYPE_RELATES;
		} else if (type.equals("goods")) {
			return TYPE_GOODS;
		} else {
			return TYPE_TOPIC;
		}
	}

	/**
	 * tag结构
	 *  xml----->viewholder-->tag
	 */
	@Override
	public View getView(final int position,
						View convertView,
						ViewGroup parent) {

		final int itemViewType = getItemViewType(position);
		final SearchResultModel model = results.get(position);

		// The holder's constructor stores itself as the root tag, so the getTag read below works
		// both for newly inflated views and for recycled ones.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_overall_items, null);
			SearchResultViewHolder viewHolder = new SearchResultViewHolder(
					convertView);
		}
		SearchResultViewHolder holder = (SearchResultViewHolder) convertView
				.getTag();

		switch (itemViewType) {
			// 精华话题
		case TYPE_TOPIC:
			holder.otherView.setVisibility(View.GONE);
			holder.topicView.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.VISIBLE);
			// 消除多余一条线
			if (position + 1 < getCount()
					&& getItemViewType(position + 1) != TYPE_TOPIC) {
				holder.bottomLine.setVisibility(View.GONE);
			}

			PicDataFormat.bindItem(activity, holder, model.getTopicModel(), position,
					searchConfig, itemWidth,statTag,statSource,false,false);

			break;
			// 相关搜索
		case TYPE_RELATES:
			holder.otherView.setVisibility(View.VISIBLE);
			holder.topicView.setVisibility(View.GONE);
			holder.otherButton.setVisibility(View.VISIBLE);

			holder.otherTagText.setText(R.string.about_search);
			holder.otherButton.setVisibility(View.GONE);

			// A new child adapter is built on every bind and attached to the grid before its data
			// is set.
			AboutSearchAdapter aboutSearchAdapter = new AboutSearchAdapter(
					holder.otherGrid);
			holder.otherGrid.setAdapter(aboutSearchAdapter, 0);
			aboutSearchAdapter.setRelates(model.getRelates());

			break;
			// 热门商品
		case TYPE_GOODS:

			holder.otherView.setVisibility(View.VISIBLE);
			holder.topicView.setVisibility(View.GONE);
			holder.otherButton.setVisibility(View.VISIBLE);

			final SearchResultGoodsRootModel goodsRootModel = model.getGoodsRootModel();
			holder.otherTagText.setText(goodsRootModel.head);

			SearchResultBestGoodsAdapter bestGoodsAdapter = new SearchResultBestGoodsAdapter(
					activity, holder.otherGrid, itemWidth);
			holder.otherGrid.setAdapter(bestGoodsAdapter, 0);
			bestGoodsAdapter.setGoods(goodsRootModel.goods);

			// The "more" button opens the section's more_uri and reports it with a fixed last
			// argument of 2, while item clicks below pass the grid index instead.
			holder.otherButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WebViewParser.getInstance(activity).parseUri(
							goodsRootModel.more_uri);

					ProtocolInterpreter
							.getDefault()
							.create(IEcoTaeStub.class)
							.sendEcoTaeData(
									"015",
									"010000",
									goodsRootModel.more_uri,
									2);
				}
			});

			break;
		}

		// 话题项不设置网格点击
		if (itemViewType != TYPE_TOPIC) {
			// The listener is reinstalled on every bind so that the itemViewType, model and
			// position it captures belong to the current entry and not to the one this recycled
			// view last showed.
			holder.otherGrid.setOnLinearGridItemClickListener(new LinearGrid.OnLinearGridItemClickListener_L() {

				@Override
				public void onItemClick(View v, int position2) {
					try {
						switch (itemViewType) {
						case TYPE_RELATES:
							// position2 is the grid child index and is used directly as an index
							// into the relates list; an out-of-range index ends in the catch
							// below.
							String about = model.getRelates().get(position2);
							reportClick(position, about, 8);
							if (aboutSearchListener != null) {
								aboutSearchListener.onAboutSearchClick(about,
										position2);
							}
							break;
						case TYPE_GOODS:
							YouMentEventUtils
							.getInstance()
							.sendUmengEvent(activity, "ss-djrmsp",
									-334, null);
							// Reads the goods entry for the clicked index, reports its name with
							// click type 9, then opens its redirect_url.
							String uri = model.getGoodsRootModel().goods
									.get(position2).redirect_url;
							reportClick(position,
									model.getGoodsRootModel().goods
									.get(position2).name,
									9);
							WebViewParser.getInstance(activity).parseUri(uri);

							ProtocolInterpreter
									.getDefault()
									.create(IEcoTaeStub.class)
									.sendEcoTaeData(
											"015",
											"010000",
											uri,
											position2);

							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * 搜索相关的item点击数据
	 * @param position
	 * @param exceptionString 相关搜索词或商品名称
	 * @param exceptionType  8：相关搜索，9：商品
	 */
	final void reportClick(int position, String exceptionString, int exceptionType) {
		// Positions are counted in pages of 20, one-based; e.g. position 45 gives page 3, slot 6
		// and absolute position 46.
		int offsetPosition = position / 20 + 1;
		int clickPosition = position % 20 + 1;
		SearchStatisticsController
				.getInstance()
				.postResultStatistic(
						20,
						offsetPosition,
						statTag,
						exceptionString,
						searchConfig.getKeyword(),
						0,
						clickPosition,
						position + 1,
						exceptionType,
						searchConfig.getPos_id(),
						statSource,
						0);
	}


	// 点击相关搜索的回调
	public interface OnAboutSearchListener {
		/**
		 * Receives the clicked related word and its index inside the related-words grid, not its
		 * list position.
		 */
		public void onAboutSearchClick(String about, int position);
	}


}
