/*
 * Message identifiers that travel as intent action strings or as integers. getName puts a fixed
 * prefix before the constant name and getMessage(String) strips it again; getIndex adds 8000 to
 * the ordinal and getMessage(int) subtracts it. Both lookups return INVALID_MESSAGE for unknown
 * names or out-of-range indices instead of throwing.
 */
package com.soltevio.myshare.service.mainservice;

public enum MessageDef {
	/**
	 * First constant, so its ordinal is 0 and its index 8000; both lookups also fall back to it.
	 */
	INVALID_MESSAGE,
	BROADCAST_UPDATE_DRAFT,                  // 当前用户包含的草稿信息更新
	BROADCAST_UPDATE_TASK,                   // 当前用户包含的任务列表信息更新
	BROADCAST_UPDATE_SHAREASSET,             // 当前选中组包含的分享信息更新
	REQUEST_UPDATE_SHARELIST,                // 请求分享信息更新
	RESPONSE_UPDATE_SHARELIST,               // 请求分享信息更新
	REQUEST_DELETE_SHARELIST,                // 请求分享信息删除
	RESPONSE_DELETE_SHARELIST,               // 请求分享信息删除
	REQUEST_UPDATE_TEMPLATELIST,             // 请求个人模板信息更新
	RESPONSE_UPDATE_TEMPLATELIST,            // 个人模板信息更新
	REQUEST_ADD_TEMPLATELIST,                // 请求个人模板信息添加
	RESPONSE_ADD_TEMPLATELIST,               // 响应个人模板信息添加
	REQUEST_UPDATE_THEMELIST,                // 请求个人主题信息更新
	RESPONSE_UPDATE_THEMELIST,               // 个人主题信息更新
	REQUEST_UPDATE_NETTEMPLATELIST,          // 请求网络上的模板信息更新
	RESPONSE_UPDATE_NETTEMPLATELIST,         // 响应网络上的模板信息更新
	REQUEST_UPDATE_HOTSERVER,                // 请求更新热服务
	REQUEST_UPDATE_NOTIFICATION,             // 请求更新通知
	RESPONSE_UPDATE_HOTSERVER,               // 响应更新热服务
	COMPILLING_UPDATE_SHARELIST,             // 正在编译的课程列表信息更新
	BROADCAST_LOGIN_LOGOUT,                  // 注销
	BROADCAST_CHANGE_NETSTATE,               // 网络状态发生变化
	BROADCAST_CHANGE_ONLYWORKINWIFI,         // 是否只在wifi下工作
  REQUEST_UPDATE_ACTIVITYLIST,
  REQUEST_UPDATE_ACTIVITYLINKS,
  REQUEST_UPDATE_ACTIVITYLINKSBYMAKER,
  REQUEST_UPDATE_ACTIVITYLINKSCLUSTERBYMAKER,
  RESPONSE_UPDATE_ACTIVITYLIST,
  RESPONSE_UPDATE_ACTIVITYLINKS,
  RESPONSE_UPDATE_ACTIVITYLINKSBYMAKER,
  RESPONSE_UPDATE_ACTIVITYLINKSCLUSTERBYMAKER,

  REQUEST_UPDATE_GROUPMEMBERS,
  RESPONSE_UPDATE_GROUPMEMBERS,
  RESPONSE_COMPLING_FINISHED,

  RESPONSE_UPDATE_NOTIFICATION,
  REQUEST_UPDATE_LINKCOMMENTINFOLIST,
  REQUEST_UPDATE_LINKSUPPORTINFOLIST,
  RESPONSE_UPDATE_LINKCOMMENTINFOLIST,
  RESPONSE_UPDATE_LINKSUPPORTINFOLIST,
  REQUEST_DOWNLOAD_LINKSOURCEFILE,
  RESPONSE_DOWNLOAD_LINKSURCEFILE_PROGRESS,
  RESPONSE_DOWNLOAD_LINKSURCEFILE_FINISH,
  BROADCAST_ADD_NOTIFICATION_SUCCESS,
  BROADCAST_ADD_NOTIFICATION_FAILURE,
  BROADCAST_CHANGE_GROUP,
  BROADCAST_LOGOUT_GROUP,

  DO_RECEIVE_MSG,
  RESPONSE_RECEIVE_MSG,

  INTENT_ACTION_CAPTURECOMPLETE,
  REQUEST_UPDATE_NOTIFICATIONREPLAYLIST,
  REQUEST_UPDATE_NOTIFICATIONRECEIPTLIST,
  RESPONSE_UPDATE_NOTIFICATIONREPLAYLIST,
  RESPONSE_UPDATE_NOTIFICATIONRECEIPTLIST,
  REQUEST_UPDATE_DOCUMENTS,
  RESPONSE_UPDATE_DOCUMENTS,
  RONGYUN_MESSAGE,
  
  //闪光灯状态变化 系统相机被强制关闭
  INTENT_ACTION_UPDATE_FLASHMODE_COMPLETE,
  /**
   * Indices follow declaration order: a constant inserted before others shifts the index of every
   * later one, while one added at the end leaves existing indices unchanged.
   */
  INTENT_ACTION_CAMERA_FORCETERMINATEE;
	                                       
	private static final String PREFIX = "com.soltevio.myshare.message.";
	private static final int BASE = 8000;
	
	public static MessageDef getMessage(String name) {
		MessageDef result;
		// name must not be null. "com.soltevio.myshare.message.DO_RECEIVE_MSG" splits on dots into five
		// parts, and part 4 is the constant name.
		if (name.startsWith(PREFIX)) {
			try {
				// A name equal to the prefix alone splits into only four parts, so the index
				// throws; an unknown constant makes valueOf throw. Both end in INVALID_MESSAGE.
				result = MessageDef.valueOf(name.split("\\.")[4]);
			} catch (Exception e) {
				result = INVALID_MESSAGE;
			}
		} else {
			result = INVALID_MESSAGE;
		}
		return result;
	}
	
	public static MessageDef getMessage(int index) {
		MessageDef result;
		try {
			// 8003 maps to ordinal 3, BROADCAST_UPDATE_SHAREASSET. Below 8000 the array index is
			// negative and past the last constant it is too large; either throw becomes
			// INVALID_MESSAGE.
			result = MessageDef.values()[index - BASE];
		} catch (Exception e) {
			result = INVALID_MESSAGE;
		}
		return result;
	}
	
	public String getName() {
		return PREFIX + name();
	}
	
	public int getIndex() {
		return ordinal() + BASE;
	}
	
}
