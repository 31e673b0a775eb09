/*
 * Shows one state's orders in a ListView and loads more of them from the order manager in the
 * background. The state comes from the fragment tag, and the adapter starts from the manager's
 * stored items and is refreshed whenever a fetch returns new ones. Fetches start on resume or on
 * an empty-view tap when the list is empty, and when scrolling stops on the last row. mIsLoading
 * keeps one fetch running at a time, and mIsLoadedAll stops paging once a fetch brings nothing. A
 * footer opens the closed-order list, except inside that list's own activity.
 */
package com.soltevio.xiaoqiaoschool;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soltevio.myshare.utils.FetchResult;
import com.soltevio.xiaoqiaoschool.database.DataProvider;
import com.soltevio.xiaoqiaoschool.database.Order;
import com.soltevio.xiaoqiaoschool.database.OrderManager;
import com.soltevio.xiaoqiaoschool.database.User;

public class OrderListFragment extends Fragment implements View.OnClickListener,
                                                            AdapterView.OnItemClickListener,
                                                            SwipeRefreshLayout.OnRefreshListener,
                                                            AbsListView.OnScrollListener{
    @Bind(R.id.tipMessage) TextView mTipMessage;
    @Bind(R.id.listview) ListView mOrderList;
    @Bind(R.id.emptyView) View mEmptyView;
    @Bind(R.id.swipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;

    private OrderListAdapter mAdapter;
    public View mRoot;
    private User mUser;
    /**
     * Set in onPreExecute and cleared in onPostExecute, both on the main thread, so every trigger
     * that checks it sees a fetch as started as soon as execute is called.
     */
    private boolean mIsLoading = false;
    private boolean mIsLoadedAll = false; // 表示是否全部加载

    private Order.OrderState mOrderState = Order.OrderState.OrderCreate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // valueOf throws for a null tag or for a name that is not an OrderState constant. The
            // catch then keeps the OrderCreate default.
            mOrderState = Order.OrderState.valueOf(getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUser = User.getInstance(getActivity());

        mRoot = inflater.inflate(R.layout.list, container);
        ButterKnife.bind(this, mRoot);

        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_pink);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        /* 初始化Adapter*/
        mAdapter = new OrderListAdapter(getActivity(),
                DataProvider.getInstance().getOrderManager().getAllItem(mOrderState), mOrderState);

        // When the host is the closed-order activity no footer is added, so that screen gets no
        // link to itself.
        if (!(getActivity() instanceof ClosedOrderListActivity)) {
            View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_order, null);
            footer.findViewById(R.id.showClosedOrder).setOnClickListener(this);
            mOrderList.addFooterView(footer);
        }

        /*初始化ListView */
        mOrderList.setEmptyView(mEmptyView);
        mOrderList.setAdapter(mAdapter);
        mOrderList.setOnItemClickListener(this);
        mOrderList.setOnScrollListener(this);
        mEmptyView.setOnClickListener(this);

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetch only when nothing is shown and no fetch is running. The refresh below still runs
        // either way and copies whatever the manager now holds.
        if (0 == mAdapter.getCount() && !mIsLoading) {
            FetchOrder mTask = new FetchOrder();
            mTask.execute();
        }

        // 刷新数据
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.showClosedOrder:
                Intent intent = new Intent(getActivity(), ClosedOrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.emptyView:
                if (0 == mAdapter.getCount() && !mIsLoading) {
                    FetchOrder mTask = new FetchOrder();
                    mTask.execute();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 点击的是列表尾部的视图
        if (position >= mAdapter.getCount()) {
            return;
        }

        Intent orderDetail = new Intent(getActivity() , OrderDetailActivity.class);
        orderDetail.putExtra("orderId", mAdapter.getItem(position).getOrderId());
        startActivity(orderDetail);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // absListView.getCount() also counts the footer. With 10 orders and a footer, the fetch
        // fires when position 10, the footer, is the last visible one; without a footer it fires
        // on the last order.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && !mIsLoadedAll && !mIsLoading
                && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            FetchOrder mTask = new FetchOrder();
            mTask.execute();
        }
    }

    private class FetchOrder extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            mTipMessage.setText("正在加载, 请稍候！");
            mIsLoading = true;
        }

        @Override
        protected Integer doInBackground(Integer... order) {
            // Runs off the main thread. onPostExecute reads the result as a count of new items,
            // with -1 standing for a failed fetch.
            return  OrderManager.fetch(FetchResult.FETCH_TYPE.BACKWARD, mOrderState);
        }

        @Override
        protected void onPostExecute(Integer newItemCount) {
            if (newItemCount == -1) {
                mTipMessage.setText("网络不给力，请稍后再试！");
            } else if(newItemCount == 0) {
                // A fetch that returns nothing marks the list complete, which stops further
                // scroll-triggered fetches for this fragment.
                mIsLoadedAll = true;
                mTipMessage.setText("暂时还没有记录");
            }else {
                mAdapter.notifyDataSetChanged();
            }
            mIsLoading = false;
        }
    }
}
