/*
 * Share dialog for a topic detail page that adds a row of topic actions to the share targets. The
 * ShareListDialog base gets the share info and listener, and createShareTypes picks the targets.
 * The constructor then fills the inherited bottom row with one icon-and-label view per
 * TopicDetailAction. Tapping an action calls the TopicActionChooseListener and closes the dialog.
 */
package com.velmefen.seeyou.ui.activity.community.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailAction;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.ui.ShareListDialog;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class TopicDetailShareDialog extends ShareListDialog {
    private List<TopicDetailAction> actions;
    TopicActionChooseListener actionListener;

    public TopicDetailShareDialog(Activity activity, List<TopicDetailAction> actions,
                                  BaseShareInfo shareInfo, ShareTypeChoseListener listener,TopicActionChooseListener actionListener) {
        super(activity, shareInfo, listener);
        this.actions = actions;
        this.actionListener = actionListener;
        addActionViews();
    }


    @Override
    protected ShareType[] createShareTypes() {
        ShareType[] shareTypes;
        // An app id of "1" from BeanManager's util saver adds SHARE_TALK as a sixth target. Every
        // other id gets the same first five.
        if ("1".equals(BeanManager.getUtilSaver().getPlatFormAppId())) {
            shareTypes = new ShareType[]{ShareType.WX_CIRCLES, ShareType.WX_FRIENDS, ShareType.QQ_FRIENDS, ShareType.QQ_ZONE, ShareType.SINA, ShareType.SHARE_TALK};
        } else {
            shareTypes = new ShareType[]{ShareType.WX_CIRCLES, ShareType.WX_FRIENDS, ShareType.QQ_FRIENDS, ShareType.QQ_ZONE, ShareType.SINA};
        }
        return shareTypes;
    }

    private void addActionViews() {
        // The scroll row and divider are shown even when actions is null, which leaves the row
        // empty.
        bottomScrollView.setVisibility(View.VISIBLE);
        shareDivider.setVisibility(View.VISIBLE);
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                final TopicDetailAction action = actions.get(i);
                // Each view is inflated without a parent and sized by the params below, with a 10
                // dp right margin converted to pixels for the device.
                View view = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_share_text_view, null);
                ImageView shareImgage = (ImageView) view.findViewById(R.id.ivShare);
                SkinManager.getInstance().setDrawable((View) shareImgage, action.getIconId());
                TextView shareText = (TextView) view.findViewById(R.id.tvShare);
                SkinManager.getInstance().setTextColor(shareText, R.color.black_b);
                shareText.setText(action.getTitleId());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DeviceUtils.dp2px(activity, 10.0F);
                bottomShareLayout.addView(view, params);
                // actionListener may be null, and the dialog is dismissed after the callback
                // either way. action is final for each iteration, so each view reports its own
                // action.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != actionListener) {
                            actionListener.onActionChosen(action);
                        }
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * 帖子操作列表中的选项被选中时调用接口
     */
    public interface TopicActionChooseListener {
        void onActionChosen(TopicDetailAction action);
    }
}
