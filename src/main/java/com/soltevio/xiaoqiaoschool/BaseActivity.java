/*
 * Gives each activity one progress dialog, made on first show and reused after, which the user
 * cannot cancel.
 */
package com.soltevio.xiaoqiaoschool;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 各界面的基类：请求网络时显示进度对话框
 */
public class BaseActivity extends Activity {
    private ProgressDialog mProgressDialog;

    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("请稍候...");
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    protected void hideProgressDialog() {
        // Does nothing if the dialog was never made or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
