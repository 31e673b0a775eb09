/*
 * Lets the user fill in a shooting request (date, site, contact, phone, requirements, attendee
 * count) and then either create a new order or rewrite an existing one. onCreate checks for an
 * "orderid" extra; when it is present, it loads that order through OrderManager, prefills the form
 * and keeps it in mOrder, which later sends submit down the modify path. The date field opens a
 * picker dialog whose confirmed result is kept in mData. Submit builds ShotTakeInfo, then
 * ShottakeGoods, then Order from the form and hands the order to one of two AsyncTasks, which
 * report the outcome with a toast.
 */
package com.soltevio.xiaoqiaoschool;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soltevio.xiaoqiaoschool.database.DataProvider;
import com.soltevio.xiaoqiaoschool.database.Order;
import com.soltevio.xiaoqiaoschool.database.OrderManager;
import com.soltevio.xiaoqiaoschool.database.ShotTakeInfo;
import com.soltevio.xiaoqiaoschool.database.ShottakeGoods;
import com.soltevio.xiaoqiaoschool.database.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewOrderActivity extends BaseActivity implements OnClickListener {

  public Order                   mOrder;
  @Bind(R.id.contacts)
  EditText                       mContactName;
  @Bind(R.id.description)
  EditText                       mContent;
  @Bind(R.id.topbar_left)
  View                           mTopBarLeft;
  @Bind(R.id.submit)
  Button                         mSubmmit;
  @Bind(R.id.address)
  EditText                       mAddress;
  @Bind(R.id.phone)
  EditText                       mContactPhone;
  @Bind(R.id.date)
  TextView                       mDate;
  @Bind(R.id.count)
  Spinner                        mCount;

  private User                   mUser;
  /**
   * Date picked in the dialog, at local midnight; stays null until the user confirms a date, and
   * then submit falls back to mDate's text.
   */
  Date                           mData;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_neworder);
    ButterKnife.bind(this);

    mUser = User.getInstance(getApplicationContext());
    mTopBarLeft.setOnClickListener(this);
    mDate.setOnClickListener(this);
    mSubmmit.setOnClickListener(this);

    // OrderDetailActivity sends this key in lowercase ("orderid"); OrderListActivity sends no
    // extra, which leaves the form blank for a new order.
    String orderid = getIntent().getStringExtra("orderid");

    if (orderid != null) {
      OrderManager mOrderManager = DataProvider.getInstance().getOrderManager();
      mOrder = mOrderManager.getOrderById(orderid);

      ShotTakeInfo shotTakeInfo = mOrder.getShotTakeGoods().getShotTakeInfo();

      mDate.setText(shotTakeInfo.getShotTime());
      mAddress.setText(shotTakeInfo.getShotSite());
      mContactName.setText(shotTakeInfo.getContacts());
      mContactPhone.setText(shotTakeInfo.getContactNumber());
      mContent.setText(shotTakeInfo.getShotRequire());

      // Maps the stored attendee label back to spinner position 0 to 3 by exact string match; a
      // label matching none of the four leaves the spinner's current selection.
      if (shotTakeInfo.getAttendeeNumber().equals("50人以下")) {
        mCount.setSelection(0);
      } else if (shotTakeInfo.getAttendeeNumber().equals("50~100人")) {
        mCount.setSelection(1);
      } else if (shotTakeInfo.getAttendeeNumber().equals("100~150人")) {
        mCount.setSelection(2);
      } else if (shotTakeInfo.getAttendeeNumber().equals("150人以上")) {
        mCount.setSelection(3);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

    case R.id.topbar_left:
      finish();
      break;

    case R.id.date:
      final Dialog dialog = new Dialog(NewOrderActivity.this, R.style.Theme_Base_AppCompat_Dialog_Light_FixedSize);
      dialog.setTitle("请选择活动开始时间");
      dialog.setContentView(R.layout.dialog_datepicker);
      final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dialog_datepicker_datepicker);

      dialog.findViewById(R.id.dialog_datepicker_cancel).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {

          dialog.dismiss();
        }
      });

      dialog.findViewById(R.id.dialog_datepicker_ok).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {

          // DatePicker months are zero-based, so the shown month adds 1; for example, index 0 is
          // displayed as 1.
          mDate.setText(String.format("%s年%s月%s日",
              datePicker.getYear(),
              datePicker.getMonth() + 1,
              datePicker.getDayOfMonth()));
          // java.util.Date's deprecated constructor counts years from 1900 and also takes a
          // zero-based month, so the year is offset by 1900 and the month is passed unchanged; the
          // time part is local midnight.
          mData = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth());
          mDate.setTag(String.valueOf(mData.getTime()));
          dialog.dismiss();

        }
      });
      dialog.show();

      break;

    case R.id.submit:

      SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      String time;
      // A picked date is formatted as yyyy-MM-dd with a 00:00:00 time. Without one, the label text
      // is sent as it is: for an edited order that is the stored shot time placed there by
      // onCreate, otherwise the layout's initial text.
      if (mData != null) {
        time = sdff.format(mData);
      } else {
        time = mDate.getText().toString();
      }

      ShotTakeInfo shotTakeInfo = new ShotTakeInfo(
          mAddress.getText().toString(),
          time,
          "",
          mContent.getText().toString(),
          mCount.getSelectedItem().toString(),
          mContactName.getText().toString(),
          mContactPhone.getText().toString());

      ShottakeGoods orderInfo = new ShottakeGoods(shotTakeInfo, 0.00);

      if (mOrder != null) {
        // Keeps the loaded order's id so the modify call targets the same order, with only its
        // info replaced.
        Order order = new Order(mOrder.getOrderId(), orderInfo);

        ModifyOrder modifyOrder = new ModifyOrder();
        modifyOrder.execute(order);
      } else {
        Order order = new Order(orderInfo);

        CreateOrderTask createOrderTask = new CreateOrderTask();
        createOrderTask.execute(order);
      }
      // Shown after execute, yet onPostExecute runs later on the main thread, so each task's
      // hideProgressDialog still comes after this call.
      showProgressDialog();
      break;
    }
  }

  /**
   * Runs OrderManager.createOrder off the main thread. A null id means failure; any other value
   * means success, after which RESULT_OK is set and the activity finishes.
   */
  private class CreateOrderTask extends AsyncTask<Order, Integer, String> {

    @Override
    protected String doInBackground(Order... order) {

      String orderid = OrderManager.createOrder(order[0]);
      return orderid;
    }

    @Override
    protected void onPostExecute(String result) {
      hideProgressDialog();
      if (result == null) {
        Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(getApplicationContext(), "创建成功", Toast.LENGTH_SHORT).show();

        setResult(RESULT_OK);
        finish();
      }

      super.onPostExecute(result);
    }
  }

  /**
   * Same flow as CreateOrderTask, but it calls modifyOrder with "info"; its RESULT_OK is what
   * OrderDetailActivity's onActivityResult checks for under request code 1.
   */
  class ModifyOrder extends AsyncTask<Order, Integer, String> {

    @Override
    protected String doInBackground(Order... order) {

      String orderid = OrderManager.modifyOrder("info", order[0]);
      return orderid;
    }

    @Override
    protected void onPostExecute(String result) {
      hideProgressDialog();
      if (result == null) {
        Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();

        setResult(RESULT_OK);
        finish();
      }
    }
  }
}
