/*
 * Fills the three view fields of an order row holder from the row's layout, and clears them again.
 * ButterKnife.bind in the holder's constructor reaches bind.
 */
package com.soltevio.xiaoqiaoschool;

import android.view.View;

import butterknife.ButterKnife;

public class OrderListAdapter$HolderView$$ViewBinder<T extends OrderListAdapter.HolderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, so the row layout must hold all three ids.
    // mOrderItem stays a plain View and needs no cast.
    view = finder.findRequiredView(source, R.id.orderItem, "field 'mOrderItem'");
    target.mOrderItem = view;
    view = finder.findRequiredView(source, R.id.orderTitle, "field 'mOrderTitle'");
    target.mOrderTitle = finder.castView(view, R.id.orderTitle, "field 'mOrderTitle'");
    view = finder.findRequiredView(source, R.id.orderDate, "field 'mOrderDate'");
    target.mOrderDate = finder.castView(view, R.id.orderDate, "field 'mOrderDate'");
  }

  @Override public void unbind(final T target) {
    target.mOrderItem = null;
    target.mOrderTitle = null;
    target.mOrderDate = null;
  }
}
