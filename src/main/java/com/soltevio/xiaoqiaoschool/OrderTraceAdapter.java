/*
 * Lists an order's trade history as a timeline, with one row per record showing its time and
 * description. Rows are recycled through a holder kept in the view tag. The last record is marked
 * as the current step by a distinct circle and by hiding the line below it.
 */
package com.soltevio.xiaoqiaoschool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soltevio.xiaoqiaoschool.database.Order;
import com.soltevio.xiaoqiaoschool.database.TradeHistoryRecord;

import java.util.ArrayList;
import java.util.List;

class OrderTraceAdapter extends BaseAdapter {
    private Context mContext;
    private List<TradeHistoryRecord> mTradeHistoryList = null;
    private Order mOrder;

    public OrderTraceAdapter(Context context, Order order) {
        mContext = context;
        mOrder = order;
        // A null order gives an empty list, so getCount returns 0 and nothing is drawn.
        mTradeHistoryList = order == null ? new ArrayList<TradeHistoryRecord>() : order.getHistoryRecords();
    }

    /**
     * 刷新数据
     */
    @Override
    public void notifyDataSetChanged() {

        buildData();
        super.notifyDataSetChanged();
    }

    public void buildData() {
        // Reads the records again from the order held since construction. notifyDataSetChanged
        // relies on this running before the ListView queries the adapter again.
        mTradeHistoryList = mOrder.getHistoryRecords();
    }

    @Override
    public int getCount() {
        return mTradeHistoryList.size();
    }

    @Override
    public TradeHistoryRecord getItem(int position) {
        return mTradeHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class HolderView {
        @Bind(R.id.tracetime) TextView mTraceTime;
        @Bind(R.id.lineBottom) View mLineBottom;
        @Bind(R.id.circle) ImageView mCircle;
        @Bind(R.id.description) TextView mDescription;

        public HolderView(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int pos, View itemView, ViewGroup parent) {
        HolderView holderView;
        if (itemView == null) {
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_ordertrace, parent, false);
            holderView = new HolderView(itemView);
            itemView.setTag(holderView);
        } else {
            holderView = (HolderView) itemView.getTag();
        }

        // 设置对应的View
        holderView.mTraceTime.setText(mTradeHistoryList.get(pos).getRecordTime());
        holderView.mDescription.setText(mTradeHistoryList.get(pos).getRecordeDes());

        // The line and the circle are set in both branches because a recycled row may carry the
        // last row's look. For example, with 3 records row 2 hides its line and gets the doing
        // icon, while rows 0 and 1 show the line and the normal icon.
        if (pos == getCount() - 1) {
            holderView.mLineBottom.setVisibility(View.INVISIBLE);
        } else {
            holderView.mLineBottom.setVisibility(View.VISIBLE);
        }

        if(pos ==getCount() -1){
            holderView.mCircle.setImageResource(R.drawable.trace_doing);
        } else {
            holderView.mCircle.setImageResource(R.drawable.trace_normal);
        }
        return itemView;
    }
}
