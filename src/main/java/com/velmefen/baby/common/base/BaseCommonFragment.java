/*
 * Splits fragment setup into abstract steps: layoutId supplies getLayout and bindViews receives
 * the view given to initView. Once the activity is created, initData, initListeners and initState
 * run in that order, so data is loaded before listeners and state are set up.
 */
package com.velmefen.baby.common.base;

import android.os.Bundle;
import android.view.View;

import com.velmefen.baby.common.ui.BabyFragment;

public abstract class BaseCommonFragment extends BabyFragment{

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initListeners();
		initState();
	}

	@Override
	protected int getLayout() {
		return layoutId();
	}

	@Override
	protected void initView(View view) {
		bindViews(view);
	}
	
	protected abstract int layoutId();
	
	protected abstract void bindViews(View view);
	
	protected abstract void initData();
	
	protected abstract void initListeners();
	
	protected abstract void initState();
	
	
}
