/*
 * A share dialog used to send invitations through three channels: WeChat friends, QQ friends and
 * SMS. It fills the base dialog's top row with one equal-width item per share type under a
 * two-part styled title. A click logs a statistics event, lets the chooser listener replace the
 * share info, and then either shares and dismisses, or shows a toast when no content remains.
 */
package com.velmefen.baby.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.controller.ShareListController;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.ui.ShareListDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;

public class SendInvitationDialog extends ShareListDialog {
  public SendInvitationDialog(Activity activity, BaseShareInfo baseShareInfo, ShareTypeChoseListener shareTypeChoseListener) {
      super(activity, baseShareInfo, shareTypeChoseListener);
  }

  @Override
  protected ShareType[] createShareTypes() {
      // Slots are filled out of order, so the array reads WeChat, QQ, SMS. The setters change the
      // shared ShareType constants, and those values stay until another caller sets them again.
      ShareType[] shareTypeArr = new ShareType[3];
      ShareType shareType = ShareType.SMS;
      shareType.setIconId(R.drawable.apk_more_message);
      shareType.setTitleId(R.string.invite_sms);
      shareTypeArr[2] = shareType;
      shareType = ShareType.WX_FRIENDS;
      shareType.setIconId(R.drawable.apk_share_weixin);
      shareType.setTitleId(R.string.invite_weixin);
      shareTypeArr[0] = shareType;
      shareType = ShareType.QQ_FRIENDS;
      shareType.setIconId(R.drawable.apk_more_qq);
      shareType.setTitleId(R.string.invite_qq);
      shareTypeArr[1] = shareType;
      return shareTypeArr;
  }

  @Override
  protected void addShareItems() {
      // Adds 20dp of space above the item row and 40dp below it, converted to pixels for this
      // screen.
      this.topScrollView.setPadding(0, DeviceUtils.dip2px(this.activity, 20.0f), 0, DeviceUtils.dip2px(this.activity, 40.0f));
      String wayText = this.activity.getResources().getString(R.string.invite_dialog_way);
      // The title is two strings joined by a blank line. Span ranges are measured with
      // wayText.length(), so the "\n\n" and the hint both fall into the second styled range.
      String title = wayText + "\n\n" + this.activity.getResources().getString(R.string.invite_dialog_hint);
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
      // First part: black at 16sp. Everything after it: gray at 14sp.
      spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, wayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableStringBuilder.setSpan(new AbsoluteSizeSpan(spToPx(this.activity, 16)), 0, wayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableStringBuilder.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(R.color.xiyou_gray)), wayText.length(), title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableStringBuilder.setSpan(new AbsoluteSizeSpan(spToPx(this.activity, 14)), wayText.length(), title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      this.titleView.setText(spannableStringBuilder);
      // The spans cover every character of the title, so their colours show instead of this base
      // colour.
      this.titleView.setTextColor(this.activity.getResources().getColor(R.color.red_b));
      ((RelativeLayout.LayoutParams) this.titleView.getLayoutParams()).leftMargin = DeviceUtils.dip2px(this.activity, 15.0f);
      this.titleView.requestLayout();
      if (this.defaultShareTypes.length > 0) {
          // The screen width is split evenly among the items; for example, a 1080px screen with 3
          // types gives 360px each.
          int itemWidth = (DeviceUtils.getScreenWidth(this.activity) / this.defaultShareTypes.length);
          this.topScrollView.setVisibility(View.VISIBLE);
          for (final ShareType itemShareType : this.defaultShareTypes) {
              // The item is inflated without a parent, so it has no layout params until addView
              // attaches it. For that reason the width is set only after addView.
              View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_invite_family_dialog_item, null);
              ((ImageView) itemView.findViewById(R.id.ivShare)).setBackgroundResource(itemShareType.getIconId());
              ((TextView) itemView.findViewById(R.id.tvShare)).setText(itemShareType.getTitleId());
              // The tag carries the share type so the click handler can read it back from the
              // view.
              itemView.setTag(itemShareType);
              this.topShareLayout.addView(itemView);
              ((LinearLayout.LayoutParams) itemView.getLayoutParams()).width = itemWidth;
              itemView.requestLayout();
              itemView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      ShareType shareType = (ShareType) v.getTag();
                      if (shareType == ShareType.SMS) {
                          TongJi.onEvent("yqfs-dx");
                      } else if (shareType == ShareType.WX_FRIENDS) {
                          TongJi.onEvent("yqfs-wx");
                      } else if (shareType == ShareType.QQ_FRIENDS) {
                          TongJi.onEvent("yqfs-qq");
                      }
                      // The listener may return a different share info, or null, and the result
                      // replaces the field for later clicks as well.
                      if (typeChoseListener != null) {
                          shareInfo = typeChoseListener.onChoose(itemShareType, shareInfo);
                      }
                      // With no share info, a toast is shown and the dialog stays open; otherwise
                      // the share starts and the dialog closes.
                      if (shareInfo == null) {
                          ToastUtils.showToast(activity, R.string.share_content_empty);
                      } else {
                          ShareListController.doShare(activity, shareType, shareInfo);
                          dismiss();
                      }
                  }
              });
          }
          // Returning here keeps the row visible; only an empty type list reaches the hide below.
          return;
      }
      this.topScrollView.setVisibility(View.GONE);
  }

  /**
   * Rounds to the nearest pixel: with scaledDensity 2.75, 14sp gives 38.5 + 0.5, which becomes
   * 39px.
   */
  public static int spToPx(Context context, int sp) {
      return (int) ((((float) sp) * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
  }

  @Override
  protected void updateExtraArea() {
      // Keeps the base extra-area setup and then forces the cancel button visible.
      super.updateExtraArea();
      findViewById(R.id.dialog_share_cancel).setVisibility(View.VISIBLE);
  }
}
