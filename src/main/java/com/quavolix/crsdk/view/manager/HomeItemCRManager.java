/*
 * Chooses and builds home-feed rows for CR items in a ListView-style adapter. getItemViewType
 * sorts each model into the empty placeholder type (maxViewTypes) or one of four layouts. The
 * layout depends on whether the source is type one with a video while video is enabled, and on the
 * newStyle flag. getView inflates or recycles the row and fills a ViewHolder with only that
 * layout's views. It then passes the holder and the pixel sizes from the constructor to one of
 * four CRDataModel bind methods. Each bind gets a remove listener that marks a position ready on
 * the adapter.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.video.JCVideoView;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class HomeItemCRManager extends BaseViewManager {
	
	/**
	 * Layout types sit just above maxViewTypes, which is itself the empty placeholder type; the
	 * four ids from maxViewTypes+1 to +4 must stay distinct so recycled rows match their layout.
	 */
	private final int newType = maxViewTypes+3;
	private final int newVideoType = maxViewTypes+4;
	private final int normalType = maxViewTypes +1;
	private final int videoType = maxViewTypes +2;
	
	/**
	 * Pixel sizes are set once in the constructor and passed unchanged to every bind call;
	 * itemWidth also sizes the small image in bindViews.
	 */
	private int itemWidth;
	private int imageHeight;
	private int paddingHorizontal;
	private int videoHeight;
	private int listHeight;
	private int paddingTotal;
	
	public HomeItemCRManager(Context context, CRRequestConfig requestConfig, FeedsAdapter adapter) {
		super(context, requestConfig, adapter);
		if(this.requestConfig.isNewStyle()){
			// Sizes are computed once per manager. With newStyle, a 720px-wide screen at density 2
			// gives itemWidth 720 - 48 = 672px and paddingTotal 44 + 90 = 134px.
			itemWidth = DeviceUtils.getScreenWidth(this.context.getApplicationContext()) - DeviceUtils.dip2px(this.context.getApplicationContext(), 24); 
			imageHeight = DeviceUtils.dip2px(this.context.getApplicationContext(), 40);
			paddingTotal = DeviceUtils.dip2px(this.context, 22)+DeviceUtils.dip2px(this.context, 45);
		}else{
			// Old style leaves a wider margin: at density 2 on a 720px screen, itemWidth is 720 -
			// 180 = 540px, imageHeight is 48px and paddingTotal is 44 + 30 = 74px.
			itemWidth = DeviceUtils.getScreenWidth(this.context.getApplicationContext()) - DeviceUtils.dip2px(this.context.getApplicationContext(), 90); 
			imageHeight = DeviceUtils.dip2px(this.context.getApplicationContext(), 24);
			paddingTotal = DeviceUtils.dip2px(this.context, 22)+DeviceUtils.dip2px(this.context, 15);
		}
		// These three sizes do not depend on newStyle; listHeight is the screen height less 50dp,
		// for example 1280 - 100 = 1180px at density 2.
		paddingHorizontal = DeviceUtils.dip2px(this.context, 18);
		videoHeight = DeviceUtils.dip2px(this.context, 75);
		listHeight = DeviceUtils.getScreenHeight(this.context)-DeviceUtils.dip2px(this.context, 50);
	}
	
	@Override
	public boolean isValid(CRDataModel model) {
		return StringUtil.isNull(model.getModel().source)
				||(!CRSource.isTypeOne(model.getModel()) && !model.getModel().source.equals("taobao"));
	}
	
	@Override
	public int getViewTypeCount2() {
		// Five types (the placeholder plus four layouts) on top of extraViewTypes.
		return extraViewTypes+5;
	}
	@Override
	public int getItemViewType(CRDataModel model) {
		// Already-shown models are dropped before the source check, so a reloaded item renders as
		// an empty view.
		if(model.loaded){
			/*数据比较旧,数据已被显示过*/
			return maxViewTypes;
		}
		if(isValid(model)){
			/*无效数据*/
			return maxViewTypes;
		}
		else{/*有效数据*/
			// The video layout needs a type-one source, a non-empty video and videoEnabled. newStyle then
			// picks the new layout over the old one.
			if(CRSource.isTypeOne(model.getModel()) && !StringUtils.isEmpty(model.getModel().video)&& requestConfig.isVideoEnabled()){
				if(requestConfig.isNewStyle())
					return newVideoType;
				else
					return videoType;
			}else{
				if(requestConfig.isNewStyle())
					return newType;
				else
					return normalType;
			}
		}
	}
	
	@Override
	public View getView(final int position, final CRDataModel model, View convertView, ViewGroup parent) {
		int type = getItemViewType(model);
		// Only a fresh row gets a new holder; a recycled row keeps the holder from its tag and its
		// type is not rechecked, so it must come from the same view type.
		if(convertView == null){
			holder=new ViewHolder();
			// A placeholder row is a bare View whose holder never gets bindViews, so all its
			// fields stay null; the bind step below is skipped for it.
			if(type == maxViewTypes){/*无效内容或过滤*/
				convertView = new View(context);/*返回一个空view*/
			}else{
				if(type == newVideoType){
					// A custom inflater from the request config takes precedence over the skin
					// factory's inflater; the same choice repeats for each layout.
					if(requestConfig.getInflater()==null)
						convertView = ViewFactory.getInstance(context).getLayoutInflater(context).inflate(R.layout.ad_home_list_video_new_item, null);
					else
						convertView = requestConfig.getInflater().inflate(R.layout.ad_home_list_video_new_item, null);
				}else if(type == newType){
					if(requestConfig.getInflater()==null)
						convertView = ViewFactory.getInstance(context).getLayoutInflater(context).inflate(R.layout.ad_home_list_new_item, null);
					else
						convertView = requestConfig.getInflater().inflate(R.layout.ad_home_list_new_item, null);
				}
				else if(type == videoType){
					if(requestConfig.getInflater()==null)
						convertView = ViewFactory.getInstance(context).getLayoutInflater(context).inflate(R.layout.ad_home_list_video_item, null);
					else
						convertView = requestConfig.getInflater().inflate(R.layout.ad_home_list_video_item, null);
				}
				else{
					if(requestConfig.getInflater()==null)
						convertView = ViewFactory.getInstance(context).getLayoutInflater(context).inflate(R.layout.ad_home_list_item, null);
					else
						convertView = requestConfig.getInflater().inflate(R.layout.ad_home_list_item, null);
				}
				holder.bindViews(convertView,type);
			}
			// The tag is set for placeholders too, so the cast in the recycled branch always finds
			// a ViewHolder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		if(type != maxViewTypes){/*无效内容或过滤，不会bind数据*/
			/*统一bind数据*/
			if(requestConfig.isNewStyle()){
				if(type == newVideoType){
					// The listener's own position argument shadows the row position, so the
					// adapter marks whatever position is reported on removal.
					model.bindHomeAdVideoItem(context, requestConfig, holder, convertView, parent,new OnCRRemoveListener() {
						@Override
						public void onCRRemove(int position) {
							if(adapter!=null)
								adapter.markItemReady(position);
						}
					}, itemWidth, imageHeight,paddingHorizontal,videoHeight,listHeight, paddingTotal);
				}else{
					model.bindHomeStyledItem(context, requestConfig, holder, convertView, parent,new OnCRRemoveListener() {
						@Override
						public void onCRRemove(int position) {
							if(adapter!=null)
								adapter.markItemReady(position);
						}
					},itemWidth,imageHeight,paddingHorizontal,videoHeight,listHeight,paddingTotal);
				}
			}else{
				if(type == videoType){
					model.bindCommunityHomeVideoItem(context, requestConfig, holder, convertView, parent,new OnCRRemoveListener() {
						@Override
						public void onCRRemove(int position) {
							if(adapter!=null)
								adapter.markItemReady(position);
						}
					},itemWidth,imageHeight,paddingHorizontal,videoHeight,listHeight,paddingTotal);
				}else{
					model.bindCommunityHomeItem(context, requestConfig, holder, convertView, parent,new OnCRRemoveListener() {
						@Override
						public void onCRRemove(int position) {
							if(adapter!=null)
								adapter.markItemReady(position);
						}
					},itemWidth,imageHeight,paddingHorizontal,videoHeight,listHeight,paddingTotal);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Holder of the row most recently handled by getView; it is overwritten on every call, so it
	 * refers to a given row only until the next call.
	 */
	private ViewHolder holder;
	@Override
	public void onRefresh() {
		super.onRefresh();
		// After the base refresh, the adapter is told that the inmobisdk source has loaded.
		adapter.markSourceLoaded("inmobisdk");
	}
	
	/**
	 * 包含各种CRView;
	 *
	 */
	public class ViewHolder{
		public JCVideoView videoView;
		public View adContainer,divider,contentLayout;
		public LinearLayout videoLayout,contentContainer;
		public TextView nameText,titleText,adLabel,contentText,descText,extraText;
		public LoaderImageView avatarImage,imageView,smallImage,recommendIcon;
		public MeasureGridView imageGrid;
		public ImageView closeButton;
		public LinearLayout inmobiContainer;
		
		/**
		 * 参数view是总布局，titleType是控件的类型
		 * @param view
		 * @param titleType
		 */
		private void bindViews(View view,int titleType) {
			// Views common to all four layouts are looked up first; findViewById gives null for
			// ids a layout lacks, so bind code must use only the fields its type sets.
			this.adContainer = view.findViewById(R.id.rl_ad_container);
			this.divider = view.findViewById(R.id.divider);
			this.avatarImage = (LoaderImageView) view.findViewById(R.id.iv_avatar);
			this.recommendIcon = (LoaderImageView) view.findViewById(R.id.iv_icon_recommand);
			nameText = (TextView) view.findViewById(R.id.tv_name);
			contentLayout = view.findViewById(R.id.ll_content);
			contentText = (TextView) view.findViewById(R.id.tv_content);
			adLabel = (TextView) view.findViewById(R.id.tv_tuiguang);
			closeButton = (ImageView) view.findViewById(R.id.iv_title_close);
			
			// Old layouts carry a title text; the two new layouts carry a content container
			// instead.
			if (titleType!=newType && titleType!=newVideoType) {
				titleText = (TextView) view.findViewById(R.id.tv_title);
			}else {
				contentContainer = (LinearLayout) view.findViewById(R.id.ll_content_container);
			}
			
			if (titleType == videoType||titleType==newVideoType) {
				videoView = (JCVideoView) view.findViewById(R.id.v_videocontainder);
				// Only the old video layout has the wrapping video layout.
				if (titleType == videoType) {
					videoLayout = (LinearLayout) view.findViewById(R.id.ll_videoview);
				}
			}else {
				if (titleType!=newType) {
					descText = (TextView) view.findViewById(R.id.tv_des);
				}
				if (titleType==newType) {
					contentContainer = (LinearLayout) view.findViewById(R.id.ll_content_container);
					imageGrid = (MeasureGridView) view.findViewById(R.id.gvImage);
					smallImage = (LoaderImageView) view.findViewById(R.id.iv_image_small);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) smallImage.getLayoutParams();
					// The small image is a square a third of the row width less 12dp: with
					// itemWidth 672px at density 2, (672 - 24) / 3 = 216px per side.
					params.width = (itemWidth-DeviceUtils.dip2px(context, 12))/3;
					params.height = params.width;
					smallImage.setLayoutParams(params);
				}
				this.imageView = (LoaderImageView) view.findViewById(R.id.iv_image);
				// Only normalType and newType reach this branch, so both always get the inmobi
				// container.
				if (titleType == normalType||titleType == newType) {
					inmobiContainer = (LinearLayout) view.findViewById(R.id.ll_inmobi_container);
				}
			}
		}
		
	}
}
