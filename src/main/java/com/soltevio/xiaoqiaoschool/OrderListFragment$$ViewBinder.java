/*
 * Fills and clears the fragment's four view fields from its inflated layout: the tip text, the
 * list, the empty view and the swipe-refresh container.
 */
package com.soltevio.xiaoqiaoschool;

import android.view.View;

import butterknife.ButterKnife;

public class OrderListFragment$$ViewBinder<T extends OrderListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tipMessage, "field 'mTipMessage'");
    target.mTipMessage = finder.castView(view, R.id.tipMessage, "field 'mTipMessage'");
    // Each findRequiredView throws when its id is absent, so the layout passed to ButterKnife.bind
    // must contain all four. castView converts each view to its field's declared type, while
    // mEmptyView is kept as a plain View.
    view = finder.findRequiredView(source, R.id.listview, "field 'mOrderList'");
    target.mOrderList = finder.castView(view, R.id.listview, "field 'mOrderList'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
  }

  @Override public void unbind(final T target) {
    target.mTipMessage = null;
    target.mOrderList = null;
    target.mEmptyView = null;
    target.mSwipeRefreshLayout = null;
  }
}
