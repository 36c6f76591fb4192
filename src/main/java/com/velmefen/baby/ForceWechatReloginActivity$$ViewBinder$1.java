/*
 * Click handler for the relogin text view. The debouncing base filters rapid repeated clicks, then
 * doClick calls relogin on the activity held in val$target.
 */
package com.velmefen.baby;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ForceWechatReloginActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final /* synthetic */ ForceWechatReloginActivity$$ViewBinder this$0;
  final /* synthetic */ ForceWechatReloginActivity val$target;

  ForceWechatReloginActivity$$ViewBinder$1(ForceWechatReloginActivity$$ViewBinder binder, ForceWechatReloginActivity target) {
    this.this$0 = binder;
    this.val$target = target;
  }

  @Override
  public void doClick(View view) {
    this.val$target.relogin();
  }
}
