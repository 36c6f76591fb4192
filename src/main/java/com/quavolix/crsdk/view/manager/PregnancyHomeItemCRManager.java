/*
 * Lays out CR items in the pregnancy home RecyclerView feed, which has one header row.
 * getContentType sorts a model into a tips row or a topic row with or without video.
 * createViewHolder inflates the matching layout, and ViewHolder looks up only that layout's views.
 * bindViewHolder recomputes the type from the model and calls the matching CRDataModel bind
 * method. With both adjustOrdinal and flagAm on, adjustPosition, isSamePosition and
 * getDisplayPosition convert between a model's ordinal and adapter positions by the header offset;
 * otherwise positions pass through.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.video.JCVideoView;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class PregnancyHomeItemCRManager extends BaseRecyclerViewManager {
	
	/**
	 * Fixed ids for the three content layouts; isSpecialType also accepts 1000.
	 */
	private final int titleType = 1001;
	private final int topicType = 1002;
	private final int topicVideoType = 1003;
	/**
	 * Java runs these initializers after the super constructor returns, so they read context as
	 * the base class left it; the sizes match the new style of the home list.
	 */
	private int screenWidth = DeviceUtils.getScreenWidth(context.getApplicationContext());
	private int itemWidth = DeviceUtils.getScreenWidth(context.getApplicationContext()) - DeviceUtils.dip2px(context.getApplicationContext(), 24); 
	private int paddingHorizontal = DeviceUtils.dip2px(context, 18);
	private int imageHeight = DeviceUtils.dip2px(context.getApplicationContext(), 40);
	private int paddingTotal = DeviceUtils.dip2px(context, 22)+DeviceUtils.dip2px(context, 45);
	private int videoHeight = DeviceUtils.dip2px(context, 75);
	private int listHeight = DeviceUtils.getScreenHeight(context)-DeviceUtils.dip2px(context, 50);
	
	public PregnancyHomeItemCRManager(Context context,
	                                  CRRequestConfig requestConfig,
	                                  FeedsRecyclerAdapter adapter) {
		super(context, requestConfig, adapter);
	}
	
	@Override
	public int getReportRow(int headerCount,int position) {
		// Every row reports the same pregnancy-home id, whatever its position.
		return CR_ID.PREGNANCY_HOME.value();
	}
	
	@Override
	public int getReportColumn(int position,int headerCount) {
		// The topic item id is reported only with adjustOrdinal, and only for positions at or past the
		// header.
		return requestConfig.isAdjustOrdinal()&&position>=headerCount ?CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value():CR_ID.PREGNANCY_HOME.value();
	}
	
	@Override
	public int getHeaderCount() {/*拿到headercount*/
		return 1;
	}
	
	@Override
	public boolean isPositionValid(int maxPosition, int headertype) {
		// Ordinal placement applies only with both flags on and once maxPosition reaches at least
		// headertype.
		return requestConfig.isAdjustOrdinal()&&requestConfig.isFlagAm() && maxPosition>=headertype;
	}
	
	@Override
	public int adjustPosition(CRDataModel model, int position,int headertype) {
		if(requestConfig.isAdjustOrdinal()&&requestConfig.isFlagAm()) {
			// A negative position means the model has no fixed slot yet, so it is placed from its
			// ordinal: ordinal 3 with one header gives 3 + 1 - 1 = 3.
			if(position<0){
				return model.getModel().ordinal+headertype-1;
			}else{
				return  position;
			}
		}else{
			return  position;
		}
	}
	
	@Override
	public boolean isSamePosition(CRDataModel model, int position,int headertype) {
		if(requestConfig.isAdjustOrdinal()&&requestConfig.isFlagAm() && isPositionValid(position, headertype)){
			// Mirrors adjustPosition: slot 4 with one header matches an unplaced model whose
			// ordinal is 4 - 1 + 1 = 4.
			return (model.getPosition()<0) && model.getModel().ordinal==position-headertype+1;
		}else{
			return position == model .getPosition();
		}
	}
	
	@Override
	public int getDisplayPosition(int displayposition, int headercount) {
		if(requestConfig.isAdjustOrdinal()&&requestConfig.isFlagAm() && displayposition>=headercount){
			// Drops the header offset, so display position 5 with one header becomes 4.
			return displayposition-headercount;
		}else{
			return displayposition;
		}
	}
	
	@Override
	public boolean isAd(CRDataModel model) {
		// True for a missing source, or for a non-type-one source whose position is the home id,
		// is not the topic-item id, or whose source is not "taobao"; a type-one item with a source
		// always gives false.
		return  StringUtil.isNull(model.getModel().source)
				||(!CRSource.isTypeOne(model.getModel()) && (model.getModel().getPosition()==CR_ID.PREGNANCY_HOME.value() || model.getModel().getPosition() !=CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()
				||!CRSource.isTypeOne(model.getModel())&&!model.getModel().source.equals("taobao")));
	}
	
	@Override
	public boolean isSpecialType(int type) {
		return type == 1000||type == titleType ||type == topicType||type == topicVideoType;
	}
	
	@Override
	protected int getContentType(CRDataModel model) {
		// Topic-item positions get a topic row, using video only for a type-one source with a
		// non-empty video while video is enabled; every other position gets the tips row.
		if(model.getModel().getPosition()==CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()){
			return CRSource.isTypeOne(model.getModel()) && !StringUtils.isEmpty(model.getModel().video)&&requestConfig.isVideoEnabled() ?topicVideoType:topicType;
		}else{
			return titleType;
		}
	}
	
	@Override
	protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent,
	                                                   int type) {
		View convertView;
		// Unknown types fall through to the tips layout. Inflating against the parent with
		// attachToRoot false gives the root RecyclerView layout params and leaves attaching to the
		// RecyclerView.
		convertView = type == topicType?
				requestConfig.getInflater()==null?
						LayoutInflater.from(context).inflate(R.layout.ad_pregnancy_home_topic_list_item, parent, false)
						:requestConfig.getInflater().inflate(R.layout.ad_pregnancy_home_topic_list_item, parent, false)
				:type == topicVideoType?
						requestConfig.getInflater()==null?LayoutInflater.from(context).inflate(R.layout.ad_pregnancy_home_topic_list_video_item, parent, false):requestConfig.getInflater().inflate(R.layout.ad_pregnancy_home_topic_list_video_item, parent, false)
						:requestConfig.getInflater()==null?LayoutInflater.from(context).inflate(R.layout.ad_pregnancy_home_list_item, parent, false):requestConfig.getInflater().inflate(R.layout.ad_pregnancy_home_list_item, parent, false);
		ViewHolder viewHolder = new ViewHolder(convertView, type);
		return viewHolder;
	}
	
	@Override
	public void bindViewHolder(RecyclerView.ViewHolder holder, final CRDataModel model, final int position) {
		final ViewHolder viewHolder = (ViewHolder) holder;
		// The type is recomputed from the model rather than read from the holder, so both must
		// agree or the needed holder fields may be null.
		int type  = getContentType(model);
		if(type == topicType){
			// Topic callbacks ignore the reported position and flag the bound position captured
			// here.
			model.bindPregnancyImageItem(context,requestConfig,viewHolder,new OnCRRemoveListener() {
				@Override
				public void onCRRemove(int removedPosition) {
					if(adapter !=null)
						adapter.setItemFlag(position);
				}
			},itemWidth,imageHeight,paddingHorizontal);
		}else if(type == topicVideoType){
			model.bindPregnancyVideoItem(context,requestConfig,viewHolder,new OnCRRemoveListener() {
				@Override
				public void onCRRemove(int removedPosition) {
					if(adapter !=null)
						adapter.setItemFlag(position);
				}
			},adapter.getLeadingAdCount()-1,itemWidth,imageHeight,paddingHorizontal,videoHeight,listHeight,paddingTotal);
		}else{
			// The tips callback instead flags the position the listener reports, and this bind
			// gets the full screen width rather than itemWidth.
			model.bindPregnancyTipsItem(context,requestConfig,viewHolder,new OnCRRemoveListener() {
				@Override
				public void onCRRemove(int position) {
					if(adapter !=null)
						adapter.setItemFlag(position);
				}
			},screenWidth);
		}
	}
	
	/**
	 * 包含各种CRView;
	 */
	public class ViewHolder extends RecyclerView.ViewHolder{
		
		public JCVideoView videoView;
		
		/** 共有部分*/
		public View container,divider;
		public LinearLayout contentContainer;
		public LoaderImageView imageView,avatarImage,recommendIcon,smallImage,iconImage;
		public TextView contentText,nameText,imageAdLabel,titleText;
		public ImageView closeButton,imageCloseButton;
		public MeasureGridView imageGrid;
		
		public TextView adLabel;
		public RelativeLayout titleLayout ;
		public LinearLayout imageAdLabelLayout,contentOneLayout;
		public RelativeLayout contentTwoLayout;
		
		public View contentLayout;
		
		public ViewHolder(View holder,int type) {
			super(holder);
			container = holder.findViewById(R.id.rl_container);
			closeButton = (ImageView) holder.findViewById(R.id.iv_title_close);
			imageView = (LoaderImageView)holder.findViewById(R.id.iv_image);
			contentText = (TextView) holder.findViewById(R.id.tv_content);
			adLabel = (TextView) holder.findViewById(R.id.tv_tuiguang);
			divider = holder.findViewById(R.id.divider);
			// Tips rows use the title views. Topic rows use the avatar and content views, plus the
			// grid and small image for image topics or the video view for video topics; unset
			// fields stay null.
			if(type!=titleType){
				avatarImage = (LoaderImageView)holder.findViewById(R.id.iv_avatar);
				recommendIcon = (LoaderImageView)holder.findViewById(R.id.iv_icon_recommand);
				nameText = (TextView) holder.findViewById(R.id.tv_name);
				contentLayout = holder.findViewById(R.id.ll_content);
				if(type!=topicVideoType){
					contentContainer = (LinearLayout) holder.findViewById(R.id.ll_content_container);
					imageGrid = (MeasureGridView) holder.findViewById(R.id.gvImage);
					smallImage = (LoaderImageView) holder.findViewById(R.id.iv_image_small);
				}else{
					videoView = (JCVideoView) holder.findViewById(R.id.v_videocontainder);	
				}
			}else{
				titleLayout = (RelativeLayout) holder.findViewById(R.id.rl_title);
				titleText = (TextView) holder.findViewById(R.id.tv_title);
				imageAdLabel = (TextView) holder.findViewById(R.id.tv_image_tuiguang);
				imageAdLabelLayout = (LinearLayout) holder.findViewById(R.id.ll_image_tuiguang);
				contentOneLayout = (LinearLayout) holder.findViewById(R.id.ll_content_one);
				iconImage = (LoaderImageView) holder.findViewById(R.id.iv_icon);
				contentTwoLayout = (RelativeLayout) holder.findViewById(R.id.rl_content_two);
				imageCloseButton = (ImageView) holder.findViewById(R.id.iv_close_image);
			}
			
		}
		
	}
	
}
