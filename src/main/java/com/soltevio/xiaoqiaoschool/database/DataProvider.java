/*
 * Keeps one process-wide instance that owns the application context and an OrderManager built from
 * it. createInstance must run before getInstance, which otherwise returns null.
 */
package com.soltevio.xiaoqiaoschool.database;

import android.content.Context;

import com.soltevio.myshare.log.CDVLog;

public class DataProvider {

    private Context mContext = null;
    private static DataProvider mDataProvider = null;
    private static final String TAG = "DataProvider";
    
    private OrderManager mOrderManager = null;
   
    private DataProvider(Context context) {
        CDVLog.d(TAG, "DataProvider");
        // Keeping the application context rather than the caller's stops this long-lived singleton
        // from holding on to an activity or another short-lived context.
        mContext = context.getApplicationContext();
        
        // 创建各种单件类
        mOrderManager = new OrderManager(mContext);
    }

    /**
     * Only the first call builds the instance. Later calls ignore their context argument and
     * return the existing object.
     */
    public static synchronized DataProvider createInstance(Context context) {
        CDVLog.d(TAG, "createInstance");
        if (mDataProvider == null) {
            mDataProvider = new DataProvider(context);
        }
        return mDataProvider;
    }

    public static synchronized DataProvider getInstance() {
        return mDataProvider;
    }

    public void ClearDirtyData() {
        
    }
    
    public void ClearData() {  
       
    }
    
    public Context getContext(){
        return mContext;
    }
    
    public OrderManager getOrderManager(){
        return mOrderManager;
    }
}
