/*
 * Builds and sends the platform's order, order-history, link and product requests. Each request
 * method other than userLogin packs its arguments into a JSON object. It puts that object's string
 * form under "request", next to "method" and "access_token", in a parameter map, and hands the map
 * to CorePlatformAPI.post or get with a timeout argument of 30 * 1000. The server base is chosen
 * once, in the static block, and every request goes to that base plus API_PATH. A JSONException
 * while filling the object is returned as a ResponseMsg with HTTP status 417 instead of being
 * thrown.
 */
package com.soltevio.xiaoqiaoschool.database;

import com.soltevio.myshare.utils.CorePlatformAPI;
import com.soltevio.myshare.utils.ResponseMsg;
import com.soltevio.xiaoqiaoschool.database.Order.OrderState;
import com.soltevio.xiaoqiaoschool.database.ProductInfo.ProductState;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformAPI {
	public static boolean mIsDebug = true;
	/**
	 * Read only once, by the static block when the class loads, so changing it afterwards does not
	 * change SERVER.
	 */
	public static boolean mIsTest = false;
	
	/**
	 * Assigned only in the static block below. It ends with a slash because API_PATH is appended
	 * to it with no separator.
	 */
	private static String SERVER;
	/**
	 * This nested holder's constants are computed when a request method first uses it, after the
	 * outer static block has set SERVER, and then stay fixed. ORDER and LINK hold the same URL and
	 * differ only in which methods use them.
	 */
	private static class API_URL {
		private static final String ORDER = SERVER + API_PATH;
		private static final String LINK = SERVER + API_PATH;
	}
	/**
	 * Each value is sent as the "method" parameter by one request method below and picks the
	 * server operation.
	 */
	private class API_METHOD {
		private static final String LOGIN = "login";
		private static final String REGISTERORDER = "registerorder";
		private static final String MODIFYORDER = "modifyorder";
		private static final String GETORDER = "getorder";
		private static final String LISTORDERS = "listorders";
		private static final String ADDORDERHISTORY = "addorderhistory";
		private static final String GETORDERHISTORY = "getorderhistory";
		private static final String GETLINKSBYIDS = "getlinksbyids";
		private static final String LISTORDERHISTORY = "listorderhistory";
		private static final String LISTPRODUCTS = "listproducts";
		private static final String MODIFYPRODUCTSTATW = "modifyproduct";
	}
	/**
	 * A compile-time constant, so API_URL gets its value even though API_URL is declared above it.
	 */
	private static final String API_PATH = "Platform/rest/1.0/api/";
	static {
		if (mIsTest){
			SERVER = "http://api-test.example/";
		}else
			SERVER = "http://api.example/";
		// When the system property "platform.server" is set, it replaces the test or production
		// default. It must keep the trailing slash, since API_PATH is appended directly.
		SERVER = System.getProperty("platform.server", SERVER);
	}
	@Deprecated
	public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
	@Deprecated
	private static final String DEFAULT_TOKEN = "YOUR_ACCESS_TOKEN";
	
	/**
	 * Unlike the other calls, the credentials travel as separate form parameters, not inside a
	 * JSON "request" string.
	 */
	public static ResponseMsg userLogin(String accessToken, String userName, String upassword) {
		Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("method", API_METHOD.LOGIN);
		paramters.put("access_token", accessToken);
		paramters.put("loginname", userName);
		paramters.put("password", upassword);
		return CorePlatformAPI.post(API_URL.ORDER, paramters, 30 * 1000);
	}
	
	/**
	 * Sends the new order's shot details, read from order.getShotTakeGoods().getShotTakeInfo().
	 * The order, its goods and its shot info must all be non-null, because a NullPointerException
	 * is not caught by the JSONException handler.
	 */
	public static ResponseMsg createOrder(String accessToken, String userId, String customerId, Order order) {
		JSONObject reqObj = new JSONObject();
		ShottakeGoods shotTackGoods = order.getShotTakeGoods();
		try{
			reqObj.put("userid", userId);
			reqObj.put("customerid", customerId);
			reqObj.put("planshottime",(shotTackGoods.getShotTakeInfo()).getShotTime());
			reqObj.put("content", (shotTackGoods.getShotTakeInfo()).getShotRequire());
			reqObj.put("persons", (shotTackGoods.getShotTakeInfo()).getAttendeeNumber());
			reqObj.put("adress", (shotTackGoods.getShotTakeInfo()).getShotSite());
			reqObj.put("mobile", (shotTackGoods.getShotTakeInfo()).getContactNumber());
			reqObj.put("name", (shotTackGoods.getShotTakeInfo()).getContacts());
		} catch (JSONException e) {
			// No network call is made; status 417 tells the caller that the request could not be
			// built.
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}
		
		Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("method", API_METHOD.REGISTERORDER);
		paramters.put("access_token", accessToken);
		paramters.put("request", reqObj.toString());
		return CorePlatformAPI.post(API_URL.ORDER, paramters, 30 * 1000);
	}
	
	// deal with Order State
	public static ResponseMsg modifyOrder(String accessToken, String userId, String customerId, String params, Order order) {
		// Updates an existing order identified by order.getOrderId(). It always sends the state
		// and adds the shot details unless params is exactly "status".
		JSONObject reqObj = new JSONObject();
		ShottakeGoods shotTackGoods = order.getShotTakeGoods();

		
		// Maps the order's state to the server's status word; for example, OrderPublish becomes
		// "publish". Any other state leaves it null, and org.json's put with a null value removes
		// the key, so no "status" is sent at all.
		String status = null;
		
		if (order.getOrderState() == OrderState.OrderApproval)
		{
			status = "approval";
			
		} else if (order.getOrderState() == OrderState.OrderPublish)
		{
			
			status = "publish";
			
		} else if (order.getOrderState() == OrderState.OrderClosed)
		{

			status = "close";
			
		} else if (order.getOrderState() == OrderState.OrderCreate){
			
			status = "create";
		}
		
		try{
			reqObj.put("userid", userId);
			reqObj.put("customerid", customerId);
			reqObj.put("orderid", order.getOrderId());
			reqObj.put("status",status);
			
			// when only the status changes, the shot details are not sent
			if (!params.equals("status")) {
			
			// Reached for any params other than the exact string "status". params must be
			// non-null, because equals is called on it.
			reqObj.put("planshottime",(shotTackGoods.getShotTakeInfo()).getShotTime());
			reqObj.put("content", (shotTackGoods.getShotTakeInfo()).getShotRequire());
			reqObj.put("persons", (shotTackGoods.getShotTakeInfo()).getAttendeeNumber());
			reqObj.put("adress", (shotTackGoods.getShotTakeInfo()).getShotSite());
			reqObj.put("mobile", (shotTackGoods.getShotTakeInfo()).getContactNumber());
			reqObj.put("name", (shotTackGoods.getShotTakeInfo()).getContacts());
			
			}
	
		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}
		
		Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("method", API_METHOD.MODIFYORDER);
		paramters.put("access_token", accessToken);
		paramters.put("request", reqObj.toString());

		return CorePlatformAPI.post(API_URL.ORDER, paramters, 30 * 1000);
	}
	
	/**
	 * Reads one order by GET. atribute is passed through unchanged under the key "attributes".
	 */
	public static ResponseMsg getOrder(String accessToken, String userId, String orderId, String atribute) {
		JSONObject reqObj = new JSONObject();
		
		try{
			reqObj.put("userid", userId);
			reqObj.put("orderid", orderId);
			reqObj.put("attributes", atribute);
		
		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}
		
		Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("method", API_METHOD.GETORDER);
		paramters.put("access_token", accessToken);
		paramters.put("request", reqObj.toString());

		return CorePlatformAPI.get(API_URL.ORDER, paramters, 30 * 1000);
	}
	
	/**
	 * Every filter goes in as a string, maxresults included. A null argument drops its key because
	 * put with null removes the mapping, so the server sees only the filters that were given. The
	 * parameter synbol is sent under the key "symbol".
	 */
	public static ResponseMsg listOrder(String accessToken, String userId, String customerId, String status, String order, String key, String synbol, String value, String maxresults, String atribute) {
		JSONObject reqObj = new JSONObject();
		
		try{
			
			reqObj.put("userid", userId);
			reqObj.put("customerid", customerId);
			reqObj.put("status", status);
			reqObj.put("order", order);
			reqObj.put("key", key);
			reqObj.put("symbol", synbol);
			reqObj.put("value", value);
			reqObj.put("maxresults", maxresults);
			reqObj.put("attributes", atribute);

		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}
		
		Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("method", API_METHOD.LISTORDERS);
		paramters.put("access_token", accessToken);
		paramters.put("request", reqObj.toString());
		return CorePlatformAPI.get(API_URL.ORDER, paramters, 30 * 1000);
	}
	
	/**
	 * Appends a history entry to orderId by POST, whereas the two history-reading calls below use
	 * GET.
	 */
	public static ResponseMsg addOrderHistory(String accessToken, String userId, String orderId, String description) {
		JSONObject reqObj = new JSONObject();
		
		try{
			
			reqObj.put("userid", userId); 
			reqObj.put("orderid", orderId); 
			reqObj.put("description", description); 
		
		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}
		
		Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("method", API_METHOD.ADDORDERHISTORY);
		paramters.put("access_token", accessToken);
		paramters.put("request", reqObj.toString());
		return CorePlatformAPI.post(API_URL.ORDER, paramters, 30 * 1000);
	}
	
	/**
	 * Looks up one history entry by its own id, not by the order id.
	 */
	public static ResponseMsg getOrderHistory(String accessToken, String userId, String orderhistoryid) {
		JSONObject reqObj = new JSONObject();
		
		try{
			
			reqObj.put("userid", userId); 
			reqObj.put("orderhistoryid", orderhistoryid);
		
		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}
		
		Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("method", API_METHOD.GETORDERHISTORY);
		paramters.put("access_token", accessToken);
		paramters.put("request", reqObj.toString());
		return CorePlatformAPI.get(API_URL.ORDER, paramters, 30 * 1000);
	}
	
	/**
	 * ids travels as a single string, and the request object holds only that key. Unlike the other
	 * calls, this one goes to API_URL.LINK, and it uses POST.
	 */
	public static ResponseMsg getLinksByids(String accessToken, String userId, String ids) {
		JSONObject reqObj = new JSONObject();
		
		try{
			
			reqObj.put("ids", ids);
		
		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}
		
		Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("method", API_METHOD.GETLINKSBYIDS);
		paramters.put("access_token", accessToken);
		paramters.put("request", reqObj.toString());
		return CorePlatformAPI.post(API_URL.LINK, paramters, 30 * 1000);
	}
	
	/**
	 * Lists one order's history entries by GET.
	 */
	public static ResponseMsg listOrderHistory(String accessToken, String userId, String orderId, String order, String attributes) {
		JSONObject reqObj = new JSONObject();
		
		try{
			
			reqObj.put("userid", userId); 
			reqObj.put("orderid", orderId);
			reqObj.put("order", order); //增序降序
			reqObj.put("attributes", attributes);
		
		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}
		
		Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("method", API_METHOD.LISTORDERHISTORY);
		paramters.put("access_token", accessToken);
		paramters.put("request", reqObj.toString());
		return CorePlatformAPI.get(API_URL.ORDER, paramters, 30 * 1000);
	}

	/**
	 * Uses the same filter keys as listOrder, but narrows the list by orderid instead of
	 * customerid and status.
	 */
	public static ResponseMsg listProduct(String accessToken, String userId, String orderId, String order, String key, String symbol, String value, String maxresults, String attributes) {
		JSONObject reqObj = new JSONObject();
		
		try{
			
			reqObj.put("userid", userId); 
			reqObj.put("orderid", orderId);
			reqObj.put("order", order); //增序降序
			reqObj.put("key", key); 
			reqObj.put("symbol", symbol);
			reqObj.put("value", value); 
			reqObj.put("maxresults", maxresults);
			reqObj.put("attributes", attributes); 
		
		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}
		
		Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("method", API_METHOD.LISTPRODUCTS);
		paramters.put("access_token", accessToken);
		paramters.put("request", reqObj.toString());
		return CorePlatformAPI.get(API_URL.ORDER, paramters, 30 * 1000);
	}
	
	public static ResponseMsg modifyProduct(String accessToken, String userId, String productId, ProductState productState) {
		JSONObject reqObj = new JSONObject();
		
		
		// Starts empty, so a state other than ProductCreate or ProductPublish, such as
		// ProductDelete, is still sent as an empty "status" rather than left out.
		String state = "";
		
		try{
			
			reqObj.put("userid", userId); 
			reqObj.put("productid", productId);
	
			// productState must be non-null, because equals is called on it and the resulting
			// NullPointerException is not caught.
			if (productState.equals(ProductState.ProductCreate)) {
				state = "create";
			} else if (productState.equals(ProductState.ProductPublish)) {
				state = "publish";
			}
					
			
			reqObj.put("status", state);
		
		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}
		
		Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("method", API_METHOD.MODIFYPRODUCTSTATW);
		paramters.put("access_token", accessToken);
		paramters.put("request", reqObj.toString());
		return CorePlatformAPI.post(API_URL.ORDER, paramters, 30 * 1000);
	}

	
}
