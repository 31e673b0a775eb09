/*
 * Holds two global flags; mIsTest picks the REST server host.
 */
package com.soltevio.xiaoqiaoschool.api;

public class AppConfig {
    public static boolean mIsDebug = true;
    public static boolean mIsTest = true;
}
