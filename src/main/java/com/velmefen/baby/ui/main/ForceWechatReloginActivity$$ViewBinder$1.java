/*
 * Click listener for the relogin text view: DebouncingOnClickListener drops rapid repeat clicks
 * and calls doClick, which forwards to the activity's relogin.
 */
package com.velmefen.baby.ui.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ForceWechatReloginActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final ForceWechatReloginActivity$$ViewBinder binder;
  final ForceWechatReloginActivity activity;

  ForceWechatReloginActivity$$ViewBinder$1(ForceWechatReloginActivity$$ViewBinder binder, ForceWechatReloginActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  public void doClick(View view) {
    this.activity.relogin();
  }
}
