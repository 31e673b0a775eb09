/*
 * Binds OrderDetailActivity's nine view fields to views of its inflated layout and releases them.
 * Every id is required, so bind fails immediately if the layout lacks one. castView converts each
 * found view to the field's declared type, such as AdaptableLinearLayout for the trace list.
 * unbind nulls all nine fields.
 */
package com.soltevio.xiaoqiaoschool;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soltevio.myshare.view.AdaptableLinearLayout;

// Generated code from Butter Knife. Do not modify!
public class OrderDetailActivity$$ViewBinder<T extends com.soltevio.xiaoqiaoschool.OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar_left, "field 'mTopBarLeft'");
    // The two top-bar fields and mShowVideoList are plain View fields, so they are assigned
    // without a cast.
    target.mTopBarLeft = view;
    view = finder.findRequiredView(source, R.id.topbar_right, "field 'mTopBarRight'");
    target.mTopBarRight = view;
    view = finder.findRequiredView(source, R.id.contact, "field 'mContact'");
    target.mContact = finder.castView(view, R.id.contact, "field 'mContact'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.persons, "field 'mPersons'");
    target.mPersons = finder.castView(view, R.id.persons, "field 'mPersons'");
    view = finder.findRequiredView(source, R.id.plottime, "field 'mPlotTime'");
    target.mPlotTime = finder.castView(view, R.id.plottime, "field 'mPlotTime'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.showVideoList, "field 'mShowVideoList'");
    target.mShowVideoList = view;
  }

  /**
   * Nulling the fields drops the activity's references to its views once the binding is released.
   */
  @Override public void unbind(T target) {
    target.mTopBarLeft = null;
    target.mTopBarRight = null;
    target.mContact = null;
    target.mContent = null;
    target.mPersons = null;
    target.mPlotTime = null;
    target.mListView = null;
    target.mAddress = null;
    target.mShowVideoList = null;
  }
}
