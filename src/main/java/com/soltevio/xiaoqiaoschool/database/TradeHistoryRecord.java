/*
 * Holds one entry in an order's trade history: the TradingNode it marks, a description, a time and
 * contact details. The constructor sets all six fields, and each can be replaced later through its
 * setter.
 */
package com.soltevio.xiaoqiaoschool.database;

public class TradeHistoryRecord {
	
	private String mOrderId;
	private TradingNode mRecordNode;
	private String mRecordeDes;
	private String mRecordTime;
	private String mContacts;
	private String mContactNumber;
	
	/**
	 * The constants are declared in trade order, so ordinal() follows it. Cancellation has two
	 * steps: a request and its confirmation.
	 */
	public enum TradingNode{TradeInvite, // 邀约
							Tradeconfirmation, // 确定
							Tradeassignment, // 分配
							TradeDoing, // 开始拍摄
							TradeComplete,// 完成
							TradeRequireCancel, // 取消
							TradeCancelled}; // 取消确认
	
	
	public TradingNode getmRecordNode() {
		return mRecordNode;
	}

	public void setRecordNode(TradingNode recordNode) {
		this.mRecordNode = recordNode;
	}

	public String getRecordeDes() {
		return mRecordeDes;
	}

	public void setmRecordeDes(String recordeDes) {
		this.mRecordeDes = recordeDes;
	}

	public String getRecordTime() {
		return mRecordTime;
	}

	public void setRecordTime(String recordTime) {
		this.mRecordTime = recordTime;
	}

	public String getContacts() {
		return mContacts;
	}

	public void setContacts(String contacts) {
		this.mContacts = contacts;
	}

	public String getContactNumber() {
		return mContactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.mContactNumber = contactNumber;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String orderId) {
		this.mOrderId = orderId;
	}

	/**
	 * The arguments follow the field order: order id, node, description, time, contact name and
	 * contact number.
	 */
	public TradeHistoryRecord(String orderId, TradingNode tradeNode, String recordeDes,
	                          String recordTime, String contacts, String contactNumber) {
		super();
		this.mOrderId = orderId;
		this.mRecordNode = tradeNode;
		this.mRecordeDes = recordeDes;
		this.mRecordTime = recordTime;
		this.mContacts = contacts;
		this.mContactNumber = contactNumber;
	}
	
}
