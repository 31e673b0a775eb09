/*
 * Binds OrderListActivity's two top-bar views and the order tab group from its layout, failing at
 * bind time if any id is missing, and nulls all three fields in unbind; only mOrderTabs is cast,
 * to RadioGroup.
 */
package com.soltevio.xiaoqiaoschool;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class OrderListActivity$$ViewBinder<T extends com.soltevio.xiaoqiaoschool.OrderListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar_right, "field 'mTopBarRight'");
    target.mTopBarRight = view;
    view = finder.findRequiredView(source, R.id.orderTabs, "field 'mOrderTabs'");
    target.mOrderTabs = finder.castView(view, R.id.orderTabs, "field 'mOrderTabs'");
    view = finder.findRequiredView(source, R.id.topbar_left, "field 'mTopBarLeft'");
    target.mTopBarLeft = view;
  }

  @Override public void unbind(T target) {
    target.mTopBarRight = null;
    target.mOrderTabs = null;
    target.mTopBarLeft = null;
  }
}
