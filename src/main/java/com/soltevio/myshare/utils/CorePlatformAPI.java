/*
 * Wraps the platform's REST interface as static calls that each fill a parameter map, send it
 * through Apache Commons HttpClient and return a ResponseMsg. Endpoint URLs are fixed once, at
 * class initialization, from a base server address. Each public method pairs one API_URL endpoint
 * with an API_METHOD operation name, an access token and usually a JSON payload serialized into a
 * single field. Every call goes through get or post into request(), which encodes the values,
 * applies the timeout and, on the Android main thread, hands execution to SyncCaller while the
 * caller waits. Failures caught while encoding, sending, reading or parsing come back as a
 * ResponseMsg carrying HttpStatus.SC_EXPECTATION_FAILED instead of an exception.
 */
package com.soltevio.myshare.utils;

import android.os.Looper;

import com.soltevio.myshare.database.UserBaseInfo;
import com.soltevio.myshare.log.CDVLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorePlatformAPI {
	
    /**
     * 发起请求的动作: Get
     */
    private static final int GET = 0;
    /**
     * 发起请求的动作: Post
     */
    private static final int POST = 1;
    
    /***服务器接口地址*/
    public static boolean mIsDebug = false;
    /**
     * Read only by the static block below, during class initialization, after this initializer has
     * already run. Assigning it later changes neither SERVER nor any URL derived from it.
     */
    public static boolean mIsTest = false;
    
    /**
     * Base address ending in '/'. API_PATH has no leading slash and is concatenated directly onto
     * this, so a value supplied through the property must also end in '/' to give well-formed
     * endpoint URLs.
     */
    private static         String SERVER                   ;
    static {
       // Picks the built-in base address. The system property read next overrides whichever branch
       // ran.
       if (mIsTest) {
           SERVER = "http://platformtest.service.example/";  // 测试
       } else {
           SERVER = "http://platform.service.example/";      // 正式
       }
       // System.getProperty returns its second argument when platform.server is unset, so SERVER
       // keeps the branch's choice. The property has effect only if it is set before this class is
       // first used, because this block runs once.
       SERVER = System.getProperty("platform.server", SERVER);  // 设置的服务器地址优先
    }
   
    
    /**
     * Copies SERVER once. It must stay below the static block in source order: static initializers
     * run top to bottom, so an earlier position would capture null. It is not a compile-time
     * constant, so other classes read it at run time.
     */
    public static final String SERVER_URL = SERVER;
    /**
     * Help page address built the same way: SERVER_URL followed by helpdocument/index.html, so it
     * follows any property override of the server.
     */
    public static final String MANUALURL = SERVER_URL + "helpdocument/index.html";
   
                                             
    /**
     * 请求接口的路径
     */
    private static final String API_PATH = "Platform/rest/1.0/api/";
    
    /**
     * 获取平台时间接口的路径
     */
    private static final String API_PATH_TIME = "Platform/rest/1.0/api";
    
    /**
     * The string forms of booleans that the platform expects. boolean2PlatForm maps Java booleans
     * onto these two values.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String TEMPLATE_USER_NAME = "sampletemplate";
    public static final String TEMPLATE_USER_ID = "147e336d-53da-4fe4-99c2-da69d3872b9e";
    /**
     * Token sent by the deprecated overloads that take no token, by getfilesbasebymobids(userid,
     * list) and by getPlatformSystemTime. otherUserLogin sends it whatever token the caller
     * passes.
     */
    public static final String DEFAULT_TOKEN = "YOUR_DEFAULT_ACCESS_TOKEN";
     
    /**
     * 接口服务地址列表
     *
     */
    private static class API_URL {
        /**
         * Each endpoint is SERVER_URL, then API_PATH, then a resource name, for example SERVER_URL
         * + "Platform/rest/1.0/api/assets". These fields are evaluated when API_URL is first
         * touched, and the outer class has set SERVER_URL by then.
         */
        final private static String ASSETS = SERVER_URL + API_PATH + "assets";
        final private static String USERS = SERVER_URL + API_PATH + "users";
        final private static String LINK = SERVER_URL + API_PATH + "link";
        final private static String PROGRAMTEMPLATE = SERVER_URL + API_PATH + "programtemplate";
        final private static String APPMANAGER = SERVER_URL + API_PATH + "appmanager";
        final private static String CONFIG= SERVER_URL + API_PATH + "config";
        final private static String ACTIVITY = SERVER_URL + API_PATH + "activity";
        final private static String MESSAGE = SERVER_URL + API_PATH + "message";
        /**
         * Calls on groups all go to the "class" resource, which matches the classid keys in their
         * JSON payloads.
         */
        final private static String GROUP = SERVER_URL + API_PATH + "class";
        final private static String LINKCOMMENT = SERVER_URL + API_PATH + "linkcomment";
        final private static String APPROVAL = SERVER_URL + API_PATH + "approval";
        final private static String NOTIFICATION = SERVER_URL + API_PATH + "notice";
        final private static String REPORT = SERVER_URL + API_PATH + "report";
        final private static String NOTICEREPLY = SERVER_URL + API_PATH + "noticereply";
        final private static String NOTICERECEIPT = SERVER_URL + API_PATH + "noticereadingrecord";
        final private static String RONGCLOUD = SERVER_URL + API_PATH + "rongcloudserver";
        final private static String RESOURCE = SERVER_URL + API_PATH + "resource";
        final private static String RESOURCEAPPROVAL = SERVER_URL + API_PATH + "resourceapproval";
        final private static String RESOURCEREPLY = SERVER_URL + API_PATH + "resourcecomment";
        /**
         * Shared by sendMessageNeedReply and sendMessageDoNotNeedReply. The method parameter alone
         * tells the two operations apart.
         */
        final private static String SENDMESSAGE = SERVER_URL + API_PATH + "sendmessage";
        /**
         * Built from API_PATH_TIME, which has no trailing slash and no resource name. The time
         * call therefore targets the API root itself.
         */
        final private static String TIME = SERVER_URL + API_PATH_TIME;
        
    }
    

	
	/**
	 * Values for the "method" parameter, which selects the operation on an endpoint. This is a
	 * non-static inner class, and it can declare static fields only because each one is a
	 * compile-time String constant. A non-constant static field added here would not compile.
	 */
	private class API_METHOD {
	    
		final private static String GETMESSAGE = "getmessage";
		final private static String SENDINVITEMESSAGES = "sendinvitemessages";
		final private static String SENDINVITEMESSAGE = "sendinvitemessage";
		final private static String GETFILESBASEBYMOBIDS = "getfilesbasebymobids";
		final private static String OTHERUSERINFOBINDINGADD = "otheruserinfobindingadd";
		final private static String OTHERUSERINFOBINDINGREMOVE = "otheruserinfobindingremove";
		final private static String OTHERUSERINFOBINDINGSEARCH = "otheruserinfobindingsearch";
		final private static String GETCODE = "getcode";
		final private static String KEYISEXIST = "keyisexist";
		final private static String CONFIRMCODE = "confirmcode";
		final private static String USERMOD = "usermod";
		final private static String USERINFO = "userinfo";
		final private static String USERADD = "useradd";
		final private static String USERLOGIN = "userlogin";		
	    final private static String LISTLINKS = "listlinks";
	    final private static String LIST = "list";
	    final private static String LINKDEL = "linkdel";
	    final private static String USERANONYMOUSESWITCH = "useranonymouseswitch";
	    final private static String GETLATESTVERSION = "getlatestversion";
	    final private static String GETLINKBASEURI = "getlinkbaseuri";
	    final private static String LINKINFO = "linkinfo";
	    final private static String LINKMOD = "linkmod";
	    final private static String SHAREPROGRESS = "shareprogress";
	    final private static String LINKRENDERPROGRESS = "linkpackageprogressinfo";
	    final private static String RENDERLINK = "renderlink";
	    final private static String GETASSETSATTRIBUTES = "getassetsattributes";
		final private static String REGISTERASSETS = "registerassets";
		final private static String GETOSSUPLOADURL = "getossuploadurl";
		final private static String LISTPGT = "listpgt";
		final private static String LISTPRT = "listprt";
		final private static String GETBYKEY = "getbykey";
		final private static String GETPLATFORMDATE = "getplatformdate";
		final private static String GETPLATFORMSYSTEMTIME = "getplatformtime";
		final private static String LISTPGTTHEME = "listpgttheme";
		final private static String INITUSRINFO = "inituserinfo";
		/**
		 * The group-related constants name class operations on the server, e.g. LISTALLGROUP sends
		 * "listmyclasses". The field name and the sent value differ.
		 */
		final private static String LISTALLGROUP = "listmyclasses";
		final private static String CREATEGROUP = "createclassanduser";
		final private static String JOINGROUP = "joinclassanduserinfo";
		final private static String QUERYGROUPBYPASSWORDS = "confirmpassword";
		final private static String ADDPROXY2GROUP = "addstudenttoclass";
		final private static String ADDDIRECTLEASGUER2GROUP = "addteachertoclass";
		final private static String ADDPROXYLEASGUER2GROUP = "addparenttoclass";
		final private static String LISTPROXYINGROUP = "listallstudentsinfo";
		final private static String LISTPROXYLEASGUERINGROUP = "listallparentsinfo";
		final private static String LISTDIRECTLEASGUERINGROUP = "listallteachersinfo";
		final private static String LISTPROXYANDINCLUDINGLEASGUERINGROUP = "listallstudentsandparentsinfo";
		final private static String GETPROXYINFO = "getstudentinfo";
		final private static String GETDIRECTLEASGUERINFO = "getteacherinfo";
		final private static String GETGROUPINFO = "classinfo";
		final private static String GETLEASGUERNICKNAME = "getmembernicknames";
		final private static String RENAMEGROUP = "modifyclassname";
		final private static String MODIFYMEMBERINFO = "modifymemberinfo";
		final private static String REMOVELEASGUERFROMGROUP = "deleteclassmember";
		final private static String MODIFYPROXYMOBILE = "modifymembermobile";
		final private static String LISTLINKCOMMENT = "listlinkcomment";
		final private static String MODIFYLINKCOMMENT = "linkcommentmod";
		final private static String REMOVELINKCOMMENT = "linkcommentdel";
		final private static String ADDLINKCOMMENT = "linkcommentadd";
		final private static String ADDLINKAPPROVAL = "linkapprovaladd";
		final private static String LISTLINKAPPROVAL = "listlinkapproval";
		final private static String LIST_NOTIFICATION = "listclassnotices";
		/**
		 * Same string as CREATECLASSNOTICES below. createClassNotices sends this one.
		 */
		final private static String CREATE_NOTIFICATION = "createclassnotice";
		final private static String MODIFY_NOTIFICATION = "modifyclassnotice";
		final private static String NOTICEINFO = "noticeinfo";
		final private static String DELETECLASSNOTICES = "deleteclassnotice";
		final private static String DELNOTICEREPLY = "noticereplydel";
		final private static String CHECKMOBILES = "checkmobiles";
		final private static String SENDINVITATIONTOUSERS = "sendinvitationforxiaoqiaouser";
		final private static String CHECKMOBILEINCLASS = "checkmobilesinclass";
		final private static String REPORTADD = "reportadd";
		final private static String LISTNOTICERECEIPT = "listnoticereadingrecord";
		final private static String ADDNOTICERECEIPT = "noticereadingrecordadd";
		final private static String LISTNOTICEREPLY = "listnoticereply";
		final private static String ADDNOTICEREPLY = "noticereplyadd";
		final private static String MODIFYNOTICEREPLY = "noticereplyupdate";
		final private static String GETRONGCLOUDTOKEN = "getrongcloudtoken";
		/**
		 * Same value as CREATE_NOTIFICATION, so either constant selects the same server operation.
		 */
		final private static String CREATECLASSNOTICES = "createclassnotice";
		final private static String SENDMESSAGENEEDREPLY = "sendnoticemessageneedreply";
		final private static String SENDMESSAGEDONOTNEEDREPLY = "sendnoticemessagedonotneedreply";
		final private static String CREATECLASSRESOURCE = "createclassresource";
		final private static String MODIFYRESOURCE = "modifyclassresource";
		final private static String DELRESOURCE = "deleteclassresource";
		final private static String DELRESOURCEREPLY = "resourcecommentdel";
		final private static String RESOURCEINFO = "resourceinfo";
		final private static String LISTRESOURCE = "listclassresource";
		final private static String LISTRESOURCERECEIPT = "listresourceapproval";
		final private static String ADDRESOURCERECEIPT = "resourceapprovaladd";
		final private static String LISTRESOURCEREPLY = "listresourcecomment";
		final private static String ADDRESOURCEREPLY = "resourcecommentadd";
        final private static String CREATEACTIVITY = "activitycreate";
        final private static String UPDATEACTIVITY = "activityupdate";
        final private static String DELETEACTIVITY = "activitydelete";
        final private static String JOINACTIVITY = "joinactivity";
        final private static String EXITACTIVITY = "exitactivity";
        final private static String GETACTIVITY = "requestac";
        final private static String GETACTIVITYINFO = "requestjoinedacinfo";
        final private static String GETACTIVITYINFOINCLUDINLINK = "requestaccontainlink";
        final private static String GETACTIVITYINFOINCLUDINLINKBYMAKER = "requestjoinedauserandacinfo";
        final private static String GETSPECIFYASSETLINK = "requestlinkbygroup";
	}
	
	/**
	 * Asset type labels. VIDEO is sent as "MEDIA", so compare received values against the
	 * constants, not against the field names.
	 */
	public static final class AssetType {
	    public static final String PICTURE = "PICTURE";
	    public static final String VIDEO = "MEDIA";
	    public static final String AUDIO = "AUDIO";
	}
	
	/**
	 * Link type labels whose values differ from the field names. PHOTO is "picture", HTML is
	 * "link" and DOCUMENTS is "docs".
	 */
	public static class LinkType {
	    public static final String MEDIAS = "medias";
	    public static final String FULLMEDIAS = "fullmedias";
	    public static final String PHOTO = "picture";
	    public static final String VIDEO = "video";
	    public static final String HTML = "link";
	    public static final String DOCUMENTS = "docs";
	}
	
	/**
	 * USERONLY and IMAGE hold the same string, so a received "useronly" matches both constants.
	 * VIDEO is "packageonly".
	 */
	public static class ViewType {
	    public static final String USERONLY = "useronly";
	    public static final String IMAGE = "useronly";
	    public static final String VIDEO = "packageonly";
	    public static final String ALL = "all";
	}
	/**
	 * 接口返回的状态码
	 *
	 */
	public class API_METHOD_RESULT {
	    /**
	     * SUCCEED and FAILED hold the same strings as TRUE and FALSE above, so either pair can be
	     * compared against the platform's flag.
	     */
	    public static final String SUCCEED = "true";
	    public static final String FAILED = "false";
	    /**
	     * DELETEACTIVITY_FAIL_NOBLANK and JOINGROUP_NAMEEXIST share "-5". Which meaning applies
	     * depends on the call that returned the code.
	     */
	    public static final String DELETEACTIVITY_FAIL_NOBLANK = "-5";
	    public static final String JOINGROUP_NAMEEXIST = "-5";
	    public static final String JOINGROUP_YETIN = "-4";
	    public static final String JOINGROUP_MOBILEYETIN = "-3";
	    /**
	     * Result code compared as a string, like the negative codes above.
	     */
	    public static final String LINKNOEXIST = "31066";
	}

	/**
	 * 将布尔值转换为平台使用的字符串 "true"/"false"。
	 * @param value
	 * @return
	 */
	public static String boolean2PlatForm(boolean value) {
	    // Example: true gives "true" and false gives "false". Used for the bregister flag in
	    // otherUserInfoBinding.
	    return value ? TRUE : FALSE;
	}
	/**
	 * 按请求方式（Get/Post）发起请求
	 * @param methodUrl 请求的接口地址
	 * @param contet 请求的参数
	 * @return
	 */
	public static ResponseMsg get( String methodUrl, Map<String,String> contet ){
		// The two-argument form passes timeout 0, which request() replaces with 100000 ms.
		return get( methodUrl, contet, 0);
	}
	/**
	 * Private, unlike the public get(url, map). Code outside the class that posts must choose a
	 * timeout, though 0 still falls back to the default.
	 */
	private static ResponseMsg post(String methodUrl, Map<String, String> contet ){
		return post( methodUrl, contet, 0);
	}
	/**
	 * Public timed GET. A timeout of 0 or less becomes 100000 ms in request().
	 */
	public static ResponseMsg get( String methodUrl, Map<String,String> contet, int timeout ){
		return request( GET, methodUrl, contet, timeout );
	}
	/**
	 * Public timed POST with the same timeout rule as the timed get.
	 */
	public static ResponseMsg post(String methodUrl, Map<String, String> contet, int timeout ){
		return request( POST, methodUrl, contet, timeout );
	}
	
	/**
	 * Sends one request and turns the reply into a ResponseMsg. It picks GET or POST, encodes
	 * every map value, configures a fresh HttpClient with the timeout, then executes either on a
	 * SyncCaller worker (on the main thread) or inline. Only the inline path inspects the body for
	 * null before parsing.
	 */
	private static ResponseMsg request( int methodType, String methodUrl, Map<String,String> contet, int timeOut ){
		HttpMethodBase method;
		if ( methodType == GET ) {
			method = new GetMethod( methodUrl );
		} else if ( methodType == POST ) {
			method = new PostMethod( methodUrl );
		} else {
			// An unknown methodType is rejected before any client or connection exists, so there
			// is nothing to release here.
			return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
		}
		// 请求的参数统一使用utf-8编码
	    method.getParams().setContentCharset("utf-8");
	    // POST parameters go out as a multipart body with one StringPart per map entry, in the
	    // HashMap's iteration order, which is unspecified. The server must therefore find fields
	    // by name, not by position.
	    if( method instanceof PostMethod ){
	    	// Sized to the map, so contet must be non-null. An empty map gives an empty multipart
	    	// body with no parts.
	    	Part[] parts = new Part[ contet.size() ];
	    	try{
		        int i = 0;
		        for( String key : contet.keySet() ){
		    		// Each value is trimmed, then form-URL-encoded as UTF-8. " a b&c" becomes
		    		// "a+b%26c". A null value throws NullPointerException here, and the catch
		    		// below does not handle it, so every value must be non-null.
		    		parts[i] = new StringPart( key, URLEncoder.encode(contet.get(key).trim(),"utf-8") );
		    		++i;
		    	}
	    	}catch( UnsupportedEncodingException  e1 ) { 
	    		method.releaseConnection();
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}
	    	PostMethod postMethod = (PostMethod) method;
	        // The entity takes the method's params, which already carry the UTF-8 content charset
	        // set above, so the parts use UTF-8 as well.
	        MultipartRequestEntity entity = new MultipartRequestEntity( parts, postMethod.getParams() );
	        postMethod.setRequestEntity(entity);  
	    } else {
	    	// GET parameters become name/value pairs for the query string, built with the same
	    	// trim-and-encode step as the POST parts.
	    	NameValuePair[] parameters = new NameValuePair[ contet.size() ];
	    	try{
	    		int i = 0;
	    		for( String key : contet.keySet() ){
		    		// Same trim-and-encode rule as the POST branch: a null value throws, and
		    		// surrounding whitespace is dropped before sending.
		    		parameters[i] = new NameValuePair( key, URLEncoder.encode(contet.get(key).trim(),"utf-8") );
		    		++i;
		    	}
	    	}catch( UnsupportedEncodingException  e1 ) { 
	    		method.releaseConnection();
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}
	    	method.setQueryString(parameters);
	    }

		// A new client is created for each call, so no connection or session state is shared
		// between requests.
		HttpClient client = new HttpClient();
		client.getParams().setContentCharset("utf-8");  // 设置连接字符串
		
		// Example: get(url, map) passes 0, so both timeouts below become 100000 ms. ShareVideoList
		// passes 8000, which is kept as given.
		if ( timeOut <= 0 ) {
		    timeOut = 100000;
		}
		
		// The same value bounds connection setup and each socket read. A slow but steady response
		// can take longer than this in total without timing out.
		client.getHttpConnectionManager().getParams().setConnectionTimeout(timeOut);
		client.getHttpConnectionManager().getParams().setSoTimeout(timeOut);
		
		ResponseMsg msg;
		// 判断当前线程myLooper 是否等于主线程Looper 如果true 开启线程请求，否则按常规请求            
		if ( Looper.myLooper() == Looper.getMainLooper() ) {  
		    msg = new SyncCaller( client, method ).startIt();
		} else {
		    int status;
			try {
				// Any exception here, including a timeout, becomes SC_EXPECTATION_FAILED rather
				// than a server status. A server that itself answers 417 looks the same to
				// callers.
				status = client.executeMethod( method );
			} catch (Exception e) { 
				method.releaseConnection();
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}
			
			String msgTxt;
			try {
                // Decodes the body using the response's declared charset. An IOException while
                // reading is reported like a transport failure.
                msgTxt = method.getResponseBodyAsString();
			} catch ( IOException e ) { 
				method.releaseConnection();
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}

			// Example: a 404 with no body gives ResponseMsg(404). A 200 with no body gives
			// SC_EXPECTATION_FAILED, so success without data counts as failure.
			if ( msgTxt == null ) {
				CDVLog.e( "PlatformAPI", " msg is null " + status );
				method.releaseConnection();
				msg = (status != HttpStatus.SC_OK) ? new ResponseMsg( status ) : new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			} else {
				JSONObject json;
				try{
					// A body that is not a JSON object fails the whole call, even with status 200.
					// Callers never see raw text.
					json = new JSONObject( msgTxt );
				}catch(JSONException e ){
					method.releaseConnection();
					return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );					
				}
				// The Date header is read while the response is still held. ResponseMsg receives
				// the status, this date string and the parsed JSON.
				String date = method.getResponseHeader("date").getValue();
				
				// 释放连接
				method.releaseConnection();
				// The success path releases the connection just above, so every inline exit that
				// reaches a caught failure or this line releases the method.
				msg = new ResponseMsg( status, date, json );
			}
		}
	    return msg;
	}

	/**
	 * 请求，并输出各阶段耗时
	 * @param methodType
	 * @param methodUrl
	 * @param contet
	 * @param timeOut
	 * @param flag
	 * @return
	 */
	private static ResponseMsg request( int methodType, String methodUrl,
			                               Map<String,String> contet, int timeOut, int flag ){
		// flag is only part of this overload's signature and is never read. GET/POST setup,
		// encoding and timeouts match the four-argument request, with timing printed to standard
		// output around each stage.
		HttpMethodBase method;
		if ( methodType == GET ) {
			method = new GetMethod( methodUrl );
		} else if ( methodType == POST ) {
			method = new PostMethod( methodUrl );
		} else {
			return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
		}
		// 请求的参数统一使用utf-8编码
	    method.getParams().setContentCharset("utf-8");
	    if( method instanceof PostMethod ){
	    	Part[] parts = new Part[ contet.size() ];
	    	try{
		        int i = 0;
		        for( String key : contet.keySet() ){
		    		parts[i] = new StringPart( key, URLEncoder.encode(contet.get(key).trim(),"utf-8") );
		    		++i;
		    	}
	    	}catch( UnsupportedEncodingException  e1 ) { 
	    		method.releaseConnection();
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}
	    	PostMethod postMethod = (PostMethod) method;
	        MultipartRequestEntity entity = new MultipartRequestEntity( parts, postMethod.getParams() );
	        postMethod.setRequestEntity(entity);  
	    } else {
	    	NameValuePair[] parameters = new NameValuePair[ contet.size() ];
	    	try{
	    		int i = 0;
	    		for( String key : contet.keySet() ){
		    		parameters[i] = new NameValuePair( key, URLEncoder.encode(contet.get(key).trim(),"utf-8") );
		    		++i;
		    	}
	    	}catch( UnsupportedEncodingException  e1 ) { 
	    		method.releaseConnection();
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}
	    	method.setQueryString(parameters);
	    }

		HttpClient client = new HttpClient();
		client.getParams().setContentCharset("utf-8");  // 设置连接字符串
		
		if ( timeOut <= 0 ) {
		    timeOut = 100000;
		}
		
		client.getHttpConnectionManager().getParams().setConnectionTimeout(timeOut);
		client.getHttpConnectionManager().getParams().setSoTimeout(timeOut);
		
		ResponseMsg msg;
		// 判断当前线程myLooper 是否等于主线程Looper 如果true 开启线程请求，否则按常规请求            
		if ( Looper.myLooper() == Looper.getMainLooper() ) {  
		    // The main-thread path goes through SyncCaller exactly as in the untraced request, so
		    // no timing is printed for it.
		    msg = new SyncCaller( client, method ).startIt();
		} else {
		    int status;
			try {
				long timebeforegettime = System.currentTimeMillis();
				System.out.println("trace : timebeforegettime is " + timebeforegettime);
				// Brackets executeMethod with two getPlatformSystemTime calls, each a full GET
				// through request() with its own 30000 ms timeout. Both sit inside this try, so a
				// failed time call, or JSON lacking "time", returns SC_EXPECTATION_FAILED. For the
				// second call that happens after this request was already sent.
				ResponseMsg responMessage   =  getPlatformSystemTime();
				long timeaftergettime = System.currentTimeMillis();
				System.out.println("trace : timeaftergettime is " + timeaftergettime);
				JSONObject jsn = responMessage.getJson();
				long timeBeforeRequest = jsn.getLong("time")+143229;
				System.out.println("trace : time before client request is " + timeBeforeRequest);
				// The traced request itself. Its status feeds the null-body branch below, just as
				// in the untraced overload.
				status = client.executeMethod( method );
				jsn = getPlatformSystemTime().getJson();
				long timeAfterRequest = jsn.getLong("time") + 143229;
				System.out.println("trace : time after client request is:" + timeAfterRequest);
			} catch (Exception e) { 
				method.releaseConnection();
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}
			
			String msgTxt;
			try {
				long timeBeforeGetStream = System.currentTimeMillis();
				System.out.println("trace : time before getResponseBodyAsStream is:" + timeBeforeGetStream);
				
				
				// Taking the stream separately lets the prints around it show how long obtaining
				// the stream takes, apart from the time spent draining it.
				InputStream inputStream  =  method.getResponseBodyAsStream();
				
				
				long timeAfterGetStream = System.currentTimeMillis();
				System.out.println("trace : time after getResponseBodyAsStream is:" + timeAfterGetStream);
				
				// Reads 4096-byte chunks until read() returns -1 (or 0). Each chunk is decoded on
				// its own with the platform default charset, not the response charset.
				byte[] buffer = new byte[1024*4];
				StringBuilder stringBuilder = new StringBuilder();
				while(true){
					int readBytes = inputStream.read(buffer);
					if(readBytes <= 0){
						long stirnglength = stringBuilder.length();
						System.out.println("trace :  ResponseString length is:" + stirnglength);
						break;
					}else{
						stringBuilder.append(new String(buffer, 0, readBytes));
					}
				}
				// msgTxt comes from a StringBuilder, so an empty body yields "" here. The JSON
				// parser then rejects it with SC_EXPECTATION_FAILED.
				msgTxt = stringBuilder.toString();
				long timeAfterGet = System.currentTimeMillis();
				System.out.println("trace : time after get ResponseString is:" + timeAfterGet);
			} catch ( IOException e ) { 
				method.releaseConnection();
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}

			if ( msgTxt == null ) {
				CDVLog.e( "PlatformAPI", " msg is null " + status );
				method.releaseConnection();
				msg = (status != HttpStatus.SC_OK) ? new ResponseMsg( status ) : new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			} else {
				JSONObject json;
				try{
					json = new JSONObject( msgTxt );
				}catch(JSONException e ){
					method.releaseConnection();
					return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );					
				}
				// Read before releasing the connection, as in the untraced overload. The timing
				// prints that follow cover only the release itself.
				String date = method.getResponseHeader("date").getValue();
				
				// 释放连接
				long timeBeforeRelease = System.currentTimeMillis();
				System.out.println("trace : time before releaseConnection is:" + timeBeforeRelease);
				method.releaseConnection();
				long timeAfterRelease = System.currentTimeMillis();
				System.out.println("trace : time after releaseConnection is:" + timeAfterRelease);
				msg = new ResponseMsg( status, date, json );
			}
		}
	    return msg;
	}

	// 批量通过mobid获取文件信息
	public static ResponseMsg getfilesbasebymobids(String access_token, String userid, 
			                                                    ArrayList<String>   mobis)
	{
		// 生成传入参数
		JSONObject reqMobids = new JSONObject();
		// Copies the ids into the JSON array in list order. mobis.size() runs outside the try, so
		// a null list throws before any request is made.
		JSONArray mobidsArray= new JSONArray();
		int count = mobis.size();
		try {
			for( int i = 0; i < count; ++i ){
				mobidsArray.put( mobis.get( i ) );
			}
			// Payload shape: {"userid": ..., "mobids": [...]}. It is sent whole as the single
			// "request" field.
			reqMobids.put("userid", userid);
			reqMobids.put("mobids", mobidsArray);
		} catch( JSONException e ) {
			return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
		}
		
		// 生成post 请求参数Map
		Map<String, String> contet = new HashMap<String, String>();
		contet.put("method", API_METHOD.GETFILESBASEBYMOBIDS);
		contet.put("access_token", access_token);
		contet.put("request", reqMobids.toString());
				
		ResponseMsg responseMsg;
		// Posted to the assets endpoint with an explicit 100000 ms timeout, the same value the
		// default would give.
		responseMsg = post( API_URL.ASSETS, contet, 100000 );
		return responseMsg;
	}
		
		// 获取消息
		public static  ResponseMsg getMessage(String userId, String access_token)
		{
			Map<String,String> contet = new HashMap<String,String>();
			contet.put("method", API_METHOD.GETMESSAGE);
			contet.put("userid", userId);
			contet.put("access_token", access_token);
			// Asks the message endpoint for a count of "1". The value is fixed here, so callers
			// cannot change it through this method.
			contet.put("count","1");
			// Sent as a GET, so userid and token appear in the query string rather than a body.
			ResponseMsg responMessage   =  get( API_URL.MESSAGE, contet, 100000 );
			return responMessage;
		}
		
		public static ResponseMsg getfilesbasebymobids(String userid, ArrayList<String> mobis)
		{
			// Fills in DEFAULT_TOKEN for callers that have no token. The request is otherwise
			// identical to the three-argument form.
			return getfilesbasebymobids(DEFAULT_TOKEN, userid, mobis);
		}
		
		// 群发APP使用的
		public static ResponseMsg sendInviteMessages(String access_token, JSONArray 
				                                                  messageInfos)
		{
		    // 生成传入参数
			JSONObject reqRegisterRandomCode = new JSONObject();
			try {
				// The caller's array is placed under "list" as given. An empty array sends an
				// empty list.
				reqRegisterRandomCode.put( "list", messageInfos );
			} catch( JSONException e ) {
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}
			
			// 生成post 请求参数Map
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.SENDINVITEMESSAGES);
			contet.put("access_token", access_token);
			contet.put("request", reqRegisterRandomCode.toString());
			
			// Posted to the users endpoint with a 30000 ms timeout.
			ResponseMsg responseMsg = post( API_URL.USERS, contet,30000 );
			return responseMsg;	
		}
		
		// 单发APP使用的
		public static ResponseMsg sendInviteMessage(String access_token, String mobileNumber, 
				                                                 String contents)
		{
		    // 生成传入参数
			JSONObject reqRegisterRandomCode = new JSONObject();
			try {
				// Single recipient: mobile and content go into the JSON payload, not as separate
				// form fields.
				reqRegisterRandomCode.put( "mobile", mobileNumber );
				reqRegisterRandomCode.put( "content", contents);
			} catch( JSONException e ) {
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}
			
			// 生成post 请求参数Map
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.SENDINVITEMESSAGE);
			contet.put("access_token", access_token);
			contet.put("request", reqRegisterRandomCode.toString());
			
			ResponseMsg responseMsg = post( API_URL.USERS, contet, 30000 );
			return responseMsg;			
		}
			
 		// 第三方账号用户登录
 		public static ResponseMsg otherUserLogin(String otherUserId)
 		{
            // Delegates to the two-argument form. The value of access_token makes no difference
            // there, because that form always sends DEFAULT_TOKEN.
            return otherUserLogin(DEFAULT_TOKEN, otherUserId);
 		}
		
 		public static ResponseMsg otherUserLogin(String access_token, String otherUserId)
 		{
 	        String method;
 	        String access_token_result;
 		    
 			// 生成传入参数
 			JSONObject reqOtherUserLogin = new JSONObject();
 			
 			// 参数先行编码；token 固定使用默认值
 			try {
 				method = URLEncoder.encode("otheruserlogin","utf-8");
 				access_token_result = URLEncoder.encode(DEFAULT_TOKEN,"utf-8");
 				
 				String otheruserid_result = URLEncoder.encode(otherUserId,"utf-8");
 				// otherUserId goes through URLEncoder.encode inside this try. Because the catch
 				// handles Exception, a null otherUserId ends as SC_EXPECTATION_FAILED instead of a
 				// crash.
 				reqOtherUserLogin.put("otheruserid",otheruserid_result);
 			} catch( Exception e ) {
 				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
 			}
 			
 			// 生成post 请求参数Map
 			Map<String, String> contet = new HashMap<String, String>();
 			contet.put("method", method);
 			contet.put("access_token", access_token_result);
 			contet.put("request", reqOtherUserLogin.toString());
 			
 			// Uses the untimed post, so the 100000 ms default timeout applies.
 			ResponseMsg responseMsg = post(API_URL.USERS, contet);	
 			return responseMsg;
 		}
	
		// 绑定第三方账号用户
		@Deprecated
		public static ResponseMsg otherUserInfoBinding(String nickName, String userId, UserBaseInfo userInfo)
		{
			// Deprecated path that fills in DEFAULT_TOKEN. The binding payload is built by the
			// four-argument form.
			String access_token =  DEFAULT_TOKEN;
            return otherUserInfoBinding(access_token, nickName, userId, userInfo);
		}
		public static ResponseMsg otherUserInfoBinding(String access_token, String nickName,
		                                                             String userId, UserBaseInfo userInfo)
		{
			// 生成传入参数
			JSONObject reqOtherUserInfoBinding = new JSONObject();
			try {
				// 没有userid时传空串
				if( userId == null ){
					// With userId null an empty string is sent. The later checks still test userId
					// itself, not this value.
					reqOtherUserInfoBinding.put("userid", ""); 
				} else {
					reqOtherUserInfoBinding.put("userid", userId);
				}
				
				// 没有userid，或者当前用户为“游客”时，传昵称和头像
				if( userId == null || (!nickName.equals("") && nickName.equals( "游客" )) ) {
					// Reached when userId is null, or when nickName equals the guest name. If
					// userId is non-null, nickName must be non-null, since equals is called on it.
					// Example: userId "u1" with the guest nickname sends nickname and headimgurl
					// from userInfo, and bregister becomes "false".
					reqOtherUserInfoBinding.put("nickname", userInfo.getUserName());
					reqOtherUserInfoBinding.put("headimgurl", userInfo.getHeadimgUrl());
				}
				// 第三方账号的id
				reqOtherUserInfoBinding.put("otheruserid", userInfo.getUserID());
				// 三方平台标识
				reqOtherUserInfoBinding.put("type", userInfo.getPlatName());
				// detail copies the third-party profile from userInfo. Each getter result is
				// stored as returned, so the server receives the same name and avatar both here
				// and at top level when those were added.
				JSONObject detail =   new JSONObject();
				// 三方平台的信息
				detail.put("platname", userInfo.getPlatName());
				detail.put("username", userInfo.getUserName());
				detail.put("city",     userInfo.getCity());
				detail.put("country",  userInfo.getCountry());
				detail.put("headimgurl", userInfo.getHeadimgUrl());
				detail.put("language", userInfo.getLanguage());
				detail.put("sex", userInfo.getSex());
				// 没有userid时为注册（"true"），否则为更新（"false"）
				if( userId == null ) {
					// Example: userId null gives bregister "true". Any non-null userId, including
					// "", gives "false".
					detail.put("bregister", boolean2PlatForm(true));
				} else {
					detail.put("bregister", boolean2PlatForm(false));
				}
				reqOtherUserInfoBinding.put("detail", detail);
			} catch( JSONException e ) {
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}
			
			// 生成post 请求参数Map
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.OTHERUSERINFOBINDINGADD);
			contet.put("access_token", access_token);

	        // Unlike the two-argument calls that send plain fields, the whole binding travels as
	        // one JSON string in "request".
	        contet.put("request", reqOtherUserInfoBinding.toString());
			
			ResponseMsg responseMsg = post(API_URL.USERS, contet);	
			
			return responseMsg;
		}
		
		// 查询用户绑定的第三方账户信息
	    @Deprecated
		public static ResponseMsg otheruserinfobindingsearch(String otherUserId)
		{
            // Deprecated path that fills in DEFAULT_TOKEN before delegating.
            return otheruserinfobindingsearch(DEFAULT_TOKEN, otherUserId);
		}

		public static ResponseMsg otheruserinfobindingsearch(String access_token, String otherUserId)
		{
			// 生成传入参数
			JSONObject reqOtherUserInfoBindingSearch = new JSONObject();
			try {
				// Sends otherUserId under the key "userid", whereas the remove call sends its id
				// under "otheruserid".
				reqOtherUserInfoBindingSearch.put("userid", otherUserId);
			} catch( JSONException e ) {
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}
			
			// 生成get 请求参数Map
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.OTHERUSERINFOBINDINGSEARCH);
			contet.put("access_token",access_token);
			contet.put("request", reqOtherUserInfoBindingSearch.toString());
			
			// Untimed GET, so the 100000 ms default applies. The JSON string is URL-encoded into
			// the query string by request().
			ResponseMsg responseMsg = get(API_URL.USERS, contet);	
			return responseMsg;
		}
		
		// 删除用户绑定的第三方账号
		@Deprecated
		public static ResponseMsg otheruserinfobindingremove(String otherUserId)
		{
		    return otheruserinfobindingremove(DEFAULT_TOKEN, otherUserId);
		}
		public static ResponseMsg otheruserinfobindingremove(String access_token, String otherUserId)
		{
			// 生成传入参数
			JSONObject reqOtherUserInfoBindingRemove = new JSONObject();
			try {
				// The third-party id goes under "otheruserid". Although this call deletes a
				// binding, it is sent as a GET.
				reqOtherUserInfoBindingRemove.put("otheruserid", otherUserId);
			} catch( JSONException e ) {
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}
			
			// 生成get 请求参数Map
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.OTHERUSERINFOBINDINGREMOVE);
			contet.put("access_token", access_token);
			contet.put("request", reqOtherUserInfoBindingRemove.toString());
			
			ResponseMsg responseMsg = get(API_URL.USERS, contet);	
			return responseMsg;
		}
		
		// 请求短信验证码
		@Deprecated
		public static ResponseMsg getRegistercode(String mobileNumber)
		{
            // Deprecated path that fills in DEFAULT_TOKEN before delegating.
            return getRegistercode(DEFAULT_TOKEN, mobileNumber);
		}
		public static ResponseMsg getRegistercode(String access_token, String mobileNumber)
		{
			// 生成get 请求参数Map
			Map<String, String> contet = new HashMap<String, String>();
			// Plain query fields rather than a JSON "request" field. The mobile number is sent
			// exactly as passed, apart from trimming.
			contet.put("method", API_METHOD.GETCODE);
			contet.put("access_token", access_token);
			contet.put("mobile", mobileNumber);
			
	        ResponseMsg responseMsg;
	        responseMsg = get(API_URL.USERS, contet);	
            
			return responseMsg;
		}
		
		
		// 判断key是否存在
		@Deprecated
        public static ResponseMsg checkKeyExist(String otherUserId, String platType)
        {
            // Deprecated path that fills in DEFAULT_TOKEN before delegating.
            return checkKeyExist(DEFAULT_TOKEN, otherUserId, platType);
        }
		
        public static ResponseMsg checkKeyExist(String access_token, String otherUserId, String platType)
        {
            // 生成传入参数
            JSONObject reqCheckRegisterState = new JSONObject();
            try {
                // Pairs the third-party id with its platform type, the same two values
                // otherUserInfoBinding sends as otheruserid and type.
                reqCheckRegisterState.put("otheruserid", otherUserId);
                reqCheckRegisterState.put("type", platType);
            } catch( JSONException e ) {
                return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
            }
            
            // 生成get 请求参数Map
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.KEYISEXIST);
            contet.put("access_token", access_token);
            contet.put("request", reqCheckRegisterState.toString());
            
            // Untimed GET to the users endpoint, with the default 100000 ms timeout.
            ResponseMsg responseMsg = get(API_URL.USERS, contet);   
            return responseMsg;
        }
		
		// 校验用户短信验证码
		@Deprecated
		public static ResponseMsg confirmcode(String mobileNumber, String password)
		{
            // Deprecated path that fills in DEFAULT_TOKEN before delegating.
            return confirmcode(DEFAULT_TOKEN, mobileNumber, password);
		}
		public static ResponseMsg confirmcode(String access_token, String mobileNumber, String password)
		{
			// 生成get 请求参数Map
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.CONFIRMCODE);
			contet.put("access_token", access_token);
			contet.put("mobile", mobileNumber);
			// The password argument is sent as mobile_code, the field that carries the SMS code.
			contet.put("mobile_code", password);
			
			ResponseMsg responseMsg;
			responseMsg = get(API_URL.USERS, contet);
                
			return responseMsg;	
		}
		
		// 用户修改
		@Deprecated
		public static ResponseMsg usermod(UserBaseInfo userInfo)
		{
		    // Deprecated path that fills in DEFAULT_TOKEN before delegating.
		    String access_token =  DEFAULT_TOKEN;
		    return usermod(access_token,userInfo);
		}
		
		public static ResponseMsg usermod(String access_token,UserBaseInfo userInfo)
		{
			// 生成传入参数
			JSONObject reqUserModify = new JSONObject();
			try {
			    // username and roleid are sent as empty strings, and the display name goes under
			    // anonymousename. All other values come from userInfo as returned by its getters.
			    reqUserModify.put("userid", userInfo.getUserID()); 
			    reqUserModify.put("username", ""); 
				reqUserModify.put("password", userInfo.getPassWord());
				reqUserModify.put("mobile", userInfo.getMobile());
				reqUserModify.put("email", userInfo.getEmail());
				reqUserModify.put("roleid", "");
				reqUserModify.put("headphoto", userInfo.getHeadimgUrl());
				reqUserModify.put("anonymousename", userInfo.getUserName());
			} catch( JSONException e ) {
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
			}
			
			// 生成post 请求参数Map
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.USERMOD);
			contet.put("access_token", access_token);
			// The JSON goes in a field named "user" rather than "request", as in useradd and
			// userAnonymouseSwitch.
			contet.put("user", reqUserModify.toString());
			
			ResponseMsg responseMsg;
			responseMsg = post(API_URL.USERS, contet);	
			return responseMsg;
		}
		// 精确搜索用户信息
		@Deprecated
		public static ResponseMsg userInfo(String userName)
		{
            // Deprecated path that fills in DEFAULT_TOKEN before delegating.
            return userInfo(DEFAULT_TOKEN, userName);
		}
		
		public static ResponseMsg userInfo(String access_token,String userName)
		{
			// 生成传入参数
			JSONObject reqUserInfo = new JSONObject();
			try {
				// The userName argument becomes the "mobile" search key, wrapped in a field named
				// usersearchinfo.
				reqUserInfo.put("mobile", userName);
			} catch( JSONException e ) {
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED  );
			}
			
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.USERINFO);
			contet.put("access_token", access_token);
			contet.put("usersearchinfo", reqUserInfo.toString());	
			ResponseMsg responseMsg = get( API_URL.USERS, contet);	
			return responseMsg;
		}

		// 用户注册
		public static ResponseMsg useradd(String access_token,String userName, String password, String email, String mobile, String type)
		{
			// 生成传入参数
			JSONObject reqUserAdd = new JSONObject();
			try {
				reqUserAdd.put("username", userName);
				reqUserAdd.put("password", password);
				reqUserAdd.put("email", email);
				// roleid is fixed at "1" for every account created here.
				reqUserAdd.put("roleid", "1");
				reqUserAdd.put("mobile", mobile);
				reqUserAdd.put("type", type);
				// type must be non-null. For "register" the mobile number also becomes the initial
				// display name: mobile M is sent as anonymousename M. Other types leave
				// anonymousename out.
				if (type.equals("register")) {
	                reqUserAdd.put("anonymousename", mobile);  // 添加手机号当前用户昵称
				}
				
			} catch( JSONException e ) {
				return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED);
			}
  
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.USERADD);
			contet.put("access_token", access_token);
			contet.put("user", reqUserAdd.toString());
			ResponseMsg responseMsg = post(API_URL.USERS, contet);	
			return responseMsg;
		}
		
		// 用户登入
		public static ResponseMsg userLogin(String access_token, String userName, String password)
		{
			// Login name and password go as plain multipart fields, each trimmed and URL-encoded
			// by request(). No JSON payload is built.
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.USERLOGIN);
			contet.put("access_token", access_token);
			contet.put("loginname", userName);
			contet.put("password", password);
			ResponseMsg responseMsg = post(API_URL.USERS, contet);
			return responseMsg;
		}
		
		/**
		 * Requests links newest first by createtime, with limit fixed at "0-20" and an 8000 ms
		 * timeout. sinceLinkID, maxLinkID and filter are passed through unchanged.
		 */
		public static ResponseMsg ShareVideoList(String access_token, String userName, String sinceLinkID, String maxLinkID, String filter)
		{
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.LISTLINKS);
			contet.put("access_token", access_token);
			contet.put("by", "createtime");
			contet.put("order", "desc");
			contet.put("limit", "0-20");
			contet.put("username", userName);
			contet.put("sincelinkid", sinceLinkID);
			contet.put("maxlinkid", maxLinkID);
			contet.put("filter", filter);
			
			ResponseMsg responseMsg = get(API_URL.LINK, contet, 8000);
			return responseMsg;
		}
		
		public static ResponseMsg ShareVideoList(String access_token, String userName)
		{
			// Empty strings rather than nulls, because request() calls trim() on every value.
			return ShareVideoList( access_token, userName, "", "", "" );
		}
		
		public static ResponseMsg ShowCloudList(String access_token, String userName)
		{
			// Lists the assets endpoint with empty parentid, by and limit, in ascending order.
			// Empty strings stand in for fields this listing does not use.
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.LIST);
			contet.put("access_token", access_token);
			contet.put("parentid", "");
			contet.put("by", "");
			contet.put("order", "asc");
			contet.put("limit", "");
			contet.put("username", userName);
			
			ResponseMsg responseMsg = get(API_URL.ASSETS, contet);
			return responseMsg;
		}

		public static ResponseMsg DeleteLink(String access_token, String linkID)
		{
			Map<String, String> contet = new HashMap<String , String>();
			contet.put("method", API_METHOD.LINKDEL);
			contet.put("access_token", access_token);
			contet.put("linkid", linkID);
			
			// Deletion is posted with an 8000 ms timeout, shorter than the 30000 ms most calls
			// use.
			ResponseMsg msg = post(API_URL.LINK, contet, 8000);
			
			return msg;
		}
		
		public static ResponseMsg getUserInfo(String access_token, String userID)
		{
			// Same USERINFO operation as userInfo, but it sends a plain userid field instead of a
			// usersearchinfo JSON, with an 8000 ms timeout.
			Map<String, String> contet = new HashMap<String , String>();
			contet.put("method", API_METHOD.USERINFO);
			contet.put("access_token", access_token);
			contet.put("userid", userID);
			
			ResponseMsg msg = get(API_URL.USERS, contet, 8000);
			
			return msg;
		}

        public static ResponseMsg userAnonymouseSwitch(String access_token, 
                String userID, String userName, String password, String email, String mobilePhone)
		{
		    JSONObject payment = new JSONObject();
		    try {
		    	// Builds the full account record, with roleid fixed at "1" as in useradd, and
		    	// sends it under "user".
		    	payment.put("userid", userID);
		    	payment.put("username", userName);
		    	payment.put("password", password);
		    	payment.put("email", email);
		    	payment.put("roleid", "1");
		    	payment.put("mobile", mobilePhone);
		    } catch(JSONException e) {
		    	return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
		    }
            
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.USERANONYMOUSESWITCH);
			contet.put("access_token", access_token);
			contet.put("user", payment.toString());
				
			ResponseMsg responseMsg = post(API_URL.USERS, contet);
			return responseMsg;
		}
		
        public static ResponseMsg getLatestVersion(String access_token,
                    String userID, String appName, String terminalType) 
		{
            // userid, appname and terminaltype are bundled as JSON for the app manager endpoint,
            // and the call uses the default timeout.
            JSONObject jsnObjInPara = new JSONObject();
            try {
                jsnObjInPara.put("userid", userID);
                jsnObjInPara.put("appname", appName);
                jsnObjInPara.put("terminaltype", terminalType);
            } catch (JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String , String>();
            contet.put("method", API_METHOD.GETLATESTVERSION);
            contet.put("access_token", access_token);
            contet.put("request", jsnObjInPara.toString());
            
            ResponseMsg msg = get(API_URL.APPMANAGER, contet);
            return msg;
        }
		
		public static ResponseMsg getLinkBaseUri(String access_token)
		{
			// Only method and token are sent. No user id is included.
			Map<String, String> contet = new HashMap<String , String>();
			contet.put("method", API_METHOD.GETLINKBASEURI);
			contet.put("access_token", access_token);
			
			ResponseMsg msg = get(API_URL.LINK, contet);
			
			return msg;
		}
		
		public static ResponseMsg getPlatformDate(String access_token, String userID)
		{
			Map<String, String> contet = new HashMap<String , String>();
			// Sent to the assets endpoint with a plain userid field, using the default timeout.
			contet.put("method", API_METHOD.GETPLATFORMDATE);
			contet.put("access_token", access_token);
			contet.put("userid", userID);
			
			ResponseMsg msg = get(API_URL.ASSETS, contet);
			
			return msg;
		}
		
		public static ResponseMsg getAssetsAttributes(String token, String userID, String[] assetIDs)
		{
			
			// The ids are copied in array order. A null assetIDs throws inside the try, and that
			// NullPointerException is not a JSONException, so it escapes. An empty array sends
			// "assetids": [].
			JSONObject payment = new JSONObject();
			
			try {
				payment.put("userid", userID);
				JSONArray assetids = new JSONArray();
				for (int i = 0 ; i < assetIDs.length; i++)
				{
					assetids.put(assetIDs[i]);
				}
				payment.put("assetids", assetids);
			}catch (JSONException e){
				return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
			}
			
			Map<String, String> contet = new HashMap<String , String>();
			contet.put("method", API_METHOD.GETASSETSATTRIBUTES);
			contet.put("access_token", token);
			contet.put("request", payment.toString());
			
			// Posted with a 30000 ms timeout, so large id lists travel in the body rather than the
			// URL.
			ResponseMsg msg = post(API_URL.ASSETS, contet, 30000);
			
			return msg;
			
		}

        public static ResponseMsg getOssUpoadUrl(String access_token, String userID, 
                        String location, String version, String userIP)
        {
            // Builds exactly the same request as getOssUploadUrl below, under the field "asset",
            // as a GET with 30000 ms.
            JSONObject payment = new JSONObject();
            try {
                payment.put("userid", userID);
                payment.put("location", location);
                payment.put("version", version);
                payment.put("userip", userIP);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETOSSUPLOADURL);
            contet.put("access_token", access_token);
            contet.put("asset", payment.toString());
            
            ResponseMsg msg = get(API_URL.ASSETS, contet, 30000);
            return msg;
        }
		
        public static ResponseMsg listPGT(String token, String order_type, String desc_asc, 
                        String units, String userName, String theme)
        {
            // Ordering, range and theme are passed through unchanged. Empty strings are allowed,
            // nulls are not, because of the trim in request().
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTPGT);
            contet.put("access_token", token);
            contet.put("by", order_type);
            contet.put("order", desc_asc);
            contet.put("limit", units);
            contet.put("username", userName);
            contet.put("theme", theme);
            
            ResponseMsg msg = get(API_URL.PROGRAMTEMPLATE, contet, 30000);
            return msg;
        }

		public static ResponseMsg registerAssets(String acess_token, String userID, JSONObject jsnAssets)
		{
			// jsnAssets is serialized whole as the "request" field, so the caller must have built
			// the complete asset description.
			Map<String, String> contet = new HashMap<String, String>();
			contet.put("method", API_METHOD.REGISTERASSETS);
			contet.put("access_token", acess_token);
			contet.put("request", jsnAssets.toString());
			
			ResponseMsg msg = post(API_URL.ASSETS, contet, 30000);
			
			return msg;
		}

		/**
		 * The caller's map is sent as-is and the access_token argument is not added to it. The map
		 * itself must already hold method, access_token and every other field, all non-null.
		 */
		public static ResponseMsg registerlink(String access_token, Map<String, String> contet){
			ResponseMsg msg = post( API_URL.LINK, contet );
			return msg;
		}
		
		public static ResponseMsg acessLink(String access_token, String linkId, 
		                                                       String readCount, String userId)
        {
            // Bumps a link's read count through LINKMOD. readCount stays a string in the JSON, and
            // userId travels as "username".
            JSONObject acessLink = new JSONObject();
            
            try {
            	acessLink.put("linkid", linkId);
            	acessLink.put("readcount", readCount);
            } catch (JSONException e){
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LINKMOD);
            contet.put("access_token", access_token);
            contet.put("username", userId);
            contet.put("link", acessLink.toString());
            
            // 300000 ms timeout, the longest used in this class, shared by the link update and
            // progress calls.
            ResponseMsg msg = post(API_URL.LINK, contet, 300000);
            return msg;
        }

        public static ResponseMsg linkMod(String access_token, String userId, 
                        JSONObject jsnLink)
        {
            // Same LINKMOD operation as acessLink, but the caller supplies the whole link JSON, so
            // any link field can be changed.
            Map<String, String> contet = new HashMap<String, String>();
            contet.put( "method", API_METHOD.LINKMOD );
            contet.put( "access_token", access_token );
            contet.put( "username", userId );
            contet.put( "link", jsnLink.toString() );
            
            ResponseMsg msg = post(API_URL.LINK, contet, 300000);
            return msg;
        }
        
        public static ResponseMsg ReportlinkUpLoadProgress(String access_token, String userId,
                        String linkId, String progress, String bfinished)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.SHAREPROGRESS);
            contet.put("access_token", access_token);
            contet.put("username", userId);
            contet.put("linkid", linkId);
            contet.put("progress", progress);
            // bfinished is sent verbatim. boolean2PlatForm produces the "true"/"false" form the
            // platform uses elsewhere.
            contet.put("isfinish", bfinished);
            
            ResponseMsg msg = post(API_URL.LINK, contet, 300000);
            return msg;
        }
		
        /**
         * 渲染合成包
         */
        public static ResponseMsg renderlink(String access_token, String userID, String linkID)
        {
            // Plain userid and linkid fields, posted with the 300000 ms timeout used for link
            // processing.
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.RENDERLINK);
            contet.put("access_token", access_token);
            contet.put("userid", userID);
            contet.put("linkid", linkID);
            
            ResponseMsg msg = post(API_URL.LINK, contet, 300000);
            return msg;
        }
        
        public static ResponseMsg getOssUploadUrl(String access_token, String userID, 
                        String location, String version, String userIP)
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("userid", userID);
                payment.put("location", location);
                payment.put("version", version);
                payment.put("userip", userIP);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            // GET to the assets endpoint with the location, version and client IP bundled as JSON
            // under "asset".
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETOSSUPLOADURL);
            contet.put("access_token", access_token);
            contet.put("asset", payment.toString());
            
            ResponseMsg msg = get(API_URL.ASSETS, contet, 30000);
            return msg;
        }

        public static ResponseMsg listPGTTheme(String access_token)
        {
            Map<String, String> contet = new HashMap<String, String>();
            // Only method and token are sent, to the program template endpoint.
            contet.put( "method", API_METHOD.LISTPGTTHEME );
            contet.put( "access_token", access_token );
            
            ResponseMsg msg = get(API_URL.PROGRAMTEMPLATE, contet, 30000);
            return msg;
        }

        public static ResponseMsg listPRT(String token, String order_type, String desc_asc, 
                        String units, String userName, String theme)
        {
            // Same shape as listPGT, but it selects the LISTPRT operation on the same endpoint.
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTPRT);
            contet.put("access_token", token);
            contet.put("by", order_type);
            contet.put("order", desc_asc);
            contet.put("limit", units);
            contet.put("username", userName);
            contet.put("theme", theme);
            
            ResponseMsg msg = get(API_URL.PROGRAMTEMPLATE, contet, 30000);
            return msg;
        }

        public static ResponseMsg linkInfo(String access_token, String linkID, String userID)
        {
            Map<String, String> contet = new HashMap<String, String>();
            // userID is sent as "username", as in the other link calls.
            contet.put("method", API_METHOD.LINKINFO);
            contet.put("access_token", access_token);
            contet.put("linkid", linkID);
            contet.put("username", userID);
            
            ResponseMsg msg =  get(API_URL.LINK, contet, 30000);
            return msg;
        }

        public static ResponseMsg linkRenderProgress(String access_token, String linkID, String userID)
        {
            Map<String, String> contet = new HashMap<String, String>();
            // Polls the same link endpoint with the same fields as linkInfo, but selects the
            // package-progress operation.
            contet.put("method", API_METHOD.LINKRENDERPROGRESS);
            contet.put("access_token", access_token);
            contet.put("linkid", linkID);
            contet.put("username", userID);
            
            ResponseMsg msg = get(API_URL.LINK, contet, 30000);
            return msg;
        }
        
        @Deprecated
        public static ResponseMsg getByKey(String configkey)
        {
            // Deprecated path that fills in DEFAULT_TOKEN before delegating.
            String access_token =  DEFAULT_TOKEN;
            return getByKey(access_token,configkey);
        }
        public static ResponseMsg getByKey(String access_token,String configkey)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETBYKEY);
            contet.put("access_token", access_token);
            // configkey is sent as a plain query field to the config endpoint.
            contet.put("configkey", configkey);
            
            ResponseMsg msg = get(API_URL.CONFIG, contet, 30000);
            return msg;
        }
        
        public static ResponseMsg createActivity(String access_token, String groupID, JSONObject jsnActivityInfo)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.CREATEACTIVITY);
            contet.put("access_token", access_token);
            // The request field is jsnActivityInfo serialized as is. Whatever ids the server needs
            // must already be inside it.
            contet.put("request", jsnActivityInfo.toString());
            
            ResponseMsg msg = post(API_URL.ACTIVITY, contet, 30000);
            return msg;
        }

        public static ResponseMsg updateActivity(String access_token, String groupID, JSONObject jsnActivityInfo)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.UPDATEACTIVITY);
            contet.put("access_token", access_token);
            // Same as createActivity except for the UPDATEACTIVITY method name. The caller's JSON
            // is sent unchanged.
            contet.put("request", jsnActivityInfo.toString());
            
            ResponseMsg msg = post(API_URL.ACTIVITY, contet, 30000);
            return msg;
        }

        public static ResponseMsg deleteActivity(String access_token, String groupID, String activityID)
        {
            JSONObject payment = new JSONObject();
            try {
                // The payload pairs the activity id with its group id.
                // API_METHOD_RESULT.DELETEACTIVITY_FAIL_NOBLANK is the result code paired with
                // this call.
                payment.put("id", activityID);
                payment.put("groupid", groupID);
            } catch(JSONException e){
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.DELETEACTIVITY);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.ACTIVITY, contet, 30000);
            return msg;
            
        }
        
        public static ResponseMsg joinActivity(String access_token, String groupID, 
                        String activityID, String userID, String linkId)
        {
            // Wraps one link id in a list, so both overloads send the same payload shape.
            List<String> listLink = new ArrayList<String>();
            listLink.add( linkId );
            return joinActivity( access_token, groupID, activityID, userID, listLink );
        }
        
        public static ResponseMsg joinActivity(String access_token, String groupID, 
                        String activityID, String userID, List<String> listLinkId )
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("id", activityID);
                payment.put("groupid", groupID);
                payment.put("userid", userID);
                JSONArray joinArray    = new JSONArray();
                // Each id becomes {"resourcetype":"link","resourceid":id}, in list order. An empty
                // list sends an empty array, and a null list throws before sending.
                for( String Id : listLinkId ) {
                    JSONObject jsnObjItem = new JSONObject();
                    jsnObjItem.put("resourcetype", "link");
                    jsnObjItem.put("resourceid", Id);
                    joinArray.put(jsnObjItem);                    
                }

                payment.put("list", joinArray);
            } catch (JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.JOINACTIVITY);
            contet.put("access_token", access_token);
            // The payload goes under "ainfo", not "request".
            contet.put("ainfo", payment.toString());
            
            ResponseMsg msg = post(API_URL.ACTIVITY, contet, 30000);
            return msg;
        }

        public static ResponseMsg exitActivity(String access_token, String activityID,
                        String linkID, String userID)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.EXITACTIVITY);
            contet.put("access_token", access_token);
            // Activity and link ids go as plain form fields rather than JSON.
            contet.put("id", activityID);
            contet.put("resourceid", linkID);
            
            ResponseMsg msg = post(API_URL.ACTIVITY, contet, 30000);
            return msg;
        }

        // 获取分组下的分类列表
        public static ResponseMsg getActivityDes(String access_token, String groupID, 
	                        String symbol, String time)
        {
            // Newest first by createtime, with limit fixed at "0-10". symbol and time are passed
            // through for the server to use with that ordering.
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETACTIVITY);
            contet.put("access_token", access_token);
            contet.put("groupid", groupID);
            contet.put("by", "createtime");
            contet.put("order", "desc");
            contet.put("limit", "0-10");    
            contet.put("symbol", symbol);
            contet.put("time", time);
            
            ResponseMsg msg = get(API_URL.ACTIVITY, contet, 30000);
            return msg;
        }

        // 按id获取分类详情
        public static ResponseMsg getActivityDes(String access_token, String groupID, 
                        String activityId)
        {
            Map<String, String> contet = new HashMap<String, String>();
            // Same GETACTIVITY operation as the paged overload, but it sends id and leaves out the
            // ordering and paging fields.
            contet.put("method", API_METHOD.GETACTIVITY);
            contet.put("access_token", access_token);
            contet.put("groupid", groupID);
            contet.put("id", activityId);
            
            ResponseMsg msg = get(API_URL.ACTIVITY, contet, 30000);
            return msg;
        }

        public static ResponseMsg getActivityInfoIncludingLink(String access_token, 
                        String groupid, String activityID, String userID, String limit, 
                        String symbol, String time)
        {
            // Unlike getActivityDes, the caller controls limit here. Ordering is still fixed to
            // createtime descending.
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETACTIVITYINFOINCLUDINLINK);
            contet.put("access_token", access_token);
            contet.put("id", activityID);
            contet.put("groupid", groupid);
            contet.put("userid", userID);
            contet.put("by", "createtime");
            contet.put("order", "desc");
            contet.put("limit", limit);
            contet.put("symbol", symbol);
            contet.put("time", time);
            
            ResponseMsg msg = get(API_URL.ACTIVITY, contet, 30000);
            return msg;
        }

        public static ResponseMsg getActivityInfoIncludingLinkByMaker(String access_token,
                        String groupid, String activityID, String limit)
        {
            // The same kind of lookup, but the fields are bundled into a JSON "request" rather
            // than sent as plain parameters.
            JSONObject payment = new JSONObject();
            try {
                payment.put("id", activityID);
                payment.put("groupid", groupid);
                payment.put("limit", limit);
            } catch(JSONException e){
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETACTIVITYINFOINCLUDINLINKBYMAKER);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.ACTIVITY, contet, 30000);
            return msg;
        }

        // 获取指定分组下的资源
        public static ResponseMsg getSpecifyAssetLink(String access_token, String groupid, 
                        String specifyMark, String limit, String symbol, String time)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETSPECIFYASSETLINK);
            contet.put("access_token", access_token);
            contet.put("groupid", groupid);
            contet.put("by", "createtime");
            // specifyMark is sent as "filterterm". The other paging fields follow the same
            // newest-first pattern as getActivityDes.
            contet.put("filterterm", specifyMark);
            contet.put("order", "desc");
            contet.put("limit", limit);
            contet.put("symbol", symbol);
            contet.put("time", time);
            
            ResponseMsg msg = get(API_URL.ACTIVITY, contet, 30000);
            return msg;
        }

        public static ResponseMsg getActivityInfo(String access_token, String activityID,
                        String userID, String symbol, String time)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETACTIVITYINFO);
            contet.put("access_token", access_token);
            contet.put("id", activityID);
            contet.put("by", "createtime");
            contet.put("order", "desc");
            // Fixed "0-10" range and newest first, keyed by the activity id. No group id is sent.
            contet.put("limit", "0-10");
            contet.put("symbol", symbol);
            contet.put("time", time);
            
            ResponseMsg msg = get(API_URL.ACTIVITY, contet, 30000);
            return msg;
        }
   
        public static ResponseMsg initUserInfo(String access_token, String userID)
        {
            JSONObject jsnObjTerminalToken = new JSONObject();
            try{
                // devicetoken is the fixed string "android". It is posted to the message endpoint
                // with a 300000 ms timeout.
                jsnObjTerminalToken.put("devicetoken", "android");
            }catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String>contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.INITUSRINFO);
            contet.put("access_token", access_token);
            contet.put("userid", userID);
            contet.put("info", jsnObjTerminalToken.toString());
            
            ResponseMsg msg = post(API_URL.MESSAGE, contet,  300000);
            return msg;
        }
        
        /**
         * 获取用户加入的所有分组
         */
        public static ResponseMsg listUserGroup(String access_token, String userID)
        {
            JSONObject jsnObj       = new JSONObject( );
            try {
                // userid is wrapped in JSON and sent by GET to the class resource.
                jsnObj.put("userid", userID );
            } catch(JSONException e){
                return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTALLGROUP);
            contet.put("access_token", access_token);
            contet.put("request", jsnObj.toString());
            
            ResponseMsg msg = get(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg createGroup(String access_token, String userID, 
                        String groupCaption, JSONObject jsnEnrollGroupLeaguerInfo)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.CREATEGROUP);
            contet.put("access_token", access_token);
            // Only the caller's JSON reaches the server, so it must carry the creator and the
            // group caption itself.
            contet.put("request", jsnEnrollGroupLeaguerInfo.toString());
            
            ResponseMsg msg = post(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg joinGroup(String access_token, String studentID,
                        String joinPassword, JSONObject jsnGroupLeaguer)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.JOINGROUP);
            contet.put("access_token", access_token);
            // As with createGroup, the member details and password must already be inside
            // jsnGroupLeaguer.
            contet.put("request", jsnGroupLeaguer.toString());
            
            ResponseMsg msg = post(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg queryGroupByPassWords(String access_token, String joinPassword)
        {
            JSONObject payment = new JSONObject();
            try {
                // The join password is sent as "classpassword" in a GET, so it travels in the URL
                // query string.
                payment.put("classpassword", joinPassword);
            } catch(JSONException e){
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.QUERYGROUPBYPASSWORDS);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg addProxy2Group(String access_token, String groupID, 
                        String userId, String name, String mobilePhone)
        {
            JSONObject payment = new JSONObject();
            try {
                // userId is sent as the operator, and name as the student's name, together with
                // the mobile number.
                payment.put("classid", groupID);
                payment.put("operatoruserid", userId);
                payment.put("studentname", name);
                payment.put("mobile", mobilePhone);
            } catch (JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.ADDPROXY2GROUP);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg addDirectLeaguer2Group(String access_token, JSONObject jsnRequest)
        {
            Map<String, String> contet = new HashMap<String, String>();
            // The caller builds the whole request. This method only adds the operation name and
            // token.
            contet.put("method", API_METHOD.ADDDIRECTLEASGUER2GROUP);
            contet.put("access_token", access_token);
            contet.put("request", jsnRequest.toString());
            
            ResponseMsg msg = post(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg addProxyLeaguer2Group(String access_token, String groupID, 
                        String userId, JSONObject jsnRequest)
        {
            // Same pattern as addDirectLeaguer2Group, selecting a different operation. Only
            // jsnRequest is sent.
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.ADDPROXYLEASGUER2GROUP);
            contet.put("access_token", access_token);
            contet.put("request", jsnRequest.toString());
            
            ResponseMsg msg = post(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg listProxyLeaguerinGroup(String access_token, String groupID)
        {
            JSONObject payment = new JSONObject();
            try{
                // This lookup and the three listings after it send the same single-field
                // {"classid": groupID} payload by GET. They differ only in the method name.
                payment.put("classid", groupID);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTPROXYLEASGUERINGROUP);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg listProxyinGroup(String access_token, String groupID)
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("classid", groupID);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTPROXYINGROUP);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg listDirectLeaguerinGroup(String access_token, String groupID)
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("classid", groupID);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTDIRECTLEASGUERINGROUP);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.GROUP, contet, 30000);
            return msg;
        }
        
        public static ResponseMsg listProxyAndIncludingLeaguerinGroup(String access_token, String groupID)
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("classid", groupID);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTPROXYANDINCLUDINGLEASGUERINGROUP);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg getProxyInfoinGroup(String access_token, 
                        String groupID, String proxyID )
        {
            JSONObject payment = new JSONObject();
            try {
                // The member is identified by its student id within the group.
                payment.put("classid", groupID);
                payment.put("studentid", proxyID);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETPROXYINFO);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg getLeaguerInfoinGroup(String access_token, 
                        String groupID, String userID)
        {
            JSONObject payment = new JSONObject();
            try {
                // Looks up a member by user id rather than student id, with the same classid
                // pairing.
                payment.put("classid", groupID);
                payment.put("userid", userID);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETDIRECTLEASGUERINFO);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg getGroupInfo(String access_token, String groupID)
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("classid", groupID);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETGROUPINFO);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg getLeaguerNickNameInGroup(String access_token, 
                        String groupID, String userID)
        {
            JSONObject payment = new JSONObject();
            try {
                // Same payload as getLeaguerInfoinGroup, but it selects the nickname operation.
                payment.put("classid", groupID);
                payment.put("userid", userID);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETLEASGUERNICKNAME);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg renameGroup(String access_token, 
                        String groupID, String groupCaption)
        {
            JSONObject payment = new JSONObject();
            try {
                // groupCaption is sent as "classname", and the rename is posted.
                payment.put("classid", groupID);
                payment.put("classname", groupCaption);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.RENAMEGROUP);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg modifyProxyMobilePhoneInGroup(String access_token, 
                        String groupID, String userId, String mobile)
        {
            JSONObject payment = new JSONObject();
            try {
                // classid, userid and the new mobile number are posted together in one JSON
                // payload.
                payment.put("classid", groupID);
                payment.put("userid", userId);
                payment.put("mobile", mobile);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.MODIFYPROXYMOBILE);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg modifyMemberInfo(String access_token, 
                        String groupID, String userId, String proxyId, String modifyInfo,
                        String modifyType)
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("classid", groupID);
                payment.put("userid", userId);
                payment.put("studentid", proxyId);
                // 按修改类型填写对应字段
                if (modifyType.equals("昵称") ) {
                    // modifyType picks the single field that carries modifyInfo, matched exactly
                    // against fixed labels, so modifyType must be non-null. The student-name label
                    // also forces role to "parent". An unmatched label sends only the three ids.
                    payment.put("nickname", modifyInfo);
                }  else if (modifyType.equals("角色")) {
                    payment.put("role", modifyInfo);
                } else if (modifyType.equals("课程")) {
                    payment.put("lesson", modifyInfo);
                } else if (modifyType.equals("学生姓名")) {
                    payment.put("role", "parent");
                    payment.put("studentname", modifyInfo);
                } else if (modifyType.equals("与学生关系")) {
                    payment.put("studentrelation", modifyInfo);
                }
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.MODIFYMEMBERINFO);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg removeLeaguerFromGroup(String access_token, 
                        String groupID, String operatorUserId, String userID, String type)
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("classid", groupID);
                payment.put("operatoruserid", operatorUserId);
                // The member to remove is sent as "id", separate from the operator's user id. type
                // is passed through unchanged.
                payment.put("id", userID);
                payment.put("type", type);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.REMOVELEASGUERFROMGROUP);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg addLinkComment(String access_token, 
                        JSONObject jsnLinkCommentInfo)
        {
            // The comment JSON is built by the caller, and this method only adds the operation
            // name and token.
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.ADDLINKCOMMENT);
            contet.put("access_token", access_token);
            contet.put("request", jsnLinkCommentInfo.toString());
            
            ResponseMsg msg = post(API_URL.LINKCOMMENT, contet, 30000);
            return msg;
        }

        public static ResponseMsg modifyLinkComment(String access_token, JSONObject jsnLinkCommentInfo)
        {
            Map<String, String> contet = new HashMap<String, String>();
            // Same endpoint and field as addLinkComment, but it selects the modify operation.
            contet.put("method", API_METHOD.MODIFYLINKCOMMENT);
            contet.put("access_token", access_token);
            contet.put("request", jsnLinkCommentInfo.toString());
            
            ResponseMsg msg = post(API_URL.LINKCOMMENT, contet, 30000);
            return msg;
        }

        public static ResponseMsg listLinkComment(String access_token, 
                        String linkId, String limit, String symbol, String time)
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("linkid", linkId);
                payment.put("limit", limit);
                // The time argument is sent as "starttime". symbol and limit are passed through
                // unchanged.
                payment.put("starttime", time);
                payment.put("symbol", symbol);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTLINKCOMMENT);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.LINKCOMMENT, contet, 30000);
            return msg;
        }

        public static ResponseMsg removeLinkComment(String access_token, String id)
        {
            JSONObject payment = new JSONObject();
            try {
                // The comment is identified only by its id. Deletion is posted.
                payment.put("id", id);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.REMOVELINKCOMMENT);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.LINKCOMMENT, contet, 30000);
            return msg;
        }

        
        public static ResponseMsg addLinkApproval(String access_token, String linkid, 
                        String nickName, String userIcon, String userId)
        {
            // Records an approval with the user's nickname, avatar and id for the link.
            JSONObject payment = new JSONObject();
            try {
                payment.put("linkid", linkid);
                payment.put("nickname", nickName);
                payment.put("headimgurl", userIcon);
                payment.put("userid", userId);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.ADDLINKAPPROVAL);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.APPROVAL, contet, 30000);
            return msg;
        }

        public static ResponseMsg listLinkApproval(String access_token, 
                        String linkid, String symbol, String starttime)
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("linkid", linkid);
                // No limit is sent, unlike listLinkComment. Only starttime and symbol bound the
                // listing.
                payment.put("starttime", starttime);
                payment.put("symbol", symbol);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTLINKAPPROVAL);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.APPROVAL, contet, 30000);
            return msg;
        }
        
        public static ResponseMsg  listClassNotices(String access_token, String classId, 
                        String limit, String symbol, String time )
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("classid", classId);
                // Notices are requested newest first, with the time argument sent as "starttime".
                payment.put("order", "desc");
                payment.put("limit", limit);
                payment.put("starttime", time);
                payment.put("symbol", symbol);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LIST_NOTIFICATION);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.NOTIFICATION, contet, 30000);
            return msg;
        }

        public static ResponseMsg createClassNotices(String access_token, 
                        JSONObject jsnRequest)
        {
            // jsnRequest is sent unchanged under the CREATE_NOTIFICATION operation name.
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.CREATE_NOTIFICATION);
            contet.put("access_token", access_token);
            contet.put("request", jsnRequest.toString());
            
            ResponseMsg msg = post(API_URL.NOTIFICATION, contet, 30000);
            return msg;
        }

        public static ResponseMsg modifyClassNotices(String access_token, 
                        JSONObject jsnRequest)
        {
            // Same endpoint as createClassNotices, selecting the modify operation.
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.MODIFY_NOTIFICATION);
            contet.put("access_token", access_token);
            contet.put("request", jsnRequest.toString());
            
            ResponseMsg msg = post(API_URL.NOTIFICATION, contet, 30000);
            return msg;
        }
        
        public static ResponseMsg noticeInfo(String access_token, String noticeID)
        {
            JSONObject payment = new JSONObject();
            try {
                // Single-field JSON lookup by notice id, sent by GET.
                payment.put("noticeid", noticeID);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.NOTICEINFO);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.NOTIFICATION, contet, 30000);
            return msg;
        }

        public static ResponseMsg deleteClassNotices(String access_token, String classid,
                        String noticeId, String userId)
        {
            JSONObject payment = new JSONObject();
            try {
                // The class, notice and user ids are all sent together in one posted payload.
                payment.put("classid", classid);
                payment.put("noticeid", noticeId);
                payment.put("userid", userId);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.DELETECLASSNOTICES);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.NOTIFICATION, contet, 30000);
            return msg;
        }

        public static ResponseMsg checkMobiles(String access_token, String strMobiles)
        {
            JSONObject payment = new JSONObject();
            try {
                // strMobiles is sent as one string under "mobile". How several numbers are joined
                // in it is up to the caller.
                payment.put("mobile", strMobiles);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.CHECKMOBILES);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.USERS, contet, 30000);
            return msg;
        }

        public static ResponseMsg sendInvitationToUsers(String access_token, 
                        JSONArray arrayMobiles, String classID)
        {
            JSONObject payment = new JSONObject();
            try {
                // Goes to the class resource, not the users endpoint, with the mobile array under
                // "list" next to classid.
                payment.put("list", arrayMobiles);
                payment.put("classid", classID);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.SENDINVITATIONTOUSERS);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.GROUP, contet, 30000);
            return msg;
        }

        public static ResponseMsg checkMobilesInClass(String access_token, 
                        JSONArray arrayMobiles, String classID)
        {
            JSONObject payment = new JSONObject();
            try {
                // Same payload shape as sendInvitationToUsers, selecting the check operation
                // instead.
                payment.put("list", arrayMobiles);
                payment.put("classid", classID);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.CHECKMOBILEINCLASS);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.GROUP, contet, 30000);
            return msg;
        }
        
        public static ResponseMsg reportAdd(String access_token, 
                        String userId, JSONArray jsnArray)
        {
            JSONObject payment = new JSONObject();
            try{
                // The caller's array goes under "list" together with the reporting user's id.
                payment.put( "userid", userId );
                payment.put( "list", jsnArray );
            } catch ( JSONException e ) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);                
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.REPORTADD);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post(API_URL.REPORT, contet, 30000);
            return msg;
        }
        
        public static ResponseMsg listNoticeReceipt(String access_token, 
                        String noticeid, String symbol, String starttime, String limit)
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("noticeid", noticeid);
                // Receipts are listed newest first by createtime.
                payment.put("order", "desc");
                payment.put("by", "createtime");
                payment.put("starttime", starttime);
                payment.put("symbol", symbol);
                payment.put("limit", limit);
            } catch ( JSONException e ) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTNOTICERECEIPT);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get( API_URL.NOTICERECEIPT, contet, 30000 );
            return msg;
        }

        public static ResponseMsg addNoticeReceipt(String access_token, String noticeid, 
                        String nickName, String userIcon, String userId)
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("noticeid", noticeid);
                payment.put("nickname", nickName);
                payment.put("headimgurl", userIcon);
                payment.put("userid", userId);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.ADDNOTICERECEIPT);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post( API_URL.NOTICERECEIPT, contet, 30000 );
            return msg;
        }

        public static ResponseMsg listNoticeReply(String access_token, 
                        String noticeid, String symbol, String starttime, String limit)
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put( "noticeid", noticeid );
                // Replies are listed oldest first by createtime, unlike receipts and resource
                // replies.
                payment.put( "order", "asc" );
                payment.put( "by", "createtime" );
                payment.put( "starttime", starttime );
                payment.put( "symbol", symbol );
                payment.put( "limit", limit );
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTNOTICEREPLY);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get( API_URL.NOTICEREPLY, contet, 30000 );
            return msg;
        }

        public static ResponseMsg addNoticeReply(String access_token, 
                        JSONObject jsnNoticeReplyInfo)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.ADDNOTICEREPLY);
            contet.put("access_token", access_token);
            // The caller's reply JSON is posted unchanged.
            contet.put("request", jsnNoticeReplyInfo.toString());
            
            ResponseMsg msg = post( API_URL.NOTICEREPLY, contet, 30000 );
            return msg;
        }

        public static ResponseMsg modifyNoticeReply(String access_token, 
                        JSONObject jsnNoticeReplyInfo)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.MODIFYNOTICEREPLY);
            contet.put("access_token", access_token);
            // Same field and endpoint as addNoticeReply, selecting the update operation.
            contet.put("request", jsnNoticeReplyInfo.toString());
            
            ResponseMsg msg = post( API_URL.NOTICEREPLY, contet, 30000 );
            return msg;
        }

        public static ResponseMsg deleteNoticeReply(String access_token, String id)
        {
            JSONObject jsnObjId = new JSONObject();
            try{
                // The reply is identified only by its id.
                jsnObjId.put("id", id);
            } catch(JSONException e) {
                return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.DELNOTICEREPLY);
            contet.put("access_token", access_token);
            contet.put("request", jsnObjId.toString());
            
            ResponseMsg msg = post(API_URL.NOTICEREPLY, contet, 30000);
            return msg;
        }

        public static ResponseMsg getrongcloudtoken(String access_token, String userId,
                        String userName, String portailurl)
        {
            JSONObject jsnData = new JSONObject();
            try{
                jsnData.put("userid", userId);
                jsnData.put("username", userName);
                // The portailurl argument is sent under the key "portraituri". The chat token is
                // requested by GET.
                jsnData.put("portraituri", portailurl);
            } catch(JSONException e) {
                return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETRONGCLOUDTOKEN);
            contet.put("access_token", access_token);
            contet.put("request", jsnData.toString());
            
            ResponseMsg msg = get(API_URL.RONGCLOUD, contet, 30000);
            return msg;
        }
 
        public static ResponseMsg createClassResource(String access_token, 
                JSONObject jsnRequest)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.CREATECLASSRESOURCE);
            contet.put("access_token", access_token);
            // The caller's resource JSON is posted to the resource endpoint unchanged.
            contet.put("request", jsnRequest.toString());
            
            ResponseMsg msg = post(API_URL.RESOURCE, contet, 30000);
            return msg;
        }

        public static ResponseMsg modifyClassResource(String access_token, 
        		JSONObject jsnRequest)
        {
        	Map<String, String> contet = new HashMap<String, String>();
        	contet.put("method", API_METHOD.MODIFYRESOURCE);
        	contet.put("access_token", access_token);
        	// Same endpoint and field as createClassResource, selecting the modify operation.
        	contet.put("request", jsnRequest.toString());
        	
        	ResponseMsg msg = post(API_URL.RESOURCE, contet, 30000);
        	return msg;
        }

        public static ResponseMsg deleteClassResource(String access_token, 
                                                     String Id)
        {
            JSONObject jsnObjId = new JSONObject();
            try{
            	// The resource is identified only by its id.
            	jsnObjId.put("id", Id );
            } catch(JSONException e) {
                return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.DELRESOURCE);
            contet.put("access_token", access_token);
            contet.put("request", jsnObjId.toString());
            
            ResponseMsg msg = post(API_URL.RESOURCE, contet, 30000);
            return msg;
        }

        public static ResponseMsg  listClassResources(String access_token, 
                                  String classId, String limit, String symbol, String time )
        {
            JSONObject payment = new JSONObject();
            try {
                payment.put("classid", classId);
                payment.put("order", "desc");
                payment.put("limit", limit);
                payment.put("starttime", time);
                payment.put("symbol", symbol);
                // type is fixed at "sharefiles", and the list comes newest first.
                payment.put("type", "sharefiles");
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTRESOURCE);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get(API_URL.RESOURCE, contet, 30000);
            return msg;
        }

        public static ResponseMsg resourceInfo(String access_token, String DocID)
        {
            JSONObject jsnObjId = new JSONObject();
            try{
            	// DocID is sent as "id".
            	jsnObjId.put("id", DocID);
            } catch(JSONException e) {
                return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.RESOURCEINFO);
            contet.put("access_token", access_token);
            contet.put("request", jsnObjId.toString());
            
            ResponseMsg msg = get(API_URL.RESOURCE, contet, 30000);
            return msg;
        }

        public static ResponseMsg listResourceReceipt(String access_token, 
                String resourceid, String symbol, String starttime, String limit)
        {
            JSONObject payment = new JSONObject();
            try {
            	// Approvals for a resource are listed newest first by createtime.
            	payment.put("resourceid", resourceid);
            	payment.put("order", "desc");
            	payment.put("by", "createtime");
            	payment.put("starttime", starttime);
            	payment.put("symbol", symbol);
            	payment.put("limit", limit);
            } catch ( JSONException e ) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTRESOURCERECEIPT);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get( API_URL.RESOURCEAPPROVAL, contet, 30000 );
            return msg;
        }
        
        public static ResponseMsg addResourceReceipt(String access_token, 
        		String resourceid, String nickName, String userIcon, String userId)
        {
            JSONObject payment = new JSONObject();
            try {
                // Same fields as addNoticeReceipt, keyed by resourceid instead of noticeid.
                payment.put("resourceid", resourceid);
                payment.put("nickname", nickName);
                payment.put("headimgurl", userIcon);
                payment.put("userid", userId);
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.ADDRESOURCERECEIPT);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = post( API_URL.RESOURCEAPPROVAL, contet, 30000 );
            return msg;
        }
        
        public static ResponseMsg listResourceReply(String access_token, 
                                          String resourceid, String symbol, String starttime, String limit)
        {
            JSONObject payment = new JSONObject();
            try {
            	payment.put( "resourceid", resourceid );
            	// Resource comments are listed newest first, unlike notice replies.
            	payment.put( "order",      "desc"     );
            	payment.put( "by",         "createtime");
            	payment.put( "starttime",  starttime  );
            	payment.put( "symbol",     symbol     );
            	payment.put( "limit",      limit      );
            } catch(JSONException e) {
                return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.LISTRESOURCEREPLY);
            contet.put("access_token", access_token);
            contet.put("request", payment.toString());
            
            ResponseMsg msg = get( API_URL.RESOURCEREPLY, contet, 30000 );
            return msg;
        }
        
        public static ResponseMsg addResourceReply(String access_token, JSONObject jsnReplyInfo)
        {
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.ADDRESOURCEREPLY);
            contet.put("access_token", access_token);
            // The caller's reply JSON is posted unchanged.
            contet.put("request", jsnReplyInfo.toString());
            
            ResponseMsg msg = post( API_URL.RESOURCEREPLY, contet, 30000 );
            return msg;
        }
        
        public static ResponseMsg deleteResourceReply(String access_token, String id)
        {
            JSONObject jsnObjId = new JSONObject();
            try{
                // The comment is identified only by its id.
                jsnObjId.put("id", id);
            } catch(JSONException e) {
                return new ResponseMsg( HttpStatus.SC_EXPECTATION_FAILED );
            }
            
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.DELRESOURCEREPLY);
            contet.put("access_token", access_token);
            contet.put("request", jsnObjId.toString());
            
            ResponseMsg msg = post(API_URL.RESOURCEREPLY, contet, 30000);
            return msg;
        }
        
        
        /**
         *  发送需要回复的消息
         */
        public static ResponseMsg sendMessageNeedReply(String access_token, JSONArray jsnArray)
        {
        	JSONObject payment = new JSONObject();
        	try {
        		// The message array goes under "list". Only the method name sets this call apart
        		// from sendMessageDoNotNeedReply.
        		payment.put( "list", jsnArray );
        	} catch ( JSONException e ) {
        		return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
        	}
        	
        	Map<String, String> contet = new HashMap<String, String>();
        	contet.put("method", API_METHOD.SENDMESSAGENEEDREPLY);
        	contet.put("access_token", access_token);
        	contet.put("request", payment.toString());
        	
        	ResponseMsg msg = post(API_URL.SENDMESSAGE, contet, 30000);
        	return msg;
        }

        /**
         *  发送不需要回复的消息
         */
        public static ResponseMsg sendMessageDoNotNeedReply(String access_token, JSONArray jsnArray)
        {
        	JSONObject payment = new JSONObject();
        	try {
        		// Same payload and endpoint as sendMessageNeedReply, selecting the no-reply
        		// operation.
        		payment.put( "list", jsnArray );
        	} catch ( JSONException e ) {
        		return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
        	}
        	
        	Map<String, String> contet = new HashMap<String, String>();
        	contet.put("method", API_METHOD.SENDMESSAGEDONOTNEEDREPLY);
        	contet.put("access_token", access_token);
        	contet.put("request", payment.toString());
        	
        	ResponseMsg msg = post(API_URL.SENDMESSAGE, contet, 30000);
        	return msg;
        }
        
        public static ResponseMsg getPlatformSystemTime()
        {
            // Always sends DEFAULT_TOKEN to the bare API root URL. The traced request overload
            // reads the "time" field from this call's JSON.
            Map<String, String> contet = new HashMap<String, String>();
            contet.put("method", API_METHOD.GETPLATFORMSYSTEMTIME);
            contet.put("access_token", DEFAULT_TOKEN);
             
            ResponseMsg msg = get(API_URL.TIME, contet, 30000);
            return msg;
        }

	/**
	 * 同步调用器，利用事件同步方法将异步的请求变成同步方式。
	 *
	 */
	static class SyncCaller extends Thread {
		/**
		 * Monitor shared by run() and startIt(). finished is written and tested only while holding
		 * it.
		 */
		private Object event = new Object();
		boolean finished = false;
		/**
		 * Written by the worker before it takes the monitor to set finished. The caller reads it
		 * after acquiring the same monitor, so the value is visible to it.
		 */
		ResponseMsg respMsg = null;
		private HttpClient client;
		private HttpMethodBase method;
		/**
		 * Takes the client and method already configured by request(). Each instance serves one
		 * call, since a Thread starts only once.
		 */
		public SyncCaller( HttpClient client, HttpMethodBase method ){
			this.client = client;
			this.method = method;
		}
		@Override
		public void run(){
			respMsg = null;
			try{
				// Any failure here is caught: transport errors, a body that is null or not JSON,
				// and a missing Date header. Each becomes SC_EXPECTATION_FAILED. Unlike the inline
				// path, a non-200 status with no body is not kept.
				int status = client.executeMethod( method );
				String msg = method.getResponseBodyAsString();
				JSONObject json = new JSONObject( msg );
				String date = method.getResponseHeader("date").getValue();
				respMsg = new ResponseMsg( status, date, json );
			}catch (Exception e){ 
				respMsg = new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
			} finally {
				// Release and the completion signal sit in finally, so the waiting caller wakes
				// even after an exception.
				method.releaseConnection();
				synchronized (event) {
					finished = true;
					event.notifyAll();
				}
			}

		}	
		
		public ResponseMsg startIt(){
			// Starts the worker first, then waits on event unless finished is already true. That
			// check covers a worker that completes before this thread takes the lock.
			start();
			synchronized (event) {
				if ( !finished ){
					try {
						event.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Resets the flag under the monitor before returning the worker's result to
				// request().
				finished = false;
			}
			return respMsg;
		}
	}
}
