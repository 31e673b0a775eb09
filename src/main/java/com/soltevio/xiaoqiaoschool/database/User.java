/*
 * Keeps one process-wide user profile and school, loads them from the "UserInfo" SharedPreferences
 * when the instance is first built, and writes them back after a successful login or profile
 * change. Each network method calls a platform API helper, checks the HTTP status and the JSON
 * body, and returns null on success or a message string on failure; userInfo instead returns the
 * user ID on success. login fills the profile and school from the response and sets the login flag
 * before saving, while usermod saves only if the user is already logged in. Get the object through
 * getInstance so the stored state is loaded before any getter runs.
 */
package com.soltevio.xiaoqiaoschool.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltevio.myshare.database.UserBaseInfo;
import com.soltevio.myshare.utils.CorePlatformAPI;
import com.soltevio.myshare.utils.ResponseMsg;
import com.soltevio.myshare.utils.Util;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户类
 */
public class User {
	/**
	 * Lazily created single instance; usermod also reads the login state through this reference.
	 */
	private static User mUser = null;
	private UserBaseInfo mUserInfo = new UserBaseInfo();
	private Context mContext = null;
	private boolean mIsLogin = false;			// 用户是否已登陆
	private SchoolInfo mSchoolInfo = new SchoolInfo();
	/**
	 * Sent with every login request to PlatformAPI.userLogin.
	 */
	private String mAccessToken = "YOUR_ACCESS_TOKEN";

