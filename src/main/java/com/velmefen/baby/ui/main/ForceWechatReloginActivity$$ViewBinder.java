/*
 * Binds the views of ForceWechatReloginActivity: it stores the relogin text view in
 * mTvForceWechatRelogin and routes that view's clicks to relogin, and routes the switch-account
 * view's clicks to switchAccount. findRequiredView fails when a view is absent from the layout.
 * unbind clears only the stored field, and the listeners stay on the views.
 */
package com.velmefen.baby.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velmefen.baby.R;

public class ForceWechatReloginActivity$$ViewBinder<T extends ForceWechatReloginActivity> implements ButterKnife.ViewBinder<T> {
    public ForceWechatReloginActivity$$ViewBinder() {
    }

    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View)finder.findRequiredView(source, R.id.tv_force_wechat_relogin, "field \'mTvForceWechatRelogin\' and method \'relogin\'");
        target.mTvForceWechatRelogin = (TextView)finder.castView(view, R.id.tv_force_wechat_relogin, "field \'mTvForceWechatRelogin\'");
        view.setOnClickListener(new ForceWechatReloginActivity$$ViewBinder$1(this, target));
        ((View)finder.findRequiredView(source, R.id.tv_switch_account, "method \'switchAccount\'"))
                .setOnClickListener(new ForceWechatReloginActivity$$ViewBinder$2(this, target));
    }

    public void unbind(T target) {
        target.mTvForceWechatRelogin = null;
    }
}
