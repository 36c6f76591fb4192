/*
 * Connects SimpleTimeAxisActivity's four view fields to views in its layout and clears them again.
 * bind looks up each view by resource id as required and casts it to the field's type; unbind sets
 * every field back to null so the activity no longer holds the views.
 */
package com.velmefen.baby.ui.main.timeaxis.simple;

import butterknife.ButterKnife;

import com.velmefen.baby.R;

public class SimpleTimeAxisActivity$$ViewBinder<T extends SimpleTimeAxisActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // The quoted field name is used only in the error raised when the id is missing or the cast
      // fails.
      target.loadingView = finder.castView(finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'"), R.id.loadingView, "field 'loadingView'");

      target.pullToRefreshListView =  finder.castView(finder.findRequiredView(source, R.id.pull_list_view, "field 'pullToRefreshListView'"), R.id.pull_list_view, "field 'pullToRefreshListView'");

      target.up_photo_button =  finder.castView(finder.findRequiredView(source, R.id.up_photo_button, "field 'up_photo_button'"), R.id.up_photo_button, "field 'up_photo_button'");

      target.emptyView =  finder.castView(finder.findRequiredView(source, R.id.empty_rly, "field 'emptyView'"), R.id.empty_rly, "field 'emptyView'");
  }

  @Override public void unbind(T target) {
      target.loadingView = null;
      target.pullToRefreshListView = null;
      target.up_photo_button = null;
      target.emptyView = null;
  }
}
