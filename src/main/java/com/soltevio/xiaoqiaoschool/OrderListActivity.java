/*
 * Hosts the order list screen: two tabs switch between an in-progress container and a done
 * container, the right top-bar button opens NewOrderActivity for a new order, and Back needs a
 * second press within two seconds to quit. onCreate binds the views, tints the system bars on
 * KitKat and later, and registers this activity as the click and tab listener. The exit check
 * keeps its state in the static mIsExit flag, which a Timer task clears.
 */
package com.soltevio.xiaoqiaoschool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Timer;
import java.util.TimerTask;

public class OrderListActivity extends Activity implements OnClickListener, OnCheckedChangeListener {

  @Bind(R.id.topbar_right)
  View                  mTopBarRight;

  @Bind(R.id.orderTabs)
  RadioGroup            mOrderTabs;

  @Bind(R.id.topbar_left)
  View                 mTopBarLeft;

  /**
   * Static, so the pending-exit state is shared by every instance of this activity and survives
   * activity recreation for the life of the process.
   */
  private static Boolean           mIsExit       = false;
  private static final int REQUEST_CODE_NEWORDER = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_orderlist);
    ButterKnife.bind(this);

    // 透明状态栏
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The translucent flags need API 19; SystemBarTintManager then draws the given color behind
      // both translucent bars.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      SystemBarTintManager tintManager = new SystemBarTintManager(this);
      tintManager.setStatusBarTintEnabled(true);
      tintManager.setNavigationBarTintEnabled(true);
      tintManager.setTintColor(Color.parseColor("#fe616c"));
    }

    mTopBarLeft.setOnClickListener(this);
    mTopBarRight.setOnClickListener(this);
    mOrderTabs.setOnCheckedChangeListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.topbar_left:
      Toast.makeText(this, "暂未实现", Toast.LENGTH_SHORT).show();

      break;

    case R.id.topbar_right:
      // No extra is passed, so NewOrderActivity opens with a blank form and will create an order.
      Intent intent = new Intent(this, NewOrderActivity.class);

      startActivityForResult(intent, REQUEST_CODE_NEWORDER);

      break;

    default:
      break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Exactly one of the two containers is visible after either tab is checked; any other checked
    // id changes nothing.
    switch (checkedId) {
    case R.id.tab_doing:
      findViewById(R.id.fragment_done_layout).setVisibility(View.GONE);
      findViewById(R.id.fragment_doing_layout).setVisibility(View.VISIBLE);
      break;
    case R.id.tab_done:
      findViewById(R.id.fragment_done_layout).setVisibility(View.VISIBLE);
      findViewById(R.id.fragment_doing_layout).setVisibility(View.GONE);
      break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // 退出应用，回到手机桌面
      doubleClickExit();

    }
    // Returns false for every key, Back included, without calling super.
    return false;
  }

  private void doubleClickExit() {
    if (!mIsExit) {
      mIsExit = true;
      Toast.makeText(this,
                     "再次点击退出",
                     Toast.LENGTH_SHORT).show();

      // Every first press starts a new Timer thread, which resets the flag after 2000 ms and ends.
      final Timer exitTimer = new Timer();
      exitTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          mIsExit = false;
          exitTimer.cancel();
        }
      }, 2000);
    } else {
      finish();
      // finish alone would only close this screen; System.exit(0) then ends the whole process.
      System.exit(0);
    }
  }
}
