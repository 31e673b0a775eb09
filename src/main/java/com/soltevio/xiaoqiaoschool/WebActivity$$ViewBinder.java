/*
 * Connects a WebActivity to the back button, progress bar and web view of its layout by ID,
 * casting the last two to their field types, and clears all three fields again in unbind.
 */
package com.soltevio.xiaoqiaoschool;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topbar_left, "field 'mTopBarLeft'");
    target.mTopBarLeft = view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mTopBarLeft = null;
    target.mProgressBar = null;
    target.mWebView = null;
  }
}
