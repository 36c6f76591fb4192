/*
 * A ButterKnife view binder for TimeAxisFragment. bind looks up each of nine views by resource id
 * in source through the Finder's required lookup and casts each one into the matching fragment
 * field. unbind sets those same nine fields back to null, so the fragment stops holding the views
 * once the layout goes away.
 */
package com.velmefen.baby.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.velmefen.baby.R;

public class TimeAxisFragment$$ViewBinder<T extends TimeAxisFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View local is reused for every lookup. The quoted field name goes into any error, so a
    // missing required view can be traced to the field that needed it.
    View view;
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loadingView, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.pull_list_view, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = finder.castView(view, R.id.pull_list_view, "field 'pullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.up_photo_button, "field 'up_photo_button'");
    target.up_photo_button = finder.castView(view, R.id.up_photo_button, "field 'up_photo_button'");
    // Layout ids and field names differ in places: R.id.empty_rly fills emptyView,
    // R.id.uploadProgress fills upload_bar, and R.id.pull_list_view fills pullToRefreshListView.
    view = finder.findRequiredView(source, R.id.empty_rly, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_rly, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.upload_rly, "field 'upload_rly'");
    target.upload_rly = finder.castView(view, R.id.upload_rly, "field 'upload_rly'");
    view = finder.findRequiredView(source, R.id.uploadProgress, "field 'upload_bar'");
    target.upload_bar = finder.castView(view, R.id.uploadProgress, "field 'upload_bar'");
    view = finder.findRequiredView(source, R.id.upload_tips, "field 'upload_tips'");
    target.upload_tips = finder.castView(view, R.id.upload_tips, "field 'upload_tips'");
    view = finder.findRequiredView(source, R.id.photo_guide, "field 'photo_guide'");
    target.photo_guide = finder.castView(view, R.id.photo_guide, "field 'photo_guide'");
    view = finder.findRequiredView(source, R.id.rl_base, "field 'rl_base'");
    target.rl_base = finder.castView(view, R.id.rl_base, "field 'rl_base'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind sets. If it runs without a prior bind, it only writes nulls.
    target.loadingView = null;
    target.pullToRefreshListView = null;
    target.up_photo_button = null;
    target.emptyView = null;
    target.upload_rly = null;
    target.upload_bar = null;
    target.upload_tips = null;
    target.photo_guide = null;
    target.rl_base = null;
  }
}
