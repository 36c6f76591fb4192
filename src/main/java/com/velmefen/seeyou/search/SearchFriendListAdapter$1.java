/*
 * Click listener for one search result item, holding the adapter, that item's model and its view
 * holder as given at construction.
 */
package com.velmefen.seeyou.search;

import android.view.View;

import com.velmefen.seeyou.ui.activity.community.search.model.SearchFriendModel;

class SearchFriendListAdapter$1 implements View.OnClickListener {
    final SearchFriendListAdapter adapter;
    final SearchFriendModel model;
    final SearchFriendListAdapter.ViewHolder holder;

    SearchFriendListAdapter$1(SearchFriendListAdapter adapter, SearchFriendModel model, SearchFriendListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
    }

    /**
     * The click reaches adapter.handleItemClick only when SearchController's checkLogin returns
     * true; it is given the login_if_youwant_something string and an empty string.
     */
    @Override
    public void onClick(View view) {
        // 需要登录后才能继续操作
        if (SearchController.getInstance(adapter.context)
                .checkLogin(adapter.context.getApplicationContext(), adapter.context.getResources().getString(R.string.login_if_youwant_something), "")) {
            adapter.handleItemClick(model, holder);
        }
    }
}
