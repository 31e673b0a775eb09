/*
 * Backs the order ListView: each row shows one order's shot time and shot requirement over a
 * background that alternates by position. On each refresh the list is taken from the order manager
 * according to the adapter's state. getView reuses rows through a holder kept in the view tag, so
 * views are looked up only once per inflated row.
 */
package com.soltevio.xiaoqiaoschool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soltevio.xiaoqiaoschool.database.DataProvider;
import com.soltevio.xiaoqiaoschool.database.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the orders of one state. It shows its own copy of the order manager's list, taken when it is
 * made and again whenever the data set is refreshed, so a fetch on a worker thread changes nothing
 * that the ListView reads before the notification.
 */
public class OrderListAdapter extends BaseAdapter {
    private List<Order> mOrderList = null;
    private Context mContext;
    /**
     * Selects which manager list buildData reads; it is fixed for the adapter's whole life.
     */
    private Order.OrderState mOrderState;

    public OrderListAdapter(Context context, List<Order> list,
                            Order.OrderState state) {
        mContext = context;
        mOrderList = new ArrayList<>(list);
        mOrderState = state;
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Order getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not follow its order when the list is rebuilt and
        // rows shift.
        return position;
    }

    /**
     * 刷新数据
     */
    @Override
    public void notifyDataSetChanged() {
        // Rebuild before the super call, so that the ListView sees the fresh copy when it queries
        // getCount and getView again.
        buildData();
        super.notifyDataSetChanged();
    }

    private void buildData() {
        // Create and Approval share the create list. Any other state matches no branch and keeps
        // the current copy unchanged.
        if (mOrderState == Order.OrderState.OrderCreate
                || mOrderState == Order.OrderState.OrderApproval) {
            mOrderList = new ArrayList<>(DataProvider.getInstance().getOrderManager().getCreateOrderList());
        } else if (mOrderState == Order.OrderState.OrderPublish) {
            mOrderList = new ArrayList<>(DataProvider.getInstance().getOrderManager().getPublishOrderList());
        } else if (mOrderState == Order.OrderState.OrderClosed) {
            mOrderList = new ArrayList<>(DataProvider.getInstance().getOrderManager().getClosedOrderList());
        }
    }

    @Override
    public View getView(int pos, View itemView, ViewGroup parent) {
        HolderView holderView;
        if (itemView == null) {
            // A null itemView means there is no recycled row. The new row is inflated without
            // attaching, since the ListView adds it itself, and its holder is stored in the tag
            // for later reuse.
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_order, parent, false);
            holderView = new HolderView(itemView);
            itemView.setTag(holderView);
        } else {
            holderView = (HolderView) itemView.getTag();
        }

        holderView.mOrderDate.setText(mOrderList.get(pos)
                .getShotTakeGoods()
                .getShotTakeInfo().getShotTime());
        holderView.mOrderTitle.setText(mOrderList.get(pos)
                .getShotTakeGoods()
                .getShotTakeInfo().getShotRequire());

        // Even positions get the left background and odd ones the right, e.g. rows 0 and 2 get
        // left and row 1 gets right. Both branches set it because a recycled row keeps its old
        // background.
        if (pos % 2 == 0) {
            holderView.mOrderItem.setBackgroundResource(R.drawable.bg_order_left);
        } else {
            holderView.mOrderItem.setBackgroundResource(R.drawable.bg_order_right);
        }

        return itemView;
    }

    public static class HolderView {
        @Bind(R.id.orderItem) public View mOrderItem;
        @Bind(R.id.orderTitle) public TextView mOrderTitle;
        @Bind(R.id.orderDate) public TextView mOrderDate;

        public HolderView(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
