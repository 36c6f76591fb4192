/*
 * Binds each praise record in the list it is given to a recycled row view, using a holder stored
 * in the view's tag so each row looks up its children only once. For each row it loads the liker's
 * round avatar, which opens that user's page when tapped. It then shows the name and formatted
 * time, and a description that depends on whether the praise is on a review that has text or on a
 * topic. Last it sets the topic thumbnail, or a default picture, and the topic title.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.model.MyPraiseModel;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.widgets.emoji.EmojiConversionUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * Holds the caller's list object itself rather than a copy, so the owner changes that list and
 * then calls notifyDataSetChanged to refresh the rows.
 */
public class MyPraiseAdapter extends BaseAdapter {

	/**
	 * Pixel sizes for the avatar and the topic thumbnail, converted once in the constructor from
	 * 50 and 64 with DeviceUtils.dp2px and reused on every bind.
	 */
	private int avatarSize;
	private int imageSize;
	private List<MyPraiseModel> praiseList;
	Context context;
	
	public MyPraiseAdapter(Context context, List<MyPraiseModel> praiseList) {
		super();
		this.context = context;
		this.praiseList = praiseList;
		avatarSize = DeviceUtils.dp2px(this.context, 50);
		imageSize = DeviceUtils.dp2px(this.context, 64);		
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of throwing here.
		return praiseList == null ? 0 : praiseList.size();
	}

	@Override
	public Object getItem(int position) {
		return praiseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list is reloaded or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and builds a holder only when there is no recycled view; a recycled view brings
		// its holder back through getTag.
		if (convertView == null) {
			convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_my_praise, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyPraiseModel data = praiseList.get(position);
		// Final copies so the click listener below can capture this row's data and context.
		final Context con = context;
		
		//用户头像
		ImageLoadParams headParams = new ImageLoadParams();
		headParams.height = avatarSize;
		headParams.width = avatarSize;
		headParams.defaultholder = R.drawable.apk_mine_photo;
		headParams.round = true;
		// Tags the load with the context's hash code, grouping every image request from this
		// adapter under the owning context.
		headParams.tag = context.hashCode();
		ImageLoader.getInstance().loadImageToViewWithParams(context,viewHolder.avatarView, data.avatar, headParams, null);
		// A new listener is set on every bind so that a recycled row opens the user of its current
		// item, not the one it showed before.
		viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommunityEventDispatcher.getInstance().jumpToPersonActivity(con, data.user_id, 0, "点赞消息列表", null);
			}
		});

		viewHolder.nameView.setText(data.user_screen_name);
		viewHolder.timeView.setText(CalendarUtil.formatTime(data.created_at));
		
		
		//是否有评论
		if (data.review_id > 0 && !StringUtils.isNull(data.content)) {
			viewHolder.descView.setText(R.string.praise_your_review);
			viewHolder.contentView.setVisibility(View.VISIBLE);
			viewHolder.contentView.setText(EmojiConversionUtil.getInstance().convertEmojiText(context.getApplicationContext(), data.content));
			// The review style gives the reference block the colour background and the title a
			// white one, the reverse of the topic branch.
			SkinManager.getInstance().setDrawableBackground(viewHolder.referenceLayout, R.color.black_h);
			SkinManager.getInstance().setDrawableBackground((View) viewHolder.titleView, R.drawable.apk_all_white);
			// Every property set in one branch is reset in the other (text, visibility,
			// backgrounds, padding), because a recycled row may carry the other style.
			viewHolder.referenceLayout.setPadding(0,0,0,DeviceUtils.dp2px(context, 15));
		} else {
			viewHolder.descView.setText(R.string.praise_your_topic);
            viewHolder.contentView.setVisibility(View.GONE);
			//白色的背景
			SkinManager.getInstance().setDrawableBackground(viewHolder.referenceLayout, R.drawable.apk_all_white);
			SkinManager.getInstance().setDrawableBackground((View) viewHolder.titleView, R.color.black_h);
			viewHolder.referenceLayout.setPadding(0, 0, 0, 0);
		}
		
		// With no image, clears any earlier drawable and shows the default picture as the
		// background, so a recycled row does not keep an old thumbnail.
		if (StringUtils.isNull(data.images)) {
			//无图片，显示默认的默认图片
			viewHolder.topicImage.setImageDrawable(null);
			viewHolder.topicImage.setBackgroundResource(R.drawable.apk_im_tata_good_topic);
		}else{
			//有图片，显示图片
			viewHolder.topicImage.setBackgroundResource(0);
			ImageLoadParams options = new ImageLoadParams();
			options.height = imageSize;
			options.width = imageSize;
			options.defaultholder = R.color.black_f;
			// Shows a colour placeholder while loading and the same default picture used for the
			// no-image case if the load fails.
			options.failholder = R.drawable.apk_im_tata_good_topic;
			options.tag = context.hashCode();
			ImageLoader.getInstance().loadImageToViewWithParams(context,viewHolder.topicImage, data.images, options, null);
		}
		viewHolder.titleView.setText(data.title);
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views, looked up by id once per inflated row.
	 */
	private class ViewHolder {
		LoaderImageView avatarView; // 用户头像
		TextView nameView; // 用户昵称
		TextView timeView; // 赞的时间
		TextView descView; // 描述：已赞你的话题/已赞你的评论
		RelativeLayout referenceLayout; // 评论
		TextView contentView; // 评论内容
		LoaderImageView topicImage; // 话题缩略图
		TextView titleView; // 话题标题
		
		ViewHolder(View convertView) {
			avatarView = (LoaderImageView) convertView.findViewById(R.id.iv_user_avatar);
			nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
			timeView = (TextView) convertView.findViewById(R.id.tv_time);
			descView = (TextView) convertView.findViewById(R.id.tv_praise_desc);
			referenceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_reference);
			contentView = (TextView) convertView.findViewById(R.id.tv_review_content);
			topicImage = (LoaderImageView) convertView.findViewById(R.id.iv_topic_image);
			titleView = (TextView) convertView.findViewById(R.id.tv_topic_title);
		}
	}
}
