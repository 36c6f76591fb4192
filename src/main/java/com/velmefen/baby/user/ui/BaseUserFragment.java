/*
 * Template for user fragments: once the host activity is created, it calls initViews, loadData and
 * initListeners in that order, so views exist before data loads.
 */
package com.velmefen.baby.user.ui;

import android.os.Bundle;

import com.velmefen.baby.common.ui.BabyFragment;

public abstract class BaseUserFragment extends BabyFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadData();
		initListeners();
	}

	protected abstract void initViews();

	protected abstract void loadData();

	protected abstract void initListeners();
}