	private User(Context context){
		// Keeping only the application context means the singleton does not hold on to whichever
		// Activity first called getInstance.
		mContext = context.getApplicationContext();
		initUser();
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; once it exists, later
	 * context arguments are ignored.
	 */
	public static synchronized  User getInstance(Context context){
		if(mUser == null){
			mUser = new User(context);
		}
		return mUser;
	}

	public void initUser(){
		initUserInfo();
	}

	public boolean isLogin(){
		return mIsLogin;
	}

	public String getUserId(){
		return mUserInfo.getUserID();
	}

	public String getUserName(){
		return mUserInfo.getUserName();
	}

	public String getUserIcon(){
		return mUserInfo.getHeadimgUrl();
	}

	public String getSchoolId(){
		return mSchoolInfo.getShoolId();
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfo(){
		// Missing keys give null strings, false for IsLogin and a fixed default icon URL. Because
		// saveUserInfo removes "PassWord", the password reads back as null after any save.
		SharedPreferences userInfoSharedPref = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		mUserInfo.setUserID(userInfoSharedPref.getString("UserID",null));
		mUserInfo.setPassword(userInfoSharedPref.getString("PassWord",null));
		mUserInfo.setEmail(userInfoSharedPref.getString("Email",null));
		mUserInfo.setMobile(userInfoSharedPref.getString("Mobile",null));
		mIsLogin = userInfoSharedPref.getBoolean("IsLogin", false);
		mUserInfo.setUserName(userInfoSharedPref.getString("UserName", null));
		mUserInfo.setHeadImgUrl(userInfoSharedPref.getString("userIcon", "http://link.school-app.example/communityService/img/tx.png"));
		mSchoolInfo.setSchoolId(userInfoSharedPref.getString("SchoolId", null));
		mSchoolInfo.setSchoolName(userInfoSharedPref.getString("SchoolName", null));
	}

	/**
	 * 获取注册验证码
	 * @param phoneNumber 电话号码
	 * @note（成功/失败：0为成功，非0为失败；信息：返回获取验证码结果，如失败时会有不同提示。）
	 * @return result  响应结果信息,成功为null,失败为错误信息
	 */
	public String getRegistercode(String phoneNumber){
		String result = null;
		ResponseMsg responseMsg = CorePlatformAPI.getRegistercode(phoneNumber);
		JSONObject jsnObj = responseMsg.getJson();
		// On 200 the body's error_code decides: 0, or a body with no JSON at all, leaves result
		// null, and any other code returns the server's own error_message.
		if(responseMsg.getHttpStatus() == HttpStatus.SC_OK){
			if(jsnObj != null){
				int errorcode = Util.getJsnInt(jsnObj, "error_code");
				String error_message = Util.getJsnString(jsnObj, "error_message");
				if(errorcode != 0) {
					result = error_message;
				}
			}
		}else{
			// For any other status the message comes from Util.getErrorMsg for the body's
			// error_code, or is the fixed network-unavailable text when there is no JSON body.
			if(jsnObj != null){
				int errorCode = Util.getJsnInt(jsnObj, "error_code");
				result = Util.getErrorMsg(errorCode);
			}else{
				result = "网络不可用，请检查网络设置！";
			}
		}
		return result;
	}

	/**
	 * 用户登陆
	 * @param userName 用户名(用户ID/邮箱/手机号)
	 * @param passWord 密码
	 * @return result  成功：null；  失败：对应的错误信息
	 */
	public String login(String userName,String passWord){
		String result = null;
		ResponseMsg responseMsg = PlatformAPI.userLogin(mAccessToken, userName,passWord);
		JSONObject jsnObj = responseMsg.getJson();

		// Set before the status checks: for a 200 with no JSON this stays the result and nothing
		// is saved, and the 417 branch below replaces it with the network-unavailable text.
		if(jsnObj == null){
			result = "内容解析错误！";
		}

		if(responseMsg.getHttpStatus() == HttpStatus.SC_OK){
			if(jsnObj != null){
				try{
					JSONObject jsonResObj = jsnObj.getJSONObject("response");
					JSONObject jsonSchoolObj = jsonResObj.getJSONObject("schools");
					JSONArray jsonSchoolArray = jsonSchoolObj.getJSONArray("list");
					// Reads only the first entry of "list"; an empty list makes getJSONObject
					// throw, which the catch turns into the parse-error message.
					for(int i = 0; i < 1; i++) {


						String schoolId = Util.getJsnString(jsonSchoolArray.getJSONObject(i),"id");
						String schoolName = Util.getJsnString(jsonSchoolArray.getJSONObject(i),"schoolname");
						mSchoolInfo.setSchoolId(schoolId);
						mSchoolInfo.setSchoolName(schoolName);
					}

					JSONObject jsnUserObj = jsonResObj.getJSONObject("user");
					mUserInfo.setUserID(Util.getJsnString(jsnUserObj, "userid"));
					mUserInfo.setPassword(passWord);
					mUserInfo.setUserName(Util.getJsnString(jsnUserObj, "username"));
					mUserInfo.setEmail(Util.getJsnString(jsnUserObj, "email"));
					mUserInfo.setMobile(Util.getJsnString(jsnUserObj, "mobile"));
					String userIcon = Util.getJsnString(jsnUserObj, "headphoto");
					String nickName = Util.getJsnString(jsnUserObj, "anonymousename");
					// An empty headphoto falls back to the default icon. Nickname trace: with
					// anonymousename "", username "alice" and userid "1001", the nickname becomes
					// "alice"; if username equals userid, the mobile is used, and if mobile is
					// null the nickname stays "".
					if(userIcon.length() == 0) {
						userIcon = "http://link.school-app.example/communityService/img/tx.png";
					}

					if(nickName.equals("") && !mUserInfo.getUserName().equals(mUserInfo.getUserID())) {
						nickName = mUserInfo.getUserName();
					}

					if(nickName.equals("") && mUserInfo.getMobile() != null) {
						nickName = mUserInfo.getMobile();
					}

					mUserInfo.setUserName(nickName);
					mUserInfo.setHeadImgUrl(userIcon);
				}	catch (JSONException e) {
					result = "内容解析错误！";
				}
			}
		}else if(responseMsg.getHttpStatus() != HttpStatus.SC_EXPECTATION_FAILED){
			if(jsnObj != null){
				result = "内容解析错误！";
				try {
					int errorCode = jsnObj.getInt("error_code");
					result = Util.getErrorMsg(errorCode);
				} catch (JSONException e) {
				}
			}
		}else{
			// For 417 the same lookup applies, but a body with no JSON reports the
			// network-unavailable text instead.
			if(jsnObj != null){
				try {
					int errorCode = jsnObj.getInt("error_code");
					result = Util.getErrorMsg(errorCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				result = "网络不可用，请检查网络设置！";
			}
		}
		// Only a null result marks the user logged in and persists the profile, including the
		// first school's id and name.
		if(result == null){
			mIsLogin = true;
			saveUserInfo();
		}
		return result;
	}

	/**
	 * 用户信息修改
	 * @param userInfo 用户信息
	 * @return result  成功：null；  失败：对应的错误信息
	 */
	public String usermod(UserBaseInfo userInfo) {
		String result = null;
		ResponseMsg responseMsg = CorePlatformAPI.usermod(userInfo);
		JSONObject jsnObj = responseMsg.getJson();
		// On 200, only the non-null fields of userInfo are copied into the cached profile; an
		// empty icon string is still stored as given.
		if(responseMsg.getHttpStatus() == HttpStatus.SC_OK){
			if(userInfo.getUserName() != null){
				mUserInfo.setUserName(userInfo.getUserName());
			}

			if(userInfo.getHeadimgUrl() != null){
				String userIcon = userInfo.getHeadimgUrl();
				if(userIcon.length() == 0) {


				}
				mUserInfo.setHeadImgUrl(userInfo.getHeadimgUrl());
			}
		}else if(responseMsg.getHttpStatus() == HttpStatus.SC_FORBIDDEN){
			// A 403 with no JSON body leaves result null, so the call reports success.
			if(jsnObj != null){
				int errorCode = Util.getJsnInt(jsnObj, "error_code");
				result = Util.getErrorMsg(errorCode);
			}
		}else{
			if(jsnObj != null){
				int errorCode = Util.getJsnInt(jsnObj, "error_code");
				result = Util.getErrorMsg(errorCode);
			}else{
				result = "网络不可用，请检查网络设置！";
			}
		}
		if(result == null) {
			// When logged out, the changes stay in memory only and are not written to preferences.
			if(mUser.isLogin())
				saveUserInfo();
		}

		return result;
	}

	/**
	 * 校验手机验证码
	 * @param phoneNumber 电话号码
	 * @param mobilecode 验证码
	 * @note（成功/失败：0为成功，非0为失败；信息：返回提信息，成功为"",不成功时返回失败原因如失败时会有不同提示。）
	 * @return result  响应结果信息,成功为null,失败为错误信息
	 */
	public String confirmcode(String phoneNumber,String mobilecode){
		String result = null;
		ResponseMsg responseMsg = CorePlatformAPI.confirmcode(phoneNumber,mobilecode);
		JSONObject jsnObj = responseMsg.getJson();
		if(responseMsg.getHttpStatus() == HttpStatus.SC_OK){
			if(jsnObj != null){
				int errorcode = Util.getJsnInt(jsnObj, "error_code");
				String error_message = Util.getJsnString(jsnObj, "error_msg");
				// Unlike getRegistercode, a non-zero code here is mapped through Util.getErrorMsg
				// rather than returning the server's message text.
				if(errorcode == 0)
				{
				}else{
					if(jsnObj != null){
						int errorCode = Util.getJsnInt(jsnObj, "error_code");
						result = Util.getErrorMsg(errorCode);
					}
				}

			}
		}else{
			if(jsnObj != null){
				int errorCode = Util.getJsnInt(jsnObj, "error_code");
				result = Util.getErrorMsg(errorCode);
			}else{
				result = "网络不可用，请检查网络设置！";
			}
		}
		return result;
	}


	/**
	 * 判断键是否存在
	 * @param key 
	 * @param type
	 * @return 成功为null，失败为错误码对应的错误信息
	 */
	
	public String checkKeyExist(String key,String type){
		String result = null;
		ResponseMsg responseMsg = CorePlatformAPI.checkKeyExist(key, type);
		JSONObject jsnObj = responseMsg.getJson();
		if(responseMsg.getHttpStatus() == HttpStatus.SC_OK){
			if(jsnObj != null){
				// The code is compared as the string "0", and any other value is parsed with
				// Integer.parseInt, which throws NumberFormatException if the value is not
				// numeric.
				String errorCode = Util.getJsnString(jsnObj, "error_code");
				if(!errorCode.equals("0")) {
					result = Util.getErrorMsg(Integer.parseInt(errorCode));
				}
			}
		}else if(responseMsg.getHttpStatus() == HttpStatus.SC_FORBIDDEN){
			if(jsnObj != null){
				int errorCode = Util.getJsnInt(jsnObj, "error_code");
				result = Util.getErrorMsg(errorCode);
			}
		}else{
			if(jsnObj != null){
				int errorCode = Util.getJsnInt(jsnObj, "error_code");
				result = Util.getErrorMsg(errorCode);
			}else{
				result = "网络不可用，请检查网络设置！";
			}
		}
		return result;
	}
	
	
	/**
	 * 获取手机号对应的用户ID
	 * @param mobile 手机号
	 * @return 用户ID，失败时为错误信息
	 */
	
	public String userInfo(String mobile){
		String result = null;
		ResponseMsg responseMsg = CorePlatformAPI.userInfo(mobile);
		JSONObject jsnObj = responseMsg.getJson();
		if(responseMsg.getHttpStatus() == HttpStatus.SC_OK){
			if(jsnObj != null){
				try {
					// The user ID is read from the nested "user" object; if that object is
					// missing, the exception is caught and the result stays null.
					JSONObject jsnUserObj = jsnObj.getJSONObject("user");
					result = Util.getJsnString(jsnUserObj, "userid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}else{
			if(jsnObj != null){
				int errorCode = Util.getJsnInt(jsnObj, "error_code");
				result = Util.getErrorMsg(errorCode);
			}else{
				result = "网络不可用，请检查网络设置！";
			}
		}
		return result;
	}
	
	/**
	 * 保存用户信息
	 */
	private void saveUserInfo(){
		// The password key is removed rather than stored, and commit writes synchronously on the
		// calling thread.
		SharedPreferences userInfoSharedPref = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = userInfoSharedPref.edit();
		edit.putString("UserID", mUserInfo.getUserID());
		edit.putString("UserName", mUserInfo.getUserName());
		edit.remove("PassWord");
		edit.putString("Email", mUserInfo.getEmail());
		edit.putString("Mobile", mUserInfo.getMobile());
		edit.putString("userIcon", mUserInfo.getHeadimgUrl());
		edit.putBoolean("IsLogin", mIsLogin);
		edit.putString("SchoolId", mSchoolInfo.getShoolId());
		edit.putString("SchoolName", mSchoolInfo.getShoolName());
		edit.commit();
	}
}
