/*
 * Shows the closed-order layout without a title bar; any click on the top bar's left view closes
 * the screen.
 */
package com.soltevio.xiaoqiaoschool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 已关闭的订单列表，列表由标签为 OrderClosed 的 OrderListFragment 显示
 */
public class ClosedOrderListActivity extends Activity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed before setContentView, or requesting the feature throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_closedorderlist);
    findViewById(R.id.topbar_left).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    finish();
  }
}
