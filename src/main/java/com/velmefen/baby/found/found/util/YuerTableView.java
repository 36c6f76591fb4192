/*
 * Builds a grid of entry tiles on BaseTableLayoutHelper. fillAutoColumns sets three columns before
 * filling, and createItemView inflates each tile with its icon, title and red dot. Red-dot state
 * lives in FileStoreProxy: hasRedPoint decides whether a dot shows, and markRead records that an
 * entry was seen. hideDotAndMarkRead does both steps after a click reported through
 * onItemClickListener.
 */
package com.velmefen.baby.found.found.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velmefen.baby.common.utils.ClickUtil;
import com.velmefen.baby.common.widget.BaseTableLayoutHelper;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.data.YuerTabDO;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class YuerTableView extends BaseTableLayoutHelper<YuerTabDO> {
	
	/**
	 * The stored read marker for an item is keyed by this prefix followed by the item id.
	 */
	private final String redPointKeyPrefix = "key_yuer_redpoint";
	private final int columnCount = 3;
	int iconSize;
	onItemClickListener listener;
	
	public YuerTableView(Context context, TableLayout table,int columns, onItemClickListener listener) {
		super(context,table, columns);
		iconSize = DeviceUtils.dip2px(context,60f);
		this.listener = listener;
	}

	@Override
	public void fillAutoColumns(List<YuerTabDO> dataList, int itemWidthPadding,
			int itemHeightPaddingNonsupport) {
		if (dataList != null) {
			// Always three columns, whatever count was passed to the constructor.
			setColumns(columnCount);
			fillStretched(dataList, itemWidthPadding, itemHeightPaddingNonsupport);
		}
	}
	
	
	@Override
	public View createItemView(int viewType, final YuerTabDO t,final int columnLocator,
			int rowLocator) {
		View v = View.inflate(context, R.layout.layout_yuer_tab_item, null);

		LoaderImageView imageView = (LoaderImageView) v.findViewById(R.id.icon);
		final ImageView dotView = (ImageView) v.findViewById(R.id.dot_tv);
		TextView tvTitle = (TextView) v.findViewById(R.id.title_tv);
		tvTitle.setText(t.getName());
		
		if(hasRedPoint(t)){
			dotView.setVisibility(View.VISIBLE);
		}else{
			dotView.setVisibility(View.GONE);
		}
		
		final ImageLoadParams params = new ImageLoadParams();
		params.scaleType = ImageView.ScaleType.CENTER_CROP;
		params.bgholder = R.color.trans_color;
		params.defaultholder = params.failholder = R.drawable.apk_default_circle;
		params.width = iconSize;
		params.height = iconSize;
		ImageLoader.getInstance().loadImageToViewWithParams(context.getApplicationContext(), imageView, t.getIcon(), params, null);
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isQuickClickHalfSecond()){
					if(listener!=null)
						listener.onItemClick(YuerTableView.this,t, dotView);
				}
			}
		});

		return v;
	}
	
	@Override
	public View createEmptyView(int columnLocator, int rowLocator) {
		// No view is supplied for cells that have no data.
		return null;
	}

	/**
	 * Hides the dot at once, then stores the read state so hasRedPoint returns false when the tile
	 * is built again.
	 */
	public void hideDotAndMarkRead(YuerTabDO t, View redPointView){
		redPointView.setVisibility(View.GONE);
		markRead(t);
	}
	
	public void markRead(final YuerTabDO t){
		// Items with url_type 101 share one boolean flag instead of a per-item stored value.
		if(t.getUrl_type() == 101){
			FileStoreProxy.saveBoolean("is_enter_today_baby", true);
		}else{
			FileStoreProxy.saveLong(redPointKeyPrefix+t.getId(), t.getRed_point());
		}
		
	}
	
	public boolean hasRedPoint(final YuerTabDO t){
		long old = FileStoreProxy.getLong(redPointKeyPrefix+t.getId() , 0L);
		// For url_type 101 the dot shows only when the flag is stored as false; it defaults to
		// true, so the dot stays hidden until false is saved.
		if(t.getUrl_type() == 101){
			if(FileStoreProxy.getBoolean("is_enter_today_baby", true)){
				return false;
			}else{
				return  true;
			}
		}else{
			// Other items show a dot when red_point is nonzero and differs from the stored value.
			// With red_point 5 and nothing stored (0) the dot shows; after markRead stores 5 it
			// hides; a new red_point of 6 shows it again.
			if(t.getRed_point()==0 || old==t.getRed_point()){
				return false;
			}else{
				return true;
			}
		}
		
	}

	
	/**
	 * The handler receives the helper, the clicked item and its dot view, so it can pass them to
	 * hideDotAndMarkRead.
	 */
	public interface onItemClickListener {
		public void onItemClick(YuerTableView yuerTableView,YuerTabDO yuerTabDo,View dot);
	}

}
