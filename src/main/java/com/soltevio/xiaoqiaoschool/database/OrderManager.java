/*
 * Keeps a static, in-memory cache of orders split by state (created or awaiting approval,
 * published, closed), plus a general list, and fills it from paged server queries through
 * PlatformAPI. fetch takes a cursor id from the head or tail of a state's list and hands it to
 * updateOrders, which parses the JSON into Order objects and prepends newer pages or appends older
 * ones. The other static methods send create or modify requests, or load history records, products
 * and links, and merge the results into cached orders found with getOrderById. All state is static
 * and shared, so the constructor must run before any static method, because it creates the lists
 * and the user whose ids go into every request.
 */
package com.soltevio.xiaoqiaoschool.database;

import android.content.Context;
import android.text.TextUtils;

import com.soltevio.myshare.log.CDVLog;
import com.soltevio.myshare.utils.FetchResult;
import com.soltevio.myshare.utils.FetchResult.FETCH_TYPE;
import com.soltevio.myshare.utils.ResponseMsg;
import com.soltevio.xiaoqiaoschool.database.Order.OrderState;
import com.soltevio.xiaoqiaoschool.database.ProductInfo.ProductState;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order list.
 */
public class OrderManager {
	/**
	 * General list, filled only through addOrder; updateOrders removes entries from it when a
	 * fetched order has the same id.
	 */
	private static List<Order> mOrderList = null;
	/**
	 * Holds both OrderCreate and OrderApproval orders, newest first, because fetch and
	 * updateOrders treat these two states as one list.
	 */
	private static List<Order> mCreateOrderList = null;
	private static List<Order> mPublishorderList = null;
	private static List<Order> mClosedOrderList = null;
	/**
	 * Supplies the user id and school id sent with each request; stays null until an OrderManager
	 * is constructed.
	 */
	private static User mUser = null;
	
    /**
     * Page size, sent as the maxresults string on each list query.
     */
    public final static int LOADING_COUNT = 10;

    // Access token passed to every PlatformAPI call
    private static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";

    
    /**
     * Replaces every static list with a new empty one, so any orders fetched before a second
     * construction are dropped for all callers.
     */
    public OrderManager (Context context) throws NullPointerException {
    	mOrderList = new ArrayList<Order>();
    	mCreateOrderList = new ArrayList<Order>();
    	mPublishorderList = new ArrayList<Order>();
    	mClosedOrderList = new ArrayList<Order>();
    	mUser = User.getInstance(context);
    		 
    }
 
    /**
     * Copies a snapshot of the general list into the caller's list, clearing it first; a null
     * argument gives null. Only the copy runs under the lock on mOrderList.
     */
    public List<Order> getAllItem(List<Order> ioList) {
    	if (ioList == null) {
    		return null;
    	}
    	ioList.clear();
    	synchronized (mOrderList) {
    		 ioList.addAll(mOrderList);
    	}

    	return ioList;
    }
    
    /**
     * Returns the live state list, not a copy; OrderApproval and any other unmatched state give
     * null, and a null state throws NullPointerException in the switch.
     */
    public List<Order> getAllItem(OrderState state) {
    	List<Order> ordertList = null;
    	switch (state) {
    	case OrderCreate:
    		ordertList = mCreateOrderList;
    		break;
    	case OrderPublish:
    		ordertList = mPublishorderList;
    		break;
    	case OrderClosed:
    		ordertList = mClosedOrderList;
    		break;
    	}	
    	return ordertList;   	
    }
    
    public List<Order> getCreateOrderList() {
    	return mCreateOrderList;
    }

    public List<Order> getPublishOrderList() {
    	return mPublishorderList;
    }
    
    public List<Order> getClosedOrderList() {
    	return mClosedOrderList;
    }
    
    public void addOrder(Order it) {
    	mOrderList.add(it);
    }
    
    /**
     * Clears only the general list; the three state lists keep their orders.
     */
    public void ClearData() {
    	mOrderList.clear();
    }

