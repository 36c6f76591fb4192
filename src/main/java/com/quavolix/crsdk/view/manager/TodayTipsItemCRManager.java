/*
 * Shows today's-tips CR items in a ListView-style feed with a single layout. getItemViewType turns
 * loaded models and those isValid rejects into an empty placeholder view; every other model gets
 * tipsType. getView inflates or recycles that row, keeps its views in a ViewHolder stored in the
 * row's tag, and fills it through CRDataModel.bindTodayTipsItem, whose remove callback marks the
 * reported position ready on the adapter.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * 今天tips
 */
public class TodayTipsItemCRManager extends BaseViewManager {
	
	private final int tipsType = maxViewTypes+1;
	
	public TodayTipsItemCRManager(Context context,
	                              CRRequestConfig requestConfig,
	                              FeedsAdapter adapter) {
		super(context, requestConfig, adapter);
	}
	
	@Override
	public boolean isValid(CRDataModel model) {
		// True marks an item to filter out, so only a present type-one source gets shown.
		return StringUtil.isNull(model.getModel().source)
				||(!CRSource.isTypeOne(model.getModel()));
	}
	
	@Override
	public int getViewTypeCount2() {
		// The placeholder and tipsType, on top of extraViewTypes.
		return extraViewTypes+2;
	}
	
	@Override
	public int getItemViewType(CRDataModel model) {
		if(model.loaded){
			/*数据比较旧,数据已被显示过*/
			return maxViewTypes;
		}
		if(isValid(model)){
			/*无效数据*/
			return maxViewTypes;
		}
		else{/*有效数据*/
			return tipsType;
		}
	}
	
	@Override
	public View getView(final int position, final CRDataModel model, View convertView, ViewGroup parent) {
		int type = getItemViewType(model);
		if(convertView == null){
			// Recycled rows reuse the holder from their tag without a type check; placeholder rows
			// get a holder whose fields stay null.
			holder=new ViewHolder();
			if(type == maxViewTypes){/*无效内容或过滤*/
				convertView = new View(context);/*返回一个空view*/
			}else{
				if(requestConfig.getInflater()==null)
					convertView = ViewFactory.getInstance(context).getLayoutInflater(context).inflate(R.layout.ad_todaytips_item, null);
				else
					convertView = requestConfig.getInflater().inflate(R.layout.ad_todaytips_item, null);
				holder.bindViews(convertView,type);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The placeholder is never bound, so its null holder fields are never read.
		if(type != maxViewTypes){/*无效内容或过滤，不会bind数据*/
			/*统一bind数据*/
			model.bindTodayTipsItem(context,requestConfig,holder,convertView,parent,new OnCRRemoveListener() {
				@Override
				public void onCRRemove(int position) {
					if(adapter !=null)
						adapter.markItemReady(position);
				}
			});
		}
		return convertView;
	}
	
	private ViewHolder holder;
	@Override
	public void onRefresh() {
		super.onRefresh();
	}
	
	/**
	 * 包含各种CRView;
	 *
	 */
	public class ViewHolder{
		public LoaderImageView imageView;
		public ImageView closeButton;
		public TextView titleText,adLabel,contentText,imageDesc;
		public View divider;
		public RelativeLayout rootLayout;
		/**
		 * 参数view是总布局，titleType是控件的类型
		 * @param view
		 * @param titleType
		 */
		private void bindViews(View view,int titleType) {
			// titleType is not read; every id is looked up in the single tips layout.
			titleText = (TextView) view.findViewById(R.id.tv_title);
			contentText = (TextView) view.findViewById(R.id.tv_content);
			imageDesc =  (TextView) view.findViewById(R.id.tv_image_des);
			this.imageView = (LoaderImageView) view.findViewById(R.id.iv_image);
			adLabel  = (TextView) view.findViewById(R.id.tv_tuiguang);
			closeButton = (ImageView) view.findViewById(R.id.iv_close);
			rootLayout =  (RelativeLayout) view.findViewById(R.id.rl_container);
			divider =   view.findViewById(R.id.view_divider);
		}
		
	}
}
