package com.velmefen.baby.found.found.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.ui.ShareListDialog;

/**
 * 带收藏的分享dialog.
 * 
 */
public class ShareAndCollectionDialog extends ShareListDialog {

	View shareView;
	ImageView shareIcon;
	TextView shareText;
	CollectButtonListener collectListener;
	boolean collected = false;

	@Override
	protected ShareType[] createShareTypes() {
		// ShareType.WX_FRIENDS and the others are shared static instances, so these setters also
		// change them for every other dialog that uses them, including ShareDialog.
		ShareType type1 = ShareType.WX_FRIENDS;
		type1.setIconId(R.drawable.apk_share_weixin);
		type1.setTitleId(R.string.share_wx_friends);
		ShareType type11 = ShareType.QQ_FRIENDS;
		type11.setIconId(R.drawable.apk_share_qq);
		type11.setTitleId(R.string.share_qq_friends);
		ShareType type2 = ShareType.WX_CIRCLES;
		type2.setIconId(R.drawable.apk_share_circles);
		type2.setTitleId(R.string.share_wx_circles);
		ShareType type22 = ShareType.QQ_ZONE;
		type22.setIconId(R.drawable.apk_share_qzone);
		type22.setTitleId(R.string.share_qq_zone);
        ShareType type3 = ShareType.SINA;
        type3.setIconId(R.drawable.apk_share_sina);
        type3.setTitleId(R.string.share_sina);
		ShareType types[] = { type1, type11,type2, type22 ,type3};
		return types;
	}

	public ShareAndCollectionDialog(Activity activity, boolean collected, BaseShareInfo shareInfo, ShareTypeChoseListener shareTypeChoseListener) {
		super(activity, shareInfo, shareTypeChoseListener);
		this.collected = collected;
		// Runs after super() returns, so shareIcon must already have been set by updateExtraArea() during the
		// superclass constructor; otherwise this throws a NullPointerException.
		setCollected(collected);
	}

	public void setCollectButtonListener(CollectButtonListener collectListener) {
		this.collectListener = collectListener;
	}

	@Override
	protected void updateExtraArea() {
		bottomScrollView.setVisibility(View.VISIBLE);
		shareDivider.setVisibility(View.VISIBLE);
		// With a non-null root, inflate attaches the item to bottomShareLayout and returns it,
		// so the lookups below search all of bottomShareLayout.
		shareView = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_item, bottomShareLayout);
		shareIcon = (ImageView) shareView.findViewById(R.id.ivShare);
		shareText = (TextView) shareView.findViewById(R.id.tvShare);
		shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != collectListener) {
					// The listener returns the state after the click; the icon and text are
					// redrawn only when that state differs.
					boolean click = collectListener.onCollectClick(collected);
					if (click != collected) {
						setCollected(click);
					}
				}
				// Closes on every tap, even when no listener is set.
				dismiss();
			}
		});

	}

	public interface CollectButtonListener {
		/**
		 * 收藏按钮点击
		 * 
		 * @param collected
		 *            true已收藏
		 * @return 点击后的收藏状态
		 */
		public boolean onCollectClick(boolean collected);
	}

	/**
	 * Needs updateExtraArea() to have run first; true shows the cancel-collect icon and text, false the
	 * add-collect ones.
	 */
	public void setCollected(boolean click) {
		if (click) {
			shareIcon.setBackgroundResource(R.drawable.apk_more_collect_up);
			shareText.setText(activity.getString(R.string.cacel_collect));
		} else {
			shareIcon.setBackgroundResource(R.drawable.apk_more_collect);
			shareText.setText(activity.getString(R.string.add_collect));
		}
	}

}
