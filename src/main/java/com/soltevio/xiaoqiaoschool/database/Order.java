/*
 * Models one order for ShottakeGoods: its id, creation timestamp text, lifecycle state, trade
 * history records and product info list. Constructors that take goods start in OrderCreate with
 * fresh empty lists. The full constructor keeps whichever lists it is given. The copy constructor
 * shares the source's goods and lists, so changes made through one order show in the other.
 */
package com.soltevio.xiaoqiaoschool.database;

import java.util.ArrayList;
import java.util.List;

public class Order{
    public static enum OrderState{OrderCreate, OrderApproval,OrderPublish,OrderClosed};
    /**
     * Stays empty when built from goods alone, until setOrderId is called.
     */
    private String mOrderId = "";
    /**
     * There is no setter, so this keeps "0" unless the copy or full constructor supplies a value.
     */
    private String mCreateTime = "0";  //订单创建的时间戳
    private OrderState mOrderState;
    private ShottakeGoods mGoods;
    private List<TradeHistoryRecord> mHistoryRecords;
    private List<ProductInfo> mProductInfo;  // 产品信息
    
    /**
     * Copies references, not contents. For example, calling clearHistoryRecord on either the copy
     * or the source empties the history of both.
     */
    public Order(Order order){
        mOrderId = order.getOrderId();
        mCreateTime = order.getCreateTime();
        mOrderState = order.getOrderState();
        mGoods = order.getGoods();
        mHistoryRecords = order.getHistoryRecords();
        mProductInfo = order.getProductInfoList();
    }
    public Order(ShottakeGoods goods){
        mOrderState = OrderState.OrderCreate;
        mGoods = goods;
        mHistoryRecords = new ArrayList<TradeHistoryRecord>();
        mProductInfo = new ArrayList<ProductInfo>();
    }
    
    /**
     * Lists are stored exactly as passed. Passing a null history list makes clearHistoryRecord
     * throw a NullPointerException.
     */
    public Order(String orderId,OrderState orderState,ShottakeGoods goods,List<TradeHistoryRecord> historyRecords,String createTime,List<ProductInfo> productInfo){
        mOrderId = orderId;
        mOrderState = orderState;
        mGoods = goods;
        mHistoryRecords = historyRecords;
        mCreateTime = createTime;
        mProductInfo = productInfo;
    }
	public Order(String orderId, ShottakeGoods goods){
		mOrderId = orderId;
		mOrderState = OrderState.OrderCreate;
		mGoods = goods;
		mHistoryRecords = new ArrayList<TradeHistoryRecord>();
		mProductInfo = new ArrayList<ProductInfo>();
	}
    
    /**
     * Returns the same field as getGoods.
     */
    public ShottakeGoods getShotTakeGoods(){
    	return mGoods;
    }
   
    public String getOrderId(){
        return mOrderId;
    }
    
    public void setOrderId(String orderId){
        mOrderId = orderId;
    }
    
    public OrderState getOrderState(){
        return mOrderState;
    }
    
    public void setOrderState(OrderState orderState){
        mOrderState = orderState;
    }

    public ShottakeGoods getGoods(){
        return mGoods;
    }
    
    public void setGoods(ShottakeGoods goods){
        mGoods = goods;
    }
    
    public List<TradeHistoryRecord> getHistoryRecords(){
        return mHistoryRecords;
    }
    
    // 清理购物历史记录
    public void clearHistoryRecord(){
        // Empties the list in place, so any list reference obtained from getHistoryRecords, or
        // shared by a copied order, becomes empty too.
        mHistoryRecords.clear();
    }
    
    public void setHistoryRecords(List<TradeHistoryRecord> historyRecords){
        mHistoryRecords = historyRecords;
    }
    
    public void setProductInfo(List<ProductInfo> productInfo){
        mProductInfo = productInfo;
    }
    
    public List<ProductInfo> getProductInfoList(){
        return mProductInfo;
    }
    
    public String getCreateTime() {
        return mCreateTime; 
    }
}