    /**
     * Searches the created, published and closed lists in that order and returns the first order
     * whose id matches. A null orderId throws, because equals is called on it. With no match it
     * logs and returns null.
     */
    public static Order getOrderById(String orderId) {  	
    	
    	for (Order order : mCreateOrderList) {
    		if (orderId.equals(order.getOrderId())) {
    			return order;
    		}
    	}
    	
    	for (Order order : mPublishorderList) {
    		if (orderId.equals(order.getOrderId())) {
    			return order;
    		}
    	}
    	
    	for (Order order : mClosedOrderList) {
    		if (orderId.equals(order.getOrderId())) {
    			return order;
    		}
    	}
    	
    	CDVLog.e("OrderManager getOrderById ", "is empty ");
    	return null;
    }
    
    
    /**
     * Returns the number of orders the server sent, -1 when updateOrders fails on HTTP or JSON, or
     * -2 when an exception reaches this method. Example: a created list holding ids 30 down to 21
     * gives FORWARD the query id > 30 and BACKWARD the query id < 21.
     */
    public static int fetch(FetchResult.FETCH_TYPE fetch_type, OrderState state) {
    	int fetch_list_size = -1;
        String nForwardId = "0";
        String nBackwardId = "0";
       
        // This empty list is kept only when the state matches none of the branches below; the
        // empty-list path then queries the first page.
        List<Order> OrderList = new ArrayList<Order>();

    	try {
    		if (state == OrderState.OrderCreate || state == OrderState.OrderApproval)
    		OrderList = mCreateOrderList;
    		else if (state == OrderState.OrderPublish) 
    		OrderList = mPublishorderList;
    		else if (state == OrderState.OrderClosed) 
    		OrderList = mClosedOrderList;
    		
    		// The head is taken as the newest id and the tail as the oldest, which holds because
    		// updateOrders prepends ">" pages and appends "<" pages.
    		if (OrderList.size() > 0) {
    		nForwardId = OrderList.get(0).getOrderId();
    		nBackwardId = OrderList.get(OrderList.size() - 1).getOrderId();
    		
    		// begin/end for query, must opposite for the forward/backward
    		if (fetch_type == FetchResult.FETCH_TYPE.FORWARD)
    		nBackwardId = nForwardId;
    		else if (fetch_type == FetchResult.FETCH_TYPE.BACKWARD)
    		nForwardId = nBackwardId;
    		else {
    		// For any fetch type other than FORWARD and BACKWARD, both ids reset to "0" and the
    		// query goes through the "<" branch.
    		nForwardId = "0";
    		nBackwardId = "0";
    		}
    		}else {
    		nForwardId = "0";
    		nBackwardId = "0";
    		// With nothing loaded, the request is forced to FORWARD from "0", that is id > 0, the
    		// newest LOADING_COUNT orders.
    		fetch_type = FETCH_TYPE.FORWARD;
    		
    		}

    		if (fetch_type == FETCH_TYPE.FORWARD) {
    	        fetch_list_size = OrderManager.updateOrders (state, "desc", "id", ">", nForwardId, String.valueOf(LOADING_COUNT), "");
    		} else {
    	        fetch_list_size = OrderManager.updateOrders (state, "desc", "id", "<", nBackwardId, String.valueOf(LOADING_COUNT), "");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		fetch_list_size = -2;
    	}
    	
    	return fetch_list_size;
    }


	/**
	 * Static synchronized, so only one order listing runs at a time across the class. OrderCreate
	 * asks the server for both "create" and "approval", so one list holds both states.
	 */
	private synchronized static int updateOrders(OrderState state, String order, String key, String symbol, 
																	String value, String maxresults, String attribute) {
		int list_size = -1;
		
		String status = null;
		if (state == OrderState.OrderCreate)
		status = "create,approval";
		else if (state == OrderState.OrderApproval)
		status = "approval";
		else if (state == OrderState.OrderPublish)
		status = "publish";
		else if (state == OrderState.OrderClosed)
		status = "close";
		
		// Blocking network call on the calling thread.
		ResponseMsg responseMsg = PlatformAPI.listOrder(ACCESS_TOKEN, mUser.getUserId(), mUser.getSchoolId(), status, order, key, symbol, value, maxresults, attribute);

        JSONObject jsnObj = responseMsg.getJson();
        
        List<Order> listOrders = new ArrayList<Order>();
        // A non-OK status goes to the else branch, which logs and returns -1 and leaves every list
        // unchanged.
        if (responseMsg.getHttpStatus() == HttpURLConnection.HTTP_OK) {
            if (jsnObj != null && jsnObj.has("response")) {
				
				try {
					
					JSONObject jsonObj = jsnObj.getJSONObject("response");
					JSONArray jsnArray = jsonObj.getJSONArray("orders");
					// Each element is parsed in its own try block, so one bad element is skipped
					// while the rest are still added.
					for (int i = 0; i < jsnArray.length(); ++i) {
						try {
							JSONObject mapObj = jsnArray.getJSONObject(i);
							String orderId = mapObj.getString("id");
							String createtime = mapObj.getString("createtime");
							String content = mapObj.getString("content");
							String adress = mapObj.getString("adress");
							// Read but not kept; getString still throws when the key is missing,
							// so an order without customerid is skipped.
							mapObj.getString("customerid");
							String mstate = mapObj.getString("status");
							String schoolname = mapObj.getString("name");
							mapObj.getString("userid");
							String persons = mapObj.getString("persons");
							String planshottime = mapObj.getString("planshottime");
							String mobile = mapObj.getString("mobile");
						
							
							// Price starts at 0.0, and the history and product lists start empty;
							// listOrderHistory and listProducts fill them later.
							ShotTakeInfo shotTakeInfo = new ShotTakeInfo(adress, planshottime, "", content, persons, schoolname, mobile);
							ShottakeGoods shotTakeGoods = new ShottakeGoods(shotTakeInfo, 0.0);
							List<TradeHistoryRecord> tradeHistoryList = new ArrayList<TradeHistoryRecord>();
							List<ProductInfo> productInfoList = new ArrayList<ProductInfo>();
							// An order fetched under OrderCreate that the server reports as
							// "approval" is stored as OrderApproval, inside the created list.
							OrderState orderState = state;
							if (state == OrderState.OrderCreate && mstate.equals("approval"))
							orderState = OrderState.OrderApproval;

							Order orders = new Order(orderId, orderState,shotTakeGoods, tradeHistoryList, createtime, productInfoList);
							// Removes at most one general-list entry with the same id, the first
							// one found.
							Iterator<Order> it = mOrderList.iterator();
							while(it.hasNext()) {
								Order order1 = it.next();
								if (orderId.equals(order1.getOrderId())) {
									it.remove();
									break;
								}
							}
							listOrders.add(orders);
						} catch(JSONException ex) {
							ex.printStackTrace();
							CDVLog.e("DocumentPrj updateDocuments ", "JSONException parsing  fail 1: " + ex.getMessage());
							}
						}  //end for
					// A ">" page is inserted at the front as one block, keeping server order; a
					// "<" page goes at the end. Example: a list [30..21] plus page [33,32,31] from
					// id > 30 becomes [33..21].
					if (state == OrderState.OrderCreate || state == OrderState.OrderApproval) {
						if (symbol.equals(">")) {
							mCreateOrderList.addAll(0, listOrders);
						} else {
							mCreateOrderList.addAll(listOrders);
						}				
					}
					else if (state == OrderState.OrderPublish) {
						if (symbol.equals(">")) {
							mPublishorderList.addAll(0, listOrders);
						} else {
							mPublishorderList.addAll(listOrders);
						}
					}
					else if (state == OrderState.OrderClosed) {
						if (symbol.equals(">")) {
							mClosedOrderList.addAll(0, listOrders);
						} else {
							mClosedOrderList.addAll(listOrders);
						}
					}
					// Counts every element the server sent, including any skipped by the inner
					// catch; for example, 10 elements with one missing "mobile" store 9 orders and
					// return 10.
					list_size = jsnArray.length();			
			   }catch(JSONException ex) {
					ex.printStackTrace();
					CDVLog.e("updateOrders ", "JSONException parsing  fail 2: " + ex.getMessage());
			   } catch(Exception ex) {
					ex.printStackTrace();
					CDVLog.e("updateOrders ", "\ufffd\ufffd\ufffd\ufffd JSON  fail: ");
			   }
            }
        } else {
			// If the body is null or has no error_msg, the catch puts in a fixed fallback message;
			// error_code stays 0 when the body has none.
			String error_msg = "";
	        int error_code = 0;
			try {
				error_msg = responseMsg.getJson().getString("error_msg");
				if (responseMsg.getJson().has("error_code")) {
					error_code = responseMsg.getJson().getInt("error_code");
				}
			} catch (Exception e) {
				error_msg = "PlatformAPI.listClassResources \u02a7\ufffd\ufffd!";
			}
			CDVLog.e("Ordermanager updateDocuments", "updateOrdersn fail, Error msg=" + error_msg + ";   Error code = " + error_code);
        }
        
		return list_size;
	}

	
	/**
	 * Removes the first general-list entry with this id and reports whether one was found.
	 */
	private  boolean cleanCatche(String Id) {
	    Iterator<Order> iter = mOrderList.iterator();
	    while(iter.hasNext()) {
	    	Order order = iter.next();
	    	if (Id.equals(order.getOrderId())) {
	    		iter.remove();
	    		return true;
	    	}
	    }
	    
	    return false;
	}
	
	/**
	 * The response field holds a JSON string, so it is read as a string and parsed again. On
	 * success, the returned id is set on the order, the order goes to the front of the created
	 * list, and the id is returned; otherwise null is returned.
	 */
	public static String createOrder(Order order) {
		String result = null; 
		ResponseMsg responseMsg = PlatformAPI.createOrder(ACCESS_TOKEN, mUser.getUserId(), mUser.getSchoolId(), order);
		if (responseMsg.getHttpStatus() == HttpURLConnection.HTTP_OK) {
			JSONObject jsnObj = responseMsg.getJson();
			
			try {
				JSONObject jsonItemObject = new JSONObject(jsnObj.getString("response"));
				
	            // A response without an id returns null, leaving the order and the lists
	            // unchanged.
	            if (jsonItemObject == null || !jsonItemObject.has("id")) {
	            	return result;
	            }
	            
	            try {
	            	result =  jsonItemObject.getString("id");
	            	order.setOrderId(result);
	            	mCreateOrderList.add(0, order);
	            } catch (Exception  e) {
	            	e.printStackTrace();
	            }
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			String error_msg = "服务器错误!";
			try {
				error_msg = responseMsg.getJson().getString("error_msg");
			} catch (Exception e) {
				
			}
			CDVLog.e("Ordermanager ", "createOrder: " + error_msg);
		}
		
		return result;
		
	}

	
	/**
	 * Returns the order id on success or null on failure, or when the user has no school id. On
	 * success it copies goods and state into the cached order found by id, not into the order
	 * passed in, so holders of the cached object see the change.
	 */
	public static String modifyOrder(String attribute, Order order) {
		String orderId = null;

		if (TextUtils.isEmpty(mUser.getSchoolId())) {
			CDVLog.e(" OrderManager modifyOrder ", "invalidate in parameter ");
			return orderId;
		}

		ResponseMsg responseMsg = PlatformAPI.modifyOrder (ACCESS_TOKEN, mUser.getUserId(), mUser.getSchoolId(), attribute, order);
		if (responseMsg.getHttpStatus() == HttpURLConnection.HTTP_OK) {
			Order info = getOrderById(order.getOrderId());
			info.setGoods(order.getGoods());    
			info.setOrderState(order.getOrderState());
			orderId = order.getOrderId();
			
			// Status change: move the order from the created list to the front of the closed list (only if that list is loaded)
			if (attribute.equals("status")) {
				// DataProvider's OrderManager shares these static lists. The order leaves the
				// created list and goes to the front of the closed list only when that list is
				// non-empty. An empty closed list therefore stays empty, and its next fetch loads
				// the first page from the server.
				DataProvider.getInstance().getOrderManager().getCreateOrderList().remove(info);
				if(DataProvider.getInstance().getOrderManager().getClosedOrderList().size()!=0)
				DataProvider.getInstance().getOrderManager().getClosedOrderList().add(0, info);
			}
			
		} else {
			String error_msg = "服务器错误!";
			try {
				error_msg = responseMsg.getJson().getString("error_msg");
			} catch (Exception e) {
				
			}
			CDVLog.e("OrderManager ", "modifyOrder fail: " + error_msg);
		}
		return orderId;
	}
	
	
	/**
	 * Returns productId when the server accepts the new state, otherwise null; no cached
	 * ProductInfo is updated here.
	 */
	public static String modifyProduct(String productId, ProductState state) {
		String productID = null;

		if (TextUtils.isEmpty(mUser.getSchoolId())) {
			CDVLog.e(" OrderManager modifyProduct ", "invalidate in parameter ");
			return productID;
		}

		ResponseMsg responseMsg = PlatformAPI.modifyProduct (ACCESS_TOKEN, mUser.getUserId(), productId, state);
		if (responseMsg.getHttpStatus() == HttpURLConnection.HTTP_OK) {
			responseMsg.getJson();
			productID = productId;
		} else {
			String error_msg = "服务器错误";
			try {
				error_msg = responseMsg.getJson().getString("error_msg");
			} catch (Exception e) {
				
			}
			CDVLog.e("OrderManager ", " modifyProduct " + error_msg);
		}
		return productID;	
	}

	/**
	 * Returns orderId on success, otherwise null. The cached order's history is cleared and then
	 * rebuilt from the response.
	 */
	public static String listOrderHistory (String orderId, String order, String attribute) {
		String orderID = null;
		
		if (TextUtils.isEmpty(mUser.getSchoolId())) {
			CDVLog.e(" OrderManager listOrderHistory ", "invalidate in parameter ");
			return orderID;
		}
		
		ResponseMsg responseMsg = PlatformAPI.listOrderHistory(ACCESS_TOKEN, mUser.getUserId(), orderId, order, attribute);
		if (responseMsg.getHttpStatus() == HttpURLConnection.HTTP_OK) {
			JSONObject jsnObj = responseMsg.getJson();
			
			try {
				JSONObject jsonItemObject = new JSONObject(jsnObj.getString("response"));
				JSONArray jsnArray = jsonItemObject.getJSONArray("orderhistorys");
				// Declared outside the loop, so an element without createtime or description
				// reuses the value from the element before; for example, a second record lacking
				// description repeats the first one's text.
				String createtime = "";
				String description = "";
				
				Order info = getOrderById(orderId);
				info.clearHistoryRecord();
					
				for (int i = 0; i < jsnArray.length(); ++i) {
					JSONObject mapObj = jsnArray.getJSONObject(i);
		            
		            if (mapObj.has("createtime")) {
		            	createtime = mapObj.getString("createtime");
		            }
		            
		            if (mapObj.has("description")) {
		            	description = mapObj.getString("description");
		            }	
					
					TradeHistoryRecord tradeHistoryRecord = new TradeHistoryRecord(orderId, null, description, createtime, "", "");
					info.getHistoryRecords().add(tradeHistoryRecord);
				}
				
				orderID = orderId;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			String error_msg = "服務器錯誤";
			try {
				error_msg = responseMsg.getJson().getString("error_msg");
			} catch (Exception e) {

			}
			CDVLog.e("OrderManager ", "listOrderHistory  fail: " + error_msg);
		}
		return orderID;
	}

	/**
	 * Returns listProducts' count string. FORWARD always sends id > 0, so it reloads the newest
	 * page and appends it to the product list again.
	 */
	public static String fetchOrderProduct(String orderId, FetchResult.FETCH_TYPE fetch_type) {
		String list_size = "0";
		String nForwardId = "0";
		
		if (fetch_type == FETCH_TYPE.FORWARD) {
			list_size = listProducts(orderId, "desc", "id", ">", nForwardId, String.valueOf(LOADING_COUNT), "id,orderid,createtime,status,userid,type,data");
		} else {
			// BACKWARD asks for the products below the oldest one loaded, the last in the list.
			List<ProductInfo> products = getOrderById(orderId).getProductInfoList();
			// With no products loaded, the cursor is "0", giving id < 0.
			String nBackwardId = products.isEmpty() ? nForwardId : products.get(products.size() - 1).getProductId();
			list_size = listProducts(orderId, "desc", "id", "<", nBackwardId, String.valueOf(LOADING_COUNT), "id,orderid,createtime,status,userid,type,data");
		}
		
		return list_size;
	}
	
	
	
	/**
	 * Appends each product to the cached order's product list and returns the element count as a
	 * string, or null on failure or with no school id.
	 */
	public static String listProducts (String orderId, String order, String key, String symbol, String value, String maxresults, String attribute) {
		String productCount = null;

		if (TextUtils.isEmpty(mUser.getSchoolId())) {
			CDVLog.e(" OrderManager listProducts ", "invalidate in parameter ");
			return productCount;
		}

		ResponseMsg responseMsg = PlatformAPI.listProduct (ACCESS_TOKEN, mUser.getUserId(), orderId, order, key, symbol, value, maxresults, attribute);
		if (responseMsg.getHttpStatus() == HttpURLConnection.HTTP_OK) {
			JSONObject jsnObj = responseMsg.getJson();
			
			try {
				JSONObject jsonItemObject = new JSONObject(jsnObj.getString("response"));
				JSONArray jsnArray = jsonItemObject.getJSONArray("products");
				// These values carry over between elements; a status other than "publish" or
				// "create" keeps the previous element's state, which is null for the first
				// element.
				String createtime = "";
				String productId = "";
				ProductState state = null;
				String linkId = "";
					
				for (int i = 0; i < jsnArray.length(); ++i) {
					JSONObject mapObj = jsnArray.getJSONObject(i);

					if  (mapObj.has("createtime")) {
						createtime = mapObj.getString("createtime");
					}

					if  (mapObj.has("status")) {
						String status = mapObj.getString("status");
						if (status.equals("publish")) {
							state = ProductState.ProductPublish;
						} else if (status.equals("create")) {
							state = ProductState.ProductCreate;
						}	
					}
					
					if  (mapObj.has("data")) {
						linkId = mapObj.getString("data");
					}
					
					if  (mapObj.has("id")) {
						productId = mapObj.getString("id");
					}
					
					// Looked up again for every element; the order must already be in one of the
					// state lists.
					Order info = getOrderById(orderId);
					ProductInfo productInfo = new ProductInfo(productId, linkId, "", "", state, createtime);
					info.getProductInfoList().add(productInfo);
				}			
				productCount = String.valueOf(jsnArray.length());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			String error_msg = "服務器錯誤";
			try {
				error_msg = responseMsg.getJson().getString("error_msg");
			} catch (Exception e) {

			}
			CDVLog.e("OrderManager ", "listProducts  fail: " + error_msg);
		}
		return productCount;
	}
	
	/**
	 * Matches links to products by position: the i-th link goes to the i-th product, and its title
	 * becomes the description. The result is the link count as a string, "0" when the order has
	 * fewer products than links, or null on failure.
	 */
	public static String getLinksByIds (String ids, Order order) {
		String productCount = null;

		if (TextUtils.isEmpty(mUser.getSchoolId())) {
			CDVLog.e(" OrderManager getLinksByIds ", "invalidate in parameter ");
			return productCount;
		}

		ResponseMsg responseMsg = PlatformAPI.getLinksByids (ACCESS_TOKEN, mUser.getUserId(), ids);
		if (responseMsg.getHttpStatus() == HttpURLConnection.HTTP_OK) {
			JSONObject jsnObj = responseMsg.getJson();
			
			try {
				// This response carries its array in a top-level "list", not inside "response" as
				// the other calls do.
				JSONArray jsnArray = jsnObj.getJSONArray("list");
				if (order.getProductInfoList().size() >= jsnArray.length()) {
				for (int i = 0; i < jsnArray.length(); ++i) {
					JSONObject mapObj = jsnArray.getJSONObject(i);
			         String linkurl = mapObj.getString("linkurl");
					 String title = mapObj.getString("title");
					 mapObj.getString("description");
					 order.getProductInfoList().get(i).setUrl(linkurl);
					 order.getProductInfoList().get(i).setDescription(title);
				}
					productCount = String.valueOf(jsnArray.length());
				} else {
					productCount = "0";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			String error_msg = "服務器錯誤";
			try {
				error_msg = responseMsg.getJson().getString("error_msg");
			} catch (Exception e) {

			}
			CDVLog.e("OrderManager ", "getLinksByIds  fail: " + error_msg);
		}
		return productCount;
	}
	
}
