/*
 * Shows one order's shooting details and its trace history, and offers edit, close and video-list
 * actions depending on the order's state. onCreate reads the "orderId" extra, loads the order from
 * OrderManager into mOrder and fills the text fields; every later step reads that same mOrder.
 * onResume runs GetOrderHistory each time the screen comes back and refreshes the adapter when a
 * result arrives. The right top-bar button opens a bottom dialog: its edit choice launches
 * NewOrderActivity for a result, and its delete choice closes the order through ModifyOrder.
 */
package com.soltevio.xiaoqiaoschool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soltevio.myshare.view.AdaptableLinearLayout;
import com.soltevio.xiaoqiaoschool.database.DataProvider;
import com.soltevio.xiaoqiaoschool.database.Order;
import com.soltevio.xiaoqiaoschool.database.Order.OrderState;
import com.soltevio.xiaoqiaoschool.database.OrderManager;
import com.soltevio.xiaoqiaoschool.database.ShotTakeInfo;
import com.soltevio.xiaoqiaoschool.database.User;

public class OrderDetailActivity extends BaseActivity implements OnClickListener {

  private OrderTraceAdapter       mAdapter;
  public Order                    mOrder;
  public Context                  mContext;
  public User                     mUser;
  private boolean                 mIsLoading = false;

