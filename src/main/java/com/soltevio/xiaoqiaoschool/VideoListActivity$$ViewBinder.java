/*
 * Connects a VideoListActivity to the views of its layout. bind looks up five views by ID with
 * findRequiredView, casts them through castView where the field's type is narrower than View, and
 * stores them in the activity's fields. unbind sets the same five fields back to null.
 */
package com.soltevio.xiaoqiaoschool;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class VideoListActivity$$ViewBinder<T extends VideoListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the text used in the error raised when the layout has no view with
    // this ID.
    view = finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.topbar_left, "field 'mTopBarLeft'");
    target.mTopBarLeft = view;
    view = finder.findRequiredView(source, R.id.tipMessage, "field 'mTipMessage'");
    target.mTipMessage = finder.castView(view, R.id.tipMessage, "field 'mTipMessage'");
  }

  @Override public void unbind(T target) {
    target.mEmptyView = null;
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mTopBarLeft = null;
    target.mTipMessage = null;
  }
}
