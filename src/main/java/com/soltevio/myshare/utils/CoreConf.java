package com.soltevio.myshare.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soltevio.myshare.log.CDVLog;

public class CoreConf {

	private Context mContext;
	/**
	 * Static, so every caller shares it, even though it is set through the singleton's instance
	 * methods.
	 */
	private static boolean mIsOnlyWorkInWifi; // 仅在wifi下工作
	private static CoreConf mConf = null;
	
	private static long lastUpdateTimeSaved;// 安装包上次的升级时间
	/**
	 * Public static with a default of 10; it is never written to SharedPreferences, so it resets
	 * to 10 when the class loads again.
	 */
	public static int mEditCount=10;
	
	/**
	 * Job codes run from 100 to 105. JOB_TYPE_END and JOB_TYPE_LITTLE_DATA share 105, so the range
	 * check accepts 105 and sends it down the any-connection branch.
	 */
	public static final int JOB_TYPE_BEGIN = 100;
	public static final int JOB_TYPE_UPLOAD = 100;
	public static final int JOB_TYPE_DOWNLOAD = 101;
	public static final int JOB_TYPE_COMPRESS_VIDEO = 102;
	public static final int JOB_TYPE_TRANSCODEC_VIDEO = 103;
	public static final int JOB_TYPE_PREVIEW_ONLINE = 104;
	public static final int JOB_TYPE_END = 105;
	public static final int JOB_TYPE_LITTLE_DATA = 105; //小数据量交互

	private CoreConf(Context context) {
		// Keeps the application context, so the singleton does not hold on to the caller's
		// Activity.
		mContext =context.getApplicationContext();
		initUserInfo();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance. Once it exists, the
	 * context argument is ignored.
	 */
	public static synchronized CoreConf getInstance(Context  context) {
		if(mConf == null){
			mConf = new CoreConf(context);
		}
		
		return mConf;
	}
	
	public void setIsOnlyWorkInWifi(boolean isOnlyWorkInWifi) {
		mIsOnlyWorkInWifi = isOnlyWorkInWifi;
		saveUserInfo();
	}
	
	public boolean getIsOnlyWorkInWifi() {
		return mIsOnlyWorkInWifi;
	}

	public void setIsFirstLaunch(boolean isfirstLaunch) {
		// Only false has an effect. It stores the package's current lastUpdateTime, so
		// getIsFirstLaunch reports false until the next install or update. Passing true changes
		// nothing, and a failed package lookup returns without saving.
		if (false == isfirstLaunch) {
			try {
				PackageInfo  pi =mContext.getPackageManager().getPackageInfo("com.soltevio.myshare", 0);
				lastUpdateTimeSaved = pi.lastUpdateTime;
			} catch (PackageManager.NameNotFoundException e) {
				return;
			}
			saveUserInfo();
		}

	}

	// 获取是否是第一次启动, 每一次安装/更新后 都视为第一次启动
	public boolean getIsFirstLaunch() {
		// Starts as true, so a failed package lookup reports a first launch. For example, on a
		// fresh install the saved value defaults to 0, which differs from any real lastUpdateTime,
		// so the result is true.
		boolean result = true;
		if (mContext != null) {
			PackageInfo  pi =null;
			try {
				 pi = mContext.getPackageManager().getPackageInfo("com.soltevio.myshare", 0);
			} catch (PackageManager.NameNotFoundException e) {
				return result;
			}
			result = (lastUpdateTimeSaved == pi.lastUpdateTime ? false : true);
		}
		return result;
	}
	
	private void initUserInfo() {
		SharedPreferences  mySharedPreferences= mContext.getSharedPreferences(
				"ConfigInfo", Context.MODE_PRIVATE);
		// Defaults to true when the key is absent, so before any setting is saved, upload,
		// download and preview are allowed only on Wi-Fi.
		mIsOnlyWorkInWifi = mySharedPreferences.getBoolean("IsOnlyWorkInWifi", true);
		lastUpdateTimeSaved = mySharedPreferences.getLong("lastUpdateTime", 0);
	}

	private void saveUserInfo()// 保存信息
	{
		SharedPreferences  mySharedPreferences= mContext.getSharedPreferences(
				"ConfigInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("IsOnlyWorkInWifi",
				mIsOnlyWorkInWifi);
		editor.putLong("lastUpdateTime",
				lastUpdateTimeSaved);

		// commit writes synchronously and blocks the calling thread until the preferences are
		// stored.
		editor.commit();
	}
	
	/**
	 * Returns false and logs an error for job types outside 100 to 105. Mobile state is only
	 * checked when Wi-Fi is not connected, which does not change the OR results below. Example: an
	 * upload with Wi-Fi-only true, Wi-Fi off and mobile on gives false; the same job with the flag
	 * false gives true.
	 */
	public boolean IsPhySicalStateSupportJob(ConnectivityManager in_connectivityManager,int in_iJobType){
		boolean bIsSupported=false;
		boolean bWIFIIsConnected=false;
		boolean bMobNetIsConnected=false;
		if(in_iJobType>=CoreConf.JOB_TYPE_BEGIN &&  in_iJobType<=CoreConf.JOB_TYPE_END){
		// getNetworkInfo can return null when the device has no network of that type, hence the
		// null checks below.
		NetworkInfo mobNetInfo= in_connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
		NetworkInfo wifiNetInfo = in_connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(null==wifiNetInfo || !wifiNetInfo.isConnected())
			{	
			bWIFIIsConnected=false;
			if(null!=mobNetInfo){
				if(mobNetInfo.isConnected()){
					bMobNetIsConnected=true;
						}
				else
				{
					bMobNetIsConnected=false;
					}
				}
			else
			{
				bMobNetIsConnected=false;
				}
			}
		else{
			bWIFIIsConnected=true;
			}
		
		// Upload, download and preview honour the Wi-Fi-only flag. Compress (102), transcode (103)
		// and 105 need only some connection.
		if(in_iJobType==CoreConf.JOB_TYPE_UPLOAD|| in_iJobType==CoreConf.JOB_TYPE_DOWNLOAD
				|| in_iJobType==CoreConf.JOB_TYPE_PREVIEW_ONLINE){
			if(getIsOnlyWorkInWifi() ==true){
				
				bIsSupported= bWIFIIsConnected;
				
				
				CDVLog.i("Conf.java","仅 wifi工作 "+"； wifi="+bWIFIIsConnected);
				}
			else
			{
			bIsSupported= (bWIFIIsConnected || bMobNetIsConnected);
			
			
			CDVLog.i("Conf.java"," wifi、MobNet下均可工作 " +"；WIFII="+bWIFIIsConnected+"MobNet="+bMobNetIsConnected);
			
			}
			}
		else
		{
			bIsSupported= (bWIFIIsConnected || bMobNetIsConnected);
	
			
			}
		}
		else
		{
			CDVLog.e("Conf.java","没有定义的作业 ="+in_iJobType);
			}
		return bIsSupported;
		
	}
	public boolean IsPhySicalStateSupportJob(Context in_context,int in_iJobType){
		// The context must supply the connectivity system service; the work is delegated to the
		// ConnectivityManager overload.
		ConnectivityManager  in_connectivityManager  = (ConnectivityManager )in_context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		return IsPhySicalStateSupportJob( in_connectivityManager, in_iJobType);
		
		}
	
	/**
	 * Writes the static field shared by all callers; the value is not persisted.
	 */
	public void setEditLinkCount(int count){
		mEditCount = count;
		}
	
	public int getEditLinkCount(){
		return mEditCount;
		}
	
}
