/*
 * Shows entries as rows of a single column, each inflated from layout_found_yuer_item with a 40dp
 * icon, name, comment, red dot and separator. Dot visibility comes from the parent's hasRedPoint.
 * A click reaches the parent's listener together with this view and the row's dot view, so the
 * handler can hide the dot and record it as read.
 */
package com.velmefen.baby.found.found.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velmefen.baby.common.utils.ClickUtil;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.data.YuerTabDO;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 单列显示的育儿入口列表，每项带图标、名称、说明和红点
 */
public class YuerListTableView extends YuerTableView {
	
	private final int columnCount = 1;
	int iconSize2 = 0;
	
	public YuerListTableView(Context context, TableLayout table,onItemClickListener listener) {
		super(context,table, 1,listener);
		 // Pixel size for 40dp; the parent's 60dp iconSize is not used by these rows.
		 iconSize2 = DeviceUtils.dip2px(context,40f);
	}

	@Override
	public void fillAutoColumns(List<YuerTabDO> dataList, int itemWidthPadding,
			int itemHeightPaddingNonsupport) {
		if (dataList != null) {
			// An empty or single-item list sets 0 or 1 columns, and any longer list sets 1;
			// fillStretched then builds the rows.
			if (dataList.size()<=1) {
			    setColumns(dataList.size());
			}
			else {
			    setColumns(columnCount);
			}
			fillStretched(dataList, itemWidthPadding, itemHeightPaddingNonsupport);
		}
	}

	@Override
	public View createItemView(final int viewType, final YuerTabDO t,final int columnLocator,
			int rowLocator) {
		View v = View.inflate(context, R.layout.layout_found_yuer_item, null);
		RelativeLayout rlTodayBaby = (RelativeLayout)v.findViewById(R.id.rlTodayBaby);
		TextView tvTodayBaby = (TextView)v.findViewById(R.id.tvTodayBaby);
		final TextView tvTodayBabyDot = (TextView)v.findViewById(R.id.tvTodayBabyDot);
		TextView tvKnowLedge = (TextView)v.findViewById(R.id.tvKnowLedge);
		ImageView line = (ImageView)v.findViewById(R.id.line);
		LoaderImageView icon = (LoaderImageView)v.findViewById(R.id.icon);
		// Icon requests are sized to iconSize2 and use the circle drawable while loading and on
		// failure.
		final ImageLoadParams params = new ImageLoadParams();
		params.scaleType = ImageView.ScaleType.CENTER_CROP;
		params.bgholder = R.color.trans_color;
		params.defaultholder = params.failholder = R.drawable.apk_default_circle;
		params.width = iconSize2;
		params.height = iconSize2;
		ImageLoader.getInstance().loadImageToViewWithParams(context.getApplicationContext(), icon, t.getIcon(), params, null);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ClickUtil drops clicks that come within half a second of the previous one.
				if(!ClickUtil.isQuickClickHalfSecond()){
					if(listener!=null)
						listener.onItemClick(YuerListTableView.this,t, tvTodayBabyDot);
				}
			}
		});
		// An empty comment sets an explicit empty string, clearing any placeholder text from the
		// layout.
		if(StringUtils.isEmpty(t.getComment())){
			tvKnowLedge.setText("");
		}else{
			tvKnowLedge.setText(t.getComment());
		}
		tvTodayBaby.setText(t.getName());
		if(hasRedPoint(t)){
			tvTodayBabyDot.setVisibility(View.VISIBLE);
		}else{
			tvTodayBabyDot.setVisibility(View.GONE);
		}
		if(viewType == getItemCount()-1){
			//最后一项不显示分隔线
			line.setVisibility(View.INVISIBLE);
		}else{
			line.setVisibility(View.VISIBLE);
		}
		return v;
	}


}
