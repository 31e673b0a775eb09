/*
 * Fills and clears the reset screen's four view fields: the two password inputs, the top-bar back
 * control and the submit button.
 */
package com.soltevio.xiaoqiaoschool;

import android.view.View;

import butterknife.ButterKnife;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id must exist in the activity's layout or findRequiredView throws. mPasswordAgain is
    // cast to TextView to match its field, and mTopBarLeft is kept as a plain View.
    view = finder.findRequiredView(source, R.id.password, "field 'mPassWord'");
    target.mPassWord = finder.castView(view, R.id.password, "field 'mPassWord'");
    view = finder.findRequiredView(source, R.id.passwordAgain, "field 'mPasswordAgain'");
    target.mPasswordAgain = finder.castView(view, R.id.passwordAgain, "field 'mPasswordAgain'");
    view = finder.findRequiredView(source, R.id.topbar_left, "field 'mTopBarLeft'");
    target.mTopBarLeft = view;
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmit'");
    target.mSubmit = finder.castView(view, R.id.submit, "field 'mSubmit'");
  }

  @Override public void unbind(final T target) {
    target.mPassWord = null;
    target.mPasswordAgain = null;
    target.mTopBarLeft = null;
    target.mSubmit = null;
  }
}
