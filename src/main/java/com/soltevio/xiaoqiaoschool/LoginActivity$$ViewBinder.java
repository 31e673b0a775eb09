/*
 * Wires LoginActivity's five annotated fields to views in its layout: bind finds each required id
 * in source and casts it to the field's type, failing if one is absent; unbind nulls the same
 * fields.
 */
package com.soltevio.xiaoqiaoschool;

import android.view.View;

import butterknife.ButterKnife;

public class LoginActivity$$ViewBinder<T extends com.soltevio.xiaoqiaoschool.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login, "field 'mLogin'");
    target.mLogin = finder.castView(view, R.id.login, "field 'mLogin'");
    view = finder.findRequiredView(source, R.id.password, "field 'mPassWord'");
    target.mPassWord = finder.castView(view, R.id.password, "field 'mPassWord'");
    view = finder.findRequiredView(source, R.id.forgetPassword, "field 'mForgetPassword'");
    target.mForgetPassword = finder.castView(view, R.id.forgetPassword, "field 'mForgetPassword'");
    view = finder.findRequiredView(source, R.id.username, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.username, "field 'mUserName'");
    // mRootLayout is a plain View and is assigned without a cast; LoginActivity hides it when a
    // session already exists.
    view = finder.findRequiredView(source, R.id.rootLayout, "field 'mRootLayout'");
    target.mRootLayout = view;
  }

  @Override public void unbind(T target) {
    target.mLogin = null;
    target.mPassWord = null;
    target.mForgetPassword = null;
    target.mUserName = null;
    target.mRootLayout = null;
  }
}
