/*
 * Wires NewOrderActivity's eight view fields to views in its inflated layout, and clears them
 * again. bind looks up each id with findRequiredView, so a layout missing any of these ids fails
 * at bind time instead of leaving a null field. castView converts each found view to the field's
 * declared type. unbind nulls the same eight fields so the activity stops holding its views.
 */
package com.soltevio.xiaoqiaoschool;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class NewOrderActivity$$ViewBinder<T extends com.soltevio.xiaoqiaoschool.NewOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup's string names the target field, so a missing-view or wrong-type error points at
   * the field to check in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contacts, "field 'mContactName'");
    target.mContactName = finder.castView(view, R.id.contacts, "field 'mContactName'");
    view = finder.findRequiredView(source, R.id.description, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.description, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.topbar_left, "field 'mTopBarLeft'");
    // mTopBarLeft is declared as a plain View, so no cast step is needed.
    target.mTopBarLeft = view;
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmmit'");
    target.mSubmmit = finder.castView(view, R.id.submit, "field 'mSubmmit'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mContactPhone'");
    target.mContactPhone = finder.castView(view, R.id.phone, "field 'mContactPhone'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
  }

  @Override public void unbind(T target) {
    target.mContactName = null;
    target.mContent = null;
    target.mTopBarLeft = null;
    target.mSubmmit = null;
    target.mAddress = null;
    target.mContactPhone = null;
    target.mDate = null;
    target.mCount = null;
  }
}
