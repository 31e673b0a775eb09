/*
 * Creates the DataProvider once per process, before any of the app's activities or services are
 * created.
 */
package com.soltevio.xiaoqiaoschool;

import android.app.Application;

import com.soltevio.xiaoqiaoschool.database.DataProvider;

/**
 * 应用启动时创建数据中心
 */
public class SchoolApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    DataProvider.createInstance(this);
  }
}
