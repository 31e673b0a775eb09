/*
 * Wires AuthenticationActivity's five annotated fields to views in its layout: bind looks up each
 * id in source, casts the view to the field's type and assigns it; unbind nulls the same fields so
 * the views can be released.
 */
package com.soltevio.xiaoqiaoschool;

import android.view.View;

import butterknife.ButterKnife;

public class AuthenticationActivity$$ViewBinder<T extends com.soltevio.xiaoqiaoschool.AuthenticationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if an id is absent; mTopBarLeft is a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.topbar_left, "field 'mTopBarLeft'");
    target.mTopBarLeft = view;
    view = finder.findRequiredView(source, R.id.authCode, "field 'mAuthCode'");
    target.mAuthCode = finder.castView(view, R.id.authCode, "field 'mAuthCode'");
    view = finder.findRequiredView(source, R.id.sendAuthCode, "field 'mSendAuthCode'");
    target.mSendAuthCode = finder.castView(view, R.id.sendAuthCode, "field 'mSendAuthCode'");
    view = finder.findRequiredView(source, R.id.next, "field 'mNext'");
    target.mNext = finder.castView(view, R.id.next, "field 'mNext'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mMobile'");
    target.mMobile = finder.castView(view, R.id.mobile, "field 'mMobile'");
  }

  @Override public void unbind(T target) {
    target.mTopBarLeft = null;
    target.mAuthCode = null;
    target.mSendAuthCode = null;
    target.mNext = null;
    target.mMobile = null;
  }
}
