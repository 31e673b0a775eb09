/*
 * Fills and clears the four view fields of a trace row holder: the time text, the bottom line, the
 * circle image and the description text.
 */
package com.soltevio.xiaoqiaoschool;

import android.view.View;

import butterknife.ButterKnife;

public class OrderTraceAdapter$HolderView$$ViewBinder<T extends OrderTraceAdapter.HolderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when an id is missing from the row layout. castView gives each field
    // its declared type, and mLineBottom stays a plain View since only its visibility is set.
    view = finder.findRequiredView(source, R.id.tracetime, "field 'mTraceTime'");
    target.mTraceTime = finder.castView(view, R.id.tracetime, "field 'mTraceTime'");
    view = finder.findRequiredView(source, R.id.lineBottom, "field 'mLineBottom'");
    target.mLineBottom = view;
    view = finder.findRequiredView(source, R.id.circle, "field 'mCircle'");
    target.mCircle = finder.castView(view, R.id.circle, "field 'mCircle'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
  }

  @Override public void unbind(final T target) {
    target.mTraceTime = null;
    target.mLineBottom = null;
    target.mCircle = null;
    target.mDescription = null;
  }
}
