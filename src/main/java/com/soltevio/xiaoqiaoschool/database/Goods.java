/*
 * Plain data holder for one sellable item: its supplier, supply type, id, name, description and
 * unit price. Both constructors set every field, and each field has a getter and a setter that
 * replaces the value directly, with no checks.
 */
package com.soltevio.xiaoqiaoschool.database;

public class Goods {
    public static enum SupplyType{Selfsupport, Thirdparty};
    private GoodsSupplier mSupplier;  //供应商信息
    private SupplyType mSupplyType;  //供应方式
    private String mId;  ///商品编号
    private String mName;  //商品名字
    private String mDes; //商品描述
    /**
     * Stored as a double with no range check, so zero or negative prices are kept as given.
     */
    private double mPrice; //商品单价
    
    public Goods(GoodsSupplier supplier,SupplyType supplyType,  String Id, String name,String des,double price){
        mSupplier = supplier;
        mSupplyType = supplyType;
        mId = Id;
        mName = name;
        mDes = des;
        mPrice = price;
    }

    // 使用默认供应商与自营方式
    public Goods(String Id,String name,String des,double price){
        // Each call creates a new supplier object with a fixed id and name. Goods built this way
        // have equal supplier values but not the same supplier instance, so changing one supplier
        // does not affect another.
        mSupplier = new GoodsSupplier("1", "ydkj");
        mSupplyType = SupplyType.Selfsupport;
        mId = Id;
        mName = name;
        mDes = des;
        mPrice = price;
        
    }
    
    public GoodsSupplier getSupplier(){
        return mSupplier;
    }
    
    public void setSupplier(GoodsSupplier supplier){
        mSupplier = supplier;
    }
    
    public SupplyType getSupplyType(){
        return mSupplyType;
    }
    
    public void setSupplyType(SupplyType supplyType){
         mSupplyType = supplyType;
    }
    public String getId(){
        return mId;
    }
    
    public void setId(String Id){
        mId = Id;
    }
    
    public String getName(){
        return mName;
    }
    
    /**
     * Named setmName rather than setName, so callers must use this exact spelling.
     */
    public void setmName(String name){
        mName = name;
    }
    
    public String getDes(){
        return mDes;
    }
    
    public void setDes(String des){
        mDes = des;
    }
    
    public double getPrice(){
        return mPrice;
    }
    
    public void setPrice(double price){
        mPrice = price;
    }
}
