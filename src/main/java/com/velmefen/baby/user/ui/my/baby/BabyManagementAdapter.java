/*
 * Binds BabyInfoDO rows for the baby management screen in one of two modes. MODE_MY rows use the
 * edit_info label and open the user's baby information page. MODE_FOLLOW rows use the set label
 * and start BabyFollowActivity with the tapped baby. Each row shows the avatar, the nickname and
 * an age text derived from the birthday and the current time, and the last row hides its divider.
 */
package com.velmefen.baby.user.ui.my.baby;

import android.content.Intent;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * 宝宝管理列表适配器
 */
public class BabyManagementAdapter extends BaseAdapter {
	
	/**
	 * Held by reference and must be non-null, since getCount reads its size directly.
	 */
	private List<BabyInfoDO> babies;
	Context context;
	/**
	 * Either MODE_MY or MODE_FOLLOW; any other value gives the set label and rows that do nothing
	 * on click.
	 */
	int mode;
	
	public static final int MODE_MY = 1;
	public static final int MODE_FOLLOW = 2;
	
	BabyManagementAdapter(Context context,List<BabyInfoDO> babies,int mode) {
		this.context = context;
		this.babies = babies;
		this.mode = mode;
	}
	@Override
	public int getCount() {
		return babies.size();
	}
	@Override
	public Object getItem(int position) {
		return babies.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_baby_management, parent, false);
			holder = new ViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}

		final BabyInfoDO bido = babies.get(position);
		
		ImageLoadParams params = new ImageLoadParams();
		params.defaultholder = params.failholder=R.drawable.baby_default_headportrait;
		// Avatar target is 30 dp in pixels, for example 90 at a density of 3.0.
		params.width = params.height = (int) (DeviceUtils.getDensity(context)*30);
		ImageLoader.getInstance().loadImageToViewWithParams(context, holder.avatarView, bido.getAvatar(), params, null);
		holder.nameText.setText(bido.getNickname());
		holder.birthdayText.setText(formatBirthday(bido.getBirthday()));
		holder.setText.setText(mode==MODE_MY?R.string.edit_info:R.string.set);
		// With three babies, positions 0 and 1 show the divider and position 2 hides it.
		holder.dividerView.setVisibility(position==babies.size()-1?View.GONE:View.VISIBLE);
		
		// The listener is replaced on each bind and captures this position's baby, so recycled
		// rows open the right one.
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(mode){
				case MODE_MY:
					BabyUserJumpDispatcher.getInstance().openBabyInformation();
					break;
				case MODE_FOLLOW:
					// BabyFollowActivity reads this back with getSerializableExtra("baby");
					// BabyManagementActivity passes itself as the context, so a plain
					// startActivity call is enough.
					Intent intent = new Intent(context,BabyFollowActivity.class);
					intent.putExtra("baby", bido);
					context.startActivity(intent);
					break;
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * 根据生日和当前时间生成宝宝年龄的显示文本
	 */
	private String formatBirthday(String birthday) {
		// Parses the dash-separated birthday and formats the age against the current time, so the
		// text depends on the date at which the row is bound.
		BabyBronDayUtil formatter = BabyBronDayUtil.getInstance();
		return formatter.formatAge(BabyBronDayUtil.parseDashDate(birthday), BabyBronDayUtil.now());
	}
	
	/**
	 * Holds the row's child views, looked up once per inflated row.
	 */
	static class ViewHolder {
		private RelativeLayout rootLayout;
		private LoaderImageView avatarView;
		private TextView nameText;
		private TextView birthdayText;
		private TextView setText;
		private ImageView dividerView;
		
		public void bindViews(View view) {
			rootLayout = (RelativeLayout) view.findViewById(R.id.rl_baby);
			avatarView = (LoaderImageView) view.findViewById(R.id.iv_avatar);
			nameText = (TextView) view.findViewById(R.id.tv_name);
			birthdayText = (TextView) view.findViewById(R.id.tv_date);
			setText = (TextView) view.findViewById(R.id.tv_set);
			dividerView = (ImageView) view.findViewById(R.id.divider);
		}
	}
}
