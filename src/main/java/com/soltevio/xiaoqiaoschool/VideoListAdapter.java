/*
 * Feeds an order's product list to a ListView and lets the user publish a product that is not yet
 * published. getView inflates a row only when no recycled view is passed, keeps its HolderView in
 * the view's tag, then fills in date, title, background and status icon. Tapping publish either
 * reports that the item is already published or asks for confirmation. Confirming runs
 * ModifyProductState, which marks the returned product as published and redraws the list.
 */
package com.soltevio.xiaoqiaoschool;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soltevio.xiaoqiaoschool.database.Order;
import com.soltevio.xiaoqiaoschool.database.OrderManager;
import com.soltevio.xiaoqiaoschool.database.ProductInfo;
import com.soltevio.xiaoqiaoschool.database.User;

import java.util.List;

/**
 * 视频列表适配器
 */
public class VideoListAdapter extends BaseAdapter {
    private Context mContext;  //上下文

    private List<ProductInfo> mProductList;  //视频列表

    private User mUser;

    public VideoListAdapter(Context context,Order o) {
        super();
        mContext = context;
        // The adapter keeps the list object the order returns and loads no data itself, so whoever
        // changes that list must call notifyDataSetChanged.
        mProductList = o.getProductInfoList();
        mUser = User.getInstance(mContext);
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public ProductInfo getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the ID, so IDs do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A null convertView means no recycled row is available; otherwise the holder stored in
        // the tag is reused instead of looking the views up again.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video,parent,false);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        }
        else {
            holderView = (HolderView)convertView.getTag();
        }

        // Rows alternate backgrounds: positions 0, 2 and 4 get the left style, and 1, 3 and 5 get
        // the right.
        if(position % 2 == 0) {
            holderView.mVideoItem.setBackgroundResource(R.drawable.bg_order_left);
        } else {
            holderView.mVideoItem.setBackgroundResource(R.drawable.bg_order_right);
        }
        holderView.mVideoDate.setText(getItem(position).getCreateTime());  //视频创建日期
        holderView.mVideoTitle.setText(getItem(position).getDescription());  //视频描述
        if(getItem(position).getProductState() == ProductInfo.ProductState.ProductPublish)
        {
            holderView.mStatus.setImageResource(R.drawable.publish);
        }
        else {
            holderView.mStatus.setImageResource(R.drawable.unpublish);
        }

        // The listener is replaced on every bind, so a recycled row always acts on its current
        // position.
        holderView.mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getItem(position).getProductState()== ProductInfo.ProductState.ProductPublish)
                {
                    Toast.makeText(mContext, "已发布", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The dialog's own buttons close it; only OK starts the state change.
                    final Dialog dialog = new Dialog(mContext, R.style.Theme_Base_AppCompat_Dialog_Light_FixedSize);
                    dialog.setTitle("发布");

                    dialog.setContentView(R.layout.dialog_publish);

                    TextView tv = (TextView) dialog.findViewById(R.id.dialog_info);
                    tv.setText(String.format("将“%s”发布到全校？",getItem(position).getDescription()));
                    dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            ModifyProductState modifyProductState = new ModifyProductState();
                            // The product ID is read when OK is pressed, from the adapter's list
                            // at this position.
                            modifyProductState.execute(mProductList.get(position).getProductId());
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        return convertView;
    }

    public static class HolderView {

        @Bind(R.id.videoDate)
        public TextView mVideoDate;

        @Bind(R.id.videoTitle)
        public TextView mVideoTitle;

        @Bind(R.id.videoItem)
        public View mVideoItem;

        @Bind(R.id.status)
        public ImageView mStatus;

        @Bind(R.id.publish)
        public View mPublish;

        public HolderView(View view) {
            ButterKnife.bind(this, view);
        }
    }

    //修改产品状态
    class ModifyProductState extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... productId) {
            // Requests publish state for the single ID passed to execute; a null result is taken
            // as failure.
            return OrderManager.modifyProduct(productId[0],ProductInfo.ProductState.ProductPublish);
        }

        @Override
        protected void onPostExecute(String result) {
            if(result != null){
                // The result is matched against product IDs, so only the product whose ID equals
                // the returned string is marked published; for example, a result of "42" updates
                // the product with ID "42".
                for(ProductInfo productInfo : mProductList){
                    if(productInfo.getProductId().equals(result))
                    {
                        productInfo.setProductState(ProductInfo.ProductState.ProductPublish);
                    }
                }
                // Redraws the rows so the status icon and the publish click check both see the new
                // state.
                notifyDataSetChanged();
            }
            else {
                Toast.makeText(mContext, "发布失败", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
}
