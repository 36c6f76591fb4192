/*
 * Wires ForceWechatReloginActivity's views during ButterKnife.bind. It stores the relogin TextView
 * in mTvForceWechatRelogin and attaches the two click handlers. unbind clears only that field and
 * leaves the listeners in place.
 */
package com.velmefen.baby;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ForceWechatReloginActivity$$ViewBinder<T extends ForceWechatReloginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with the given description if the id is absent from the layout.
    View view = (View)finder.findRequiredView(source, R.id.tv_force_wechat_relogin, "field 'mTvForceWechatRelogin' and method 'relogin'");
    target.mTvForceWechatRelogin = (TextView)finder.castView(view, R.id.tv_force_wechat_relogin, "field 'mTvForceWechatRelogin'");
    view.setOnClickListener(new ForceWechatReloginActivity$$ViewBinder$1(this, target));
    ((View)finder.findRequiredView(source, R.id.tv_switch_account, "method 'switchAccount'")).setOnClickListener(new ForceWechatReloginActivity$$ViewBinder$2(this, target));
  }

  @Override
  public void unbind(T target) {
    target.mTvForceWechatRelogin = null;
  }
}