  @Bind(R.id.topbar_left)
  View                   mTopBarLeft;
  @Bind(R.id.topbar_right)
  View                   mTopBarRight;
  @Bind(R.id.contact)
  TextView               mContact;
  @Bind(R.id.content)
  TextView               mContent;
  @Bind(R.id.persons)
  TextView               mPersons;
  @Bind(R.id.plottime)
  TextView               mPlotTime;
  @Bind(R.id.listview)
  AdaptableLinearLayout  mListView;
  @Bind(R.id.address)
  TextView               mAddress;
  @Bind(R.id.showVideoList)
  View                   mShowVideoList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_orderdetail);
    ButterKnife.bind(this);

    mContext = getApplicationContext();
    mUser = User.getInstance(mContext);
    mTopBarLeft.setOnClickListener(this);
    mTopBarRight.setOnClickListener(this);
    mShowVideoList.setOnClickListener(this);

    String orderId = getIntent().getStringExtra("orderId");

    // An absent or empty extra skips loading entirely, so mOrder stays null and both visibility
    // blocks below are skipped, keeping the layout defaults.
    if (!TextUtils.isEmpty(orderId)) {

      OrderManager mOrderManager = DataProvider.getInstance().getOrderManager();

      mOrder = mOrderManager.getOrderById(orderId);

      if (mOrder != null) {
        ShotTakeInfo shotTakeInfo = mOrder.getShotTakeGoods().getShotTakeInfo();
        mContent.setText(shotTakeInfo.getShotRequire());
        mPlotTime.setText(shotTakeInfo.getShotTime());
        mAddress.setText(shotTakeInfo.getShotSite());
        mPersons.setText(shotTakeInfo.getAttendeeNumber());
        mContact.setText(shotTakeInfo.getContacts());
      }

      // Edit and delete are offered only while the order is in OrderCreate state; a missing order
      // also hides the button.
      if (mOrder != null && mOrder.getOrderState() == OrderState.OrderCreate) {
        mTopBarRight.setVisibility(View.VISIBLE);
      } else {
        mTopBarRight.setVisibility(View.INVISIBLE);
      }

      // Closed or unknown orders hide the video list entry, and GONE also removes its space.
      if (mOrder == null || mOrder.getOrderState() == OrderState.OrderClosed) {
        mShowVideoList.setVisibility(View.GONE);
      } else {
        mShowVideoList.setVisibility(View.VISIBLE);
      }
    }

    // The adapter gets mOrder, which stays null when no "orderId" extra was passed or the order is
    // unknown; the timeline then stays empty.
    mAdapter = new OrderTraceAdapter(this, mOrder);

    mListView.setAdapter(mAdapter);

  }

  @Override
  protected void onResume() {
    super.onResume();

    // Runs on every resume, including after returning from NewOrderActivity or VideoListActivity,
    // so the history is fetched again each time.
    mIsLoading = true;
    GetOrderHistory getOrderHistory = new GetOrderHistory();

    getOrderHistory.execute();
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
    case R.id.topbar_left:
      finish();
      break;

    case R.id.topbar_right:
      final Dialog dialog = new Dialog(OrderDetailActivity.this,
          R.style.Theme_Base_AppCompat_Dialog_Light_FixedSize);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Gravity BOTTOM, zero decor padding and MATCH_PARENT width make the dialog span the screen
      // width at the bottom, with the bottom_dialog style animating it in and out.
      dialog.getWindow().setGravity(Gravity.BOTTOM);
      dialog.getWindow().setWindowAnimations(R.style.bottom_dialog);
      dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
      LayoutParams lp = dialog.getWindow().getAttributes();
      lp.width = LayoutParams.MATCH_PARENT;
      lp.height = LayoutParams.WRAP_CONTENT;
      dialog.getWindow().setAttributes(lp);

      dialog.setContentView(R.layout.dialog_orderedit);

      dialog.findViewById(R.id.dialog_edit).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(mContext, NewOrderActivity.class);
          // NewOrderActivity reads the lowercase "orderid" key, unlike the "orderId" key this
          // activity and VideoListActivity use; request code 1 is matched in onActivityResult.
          intent.putExtra("orderid", mOrder.getOrderId());
          startActivityForResult(intent, 1);
          dialog.dismiss();

        }
      });

      dialog.findViewById(R.id.dialog_delete).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ModifyOrder modifyOrder = new ModifyOrder();
          modifyOrder.execute();

          // The progress dialog is hidden in ModifyOrder.onPostExecute on failure as well as on
          // success.
          showProgressDialog();
          dialog.dismiss();
        }
      });

      dialog.show();

      break;

    case R.id.showVideoList:
      Intent intent = new Intent(getApplicationContext(), VideoListActivity.class);
      intent.putExtra("orderId", mOrder.getOrderId());
      startActivity(intent);
      break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

      // Refills the fields from the mOrder instance loaded in onCreate; the order is not fetched
      // from OrderManager again here.
      if (mOrder != null) {
        ShotTakeInfo shotTakeInfo = mOrder.getShotTakeGoods().getShotTakeInfo();
        mContent.setText(shotTakeInfo.getShotRequire());
        mPlotTime.setText(shotTakeInfo.getShotTime());
        mAddress.setText(shotTakeInfo.getShotSite());
        mPersons.setText(shotTakeInfo.getAttendeeNumber());
        mContact.setText(shotTakeInfo.getContacts());
      }
    }
  }

  /**
   * Requests the order's history from OrderManager in ascending order with the createtime and
   * description fields; without an order it returns null, and the failure toast is shown.
   */
  class GetOrderHistory extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... params) {
      String order = mOrder == null ? null
          : OrderManager.listOrderHistory(mOrder.getOrderId(), "asc", "createtime,description");
      return order;
    }

    @Override
    protected void onPostExecute(String result) {
      mIsLoading = false;
      if (result == null) {
        Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
      } else {
        // The returned string only signals success; the adapter is told to redraw from whatever
        // data it holds.
        mAdapter.notifyDataSetChanged();
      }
      super.onPostExecute(result);
    }
  }

  class ModifyOrder extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... params) {

      // The closed state is set on a new Order built from mOrder, not on mOrder itself, and that
      // order is then sent with the "status" modify type.
      Order order = new Order(mOrder);
      order.setOrderState(OrderState.OrderClosed);

      String orderid = OrderManager.modifyOrder("status", order);
      return orderid;
    }

    @Override
    protected void onPostExecute(String result) {
      hideProgressDialog();
      if (result == null) {
        Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();

        // On success the activity finishes without setting a result.
        finish();
      }
    }
  }
}
