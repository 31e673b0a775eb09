/*
 * Shows the products of one order as a list and opens a tapped item in a web page. onCreate looks
 * up the order by the intent's orderId and builds the adapter from it, and onResume starts loading
 * only when that order has no products and no load is running. Loading is two chained background
 * tasks: FetchProduct fetches the order's products, then LinkInfo fetches link data for them, and
 * only LinkInfo's success redraws the list. mIsLoading is shared by both tasks and onResume so
 * that a second load cannot start.
 */
package com.soltevio.xiaoqiaoschool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soltevio.myshare.utils.FetchResult;
import com.soltevio.xiaoqiaoschool.database.DataProvider;
import com.soltevio.xiaoqiaoschool.database.Order;
import com.soltevio.xiaoqiaoschool.database.OrderManager;
import com.soltevio.xiaoqiaoschool.database.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 视频列表页面
 */
public class VideoListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

    //标题栏
    @Bind(R.id.topbar_left)
    View mTopBarLeft;

    private Order mOrder;  //当前订单

    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout; //刷新布局

    @Bind(R.id.tipMessage)
    TextView mTipMessage; //提示信息

    @Bind(R.id.emptyView)
    View mEmptyView;  //空布局

    @Bind(R.id.listview)
    ListView mListView;  //视频列表

    private VideoListAdapter mAdapter;  //视频列表适配器

    /**
     * Set when a load starts and cleared only when the chain ends, either by a FetchProduct
     * failure or by LinkInfo finishing.
     */
    private boolean mIsLoading = false; //是否正在加载数据

    private User mUser;  //当前用户信息

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_videolist);
        ButterKnife.bind(this);
        mUser = User.getInstance(getApplicationContext());

        mTopBarLeft.setOnClickListener(this);

        // The order is looked up only when the intent carries a non-empty orderId.
        String orderId = getIntent().getStringExtra("orderId");
        if(!TextUtils.isEmpty(orderId))
        {
            mOrder = DataProvider.getInstance().getOrderManager().getOrderById(orderId);
        }

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_pink);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts no fetch; it only hides the spinner three seconds later,
                // posted through the list view so it runs on the main thread.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });

        mAdapter = new VideoListAdapter(this,mOrder);
        mListView.setEmptyView(mEmptyView); //设置空布局
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    protected void onResume(){
        super.onResume();

        // Coming back to the screen after products were loaded, or while the chain is still
        // running, starts nothing.
        if(mOrder.getProductInfoList().size() == 0 && !mIsLoading)
        {
            FetchProduct fetchProduct = new FetchProduct();
            fetchProduct.execute();
            mIsLoading = true;
        }
    }

    public void onClick(View v){
        switch(v.getId()){
            case R.id.topbar_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String nickName = mUser.getUserName();
        String headimgurl = mUser.getUserIcon() == null ? "": mUser.getUserIcon();
        // Form-encodes both values, so a space becomes + and non-ASCII characters become UTF-8
        // percent escapes; if encoding throws, the unencoded values go into the URL.
        try {
            nickName = URLEncoder.encode(nickName, "utf-8");
            headimgurl = URLEncoder.encode(headimgurl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(VideoListActivity.this,WebActivity.class);
        // For an item URL U this yields U?nickname=N&headimgurl=H&opentype=xiaoqiao&isnative=true,
        // which WebActivity reads back as its intent data.
        intent.setData(Uri.parse(mAdapter.getItem(position).getURL()+"?nickname="+nickName+"&headimgurl="+headimgurl+"&opentype=xiaoqiao"+"&isnative=true"));
        startActivity(intent);
    }

    //获取订单产品
    class FetchProduct extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            mTipMessage.setText("正在加载, 请稍候！");
            mIsLoading = true;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; a null result is taken as a failed fetch.
            return OrderManager.fetchOrderProduct(mOrder.getOrderId(), FetchResult.FETCH_TYPE.FORWARD);
        }

        @Override
        protected void onPostExecute(String result) {
            if(result==null)
            {
                mIsLoading = false;
                mTipMessage.setText("网络不给力，请稍后再试！");
                Toast.makeText(getApplicationContext(),"获取失败", Toast.LENGTH_SHORT).show();
            }
            else{
                // On success the link lookup runs next, and mIsLoading stays set until it
                // finishes.
                LinkInfo linkInfo = new LinkInfo();
                linkInfo.execute();
            }
            super.onPostExecute(result);
        }
    }

    //获取产品链接信息
    class LinkInfo extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Joins every product's link ID with a trailing comma, so IDs 3 and 7 give "3,7,".
            String linkIds = "";
            if(mOrder.getProductInfoList().size() != 0)
            {
                for (int i=0; i<mOrder.getProductInfoList().size(); i++) {
                    linkIds += mOrder.getProductInfoList().get(i).getLinkId() + ",";
                }
                return  OrderManager.getLinksByIds(linkIds,mOrder);
            }
            else {
                // An order with no products skips the network and returns "0", which onPostExecute
                // treats as success.
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The load chain ends here in both branches, so a later onResume may start a new load.
            mIsLoading = false;

            if(result==null)
            {
                Toast.makeText(getApplicationContext(),"获取失败", Toast.LENGTH_SHORT).show();
                mTipMessage.setText("网络不给力，请稍后再试！");
            }
            else {
                // On success this shows the no-records tip and redraws the list from the adapter's
                // product list.
                mTipMessage.setText("暂时还没有记录");
                mAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }
    }

}
