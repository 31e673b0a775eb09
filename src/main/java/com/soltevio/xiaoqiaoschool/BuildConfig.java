package com.soltevio.xiaoqiaoschool;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
