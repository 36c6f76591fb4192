/*
 * A share dialog with a dark theme for timeline details: a five-column row of share targets, then
 * a table of detail items placed under it. The table is built in updateExtraArea, and setTableData
 * sizes its cells to the screen. A click listener may be given before or after the table exists,
 * because it is stored and also applied when the table is created.
 */
package com.velmefen.baby.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisDlgModel;
import com.velmefen.baby.ui.views.TimeAxisDetailTableView;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.ui.ShareListDialog;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class TimeAxisDetailDialog extends ShareListDialog {
    LinearLayout otherShareLayout;
    TimeAxisDetailTableView.onItemClickListener itemClickListener;

    View bottomView;
    TimeAxisDetailTableView tableView;
    boolean initialized = false;

    public TimeAxisDetailDialog(Activity activity, BaseShareInfo baseShareInfo,
                                ShareTypeChoseListener shareTypeChoseListener) {
        super(activity, baseShareInfo, shareTypeChoseListener);
    }

    /**
     * Stores the listener for a table not yet built and forwards it at once to a table that
     * already exists.
     */
    public void setOnItemClickListener(TimeAxisDetailTableView.onItemClickListener listener) {
        this.itemClickListener = listener;
        if (tableView != null) {
            tableView.setOnItemClickListener(this.itemClickListener);
        }
    }

    @Override
    protected void initDialogViews() {
        // Set before super.initDialogViews so the column count is in place during base setup.
        // applyTheme runs afterwards because it restyles views that must already be present.
        setColumnCount(5);
        initialized = initialized;
        super.initDialogViews();
        applyTheme();
    }

    @Override
    protected ShareType[] createShareTypes() {
        // Five types to match the five columns, in this order: WeChat moments, WeChat friends, QQ
        // friends, QQ zone, Sina. The setters change the shared constants, replacing any icon or
        // title set on them elsewhere.
        ShareType[] shareTypes = new ShareType[5];

        ShareType wxCircles = ShareType.WX_CIRCLES;
        wxCircles.setIconId(R.drawable.apk_share_circles);
        wxCircles.setTitleId(R.string.share_wx_circles);
        shareTypes[0] = wxCircles;
        ShareType wxFriends = ShareType.WX_FRIENDS;
        wxFriends.setIconId(R.drawable.apk_share_weixin);
        wxFriends.setTitleId(R.string.share_wx_friends);
        shareTypes[1] = wxFriends;


        ShareType qFriends = ShareType.QQ_FRIENDS;
        qFriends.setIconId(R.drawable.apk_share_qq);
        qFriends.setTitleId(R.string.share_qq_friends);
        shareTypes[2] = qFriends;

        ShareType qCircles = ShareType.QQ_ZONE;
        qCircles.setIconId(R.drawable.apk_share_qzone);
        qCircles.setTitleId(R.string.share_qq_zone);
        shareTypes[3] = qCircles;

        ShareType pengyouquan = ShareType.SINA;
        pengyouquan.setIconId(R.drawable.apk_share_sina);
        pengyouquan.setTitleId(R.string.share_sina);
        shareTypes[4] = pengyouquan;

        return shareTypes;
    }

    private void applyTheme() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_view);
        // Restyles the dialog in dark colours: the content background, the divider, a white title
        // and a white cancel button on a transparent background.
        relativeLayout.setBackgroundResource(R.color.p20_black);

        titleView.setTextColor(getContext().getResources().getColor(R.color.white_a));

        shareDivider.setBackgroundResource(R.color.p70_black_e);

        Button btn = (Button) findViewById(R.id.dialog_share_cancel);
        btn.setTextColor(getContext().getResources().getColor(R.color.white_a));
        btn.setBackgroundResource(R.color.trans_color);

    }

    @Override
    protected void updateExtraArea() {
        otherShareLayout = (LinearLayout) findViewById(R.id.ll_other_share);
        bottomScrollView.setVisibility(View.VISIBLE);
        shareDivider.setVisibility(View.VISIBLE);
        // With a parent given, inflate attaches the layout to otherShareLayout and returns that
        // parent. The table is therefore looked up inside otherShareLayout.
        bottomView = LayoutInflater.from(getContext()).inflate(R.layout.layout_timeaxis_detail_bottom_view, otherShareLayout);
        TableLayout table = (TableLayout) bottomView.findViewById(R.id.table);
        // A listener stored earlier through setOnItemClickListener is applied here.
        tableView = new TimeAxisDetailTableView(getContext(), table);
        if (itemClickListener != null) {
            tableView.setOnItemClickListener(itemClickListener);
        }


        Button cancelButton = (Button) this.findViewById(R.id.dialog_share_cancel);
        // The cancel button gets 15dp side margins and 15dp by 5dp padding. Reassigning its layout
        // params makes the new margins take effect.
        int shareMargin = DeviceUtils.dip2px(getContext(), 15); // 边距
        int shareVerticalPadding = DeviceUtils.dip2px(getContext(), 5); // 竖直方向padding

        RelativeLayout.LayoutParams shareParams = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
        shareParams.setMargins(shareMargin, 0, shareMargin, 0);
        cancelButton.setPadding(shareMargin, shareVerticalPadding, shareMargin, shareVerticalPadding);
        cancelButton.setLayoutParams(shareParams);

    }

    /**
     * Must run after updateExtraArea has created tableView. The row uses 5 columns, the same count
     * as setColumnCount(5).
     */
    public void setTableData(List<TimeAxisDlgModel> dlgList) {
        int windowWidth = DeviceUtils.getScreenWidth(getContext());
        int sideMargin = DeviceUtils.dip2px(getContext(), 20);
        int columnCount = 5;
        // Width = (screen − 20dp) / 5, height = width + 10dp; for example, at 1080px and density
        // 3: (1080 − 60) / 5 = 204px wide and 204 + 30 = 234px tall.
        int columnWidth = (windowWidth - sideMargin) / columnCount;
        int vPadding = DeviceUtils.dip2px(getContext(), 10);
        int columnHeigth = columnWidth + vPadding;
        tableView.setData(dlgList, columnWidth, columnHeigth);

    }

}
