/*
 * Holds a supplier's id and name, set only by the constructor and with no getters.
 */
package com.soltevio.xiaoqiaoschool.database;

/**
 * 商品供应商
 */
public class GoodsSupplier {
    private String mId;    // 供应商编号
    private String mName;  // 供应商名字

    public GoodsSupplier(String id, String name) {
        mId = id;
        mName = name;
    }
}
