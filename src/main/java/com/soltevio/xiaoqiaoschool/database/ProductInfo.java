/*
 * Holds one product record with a state from ProductState. The id, link id and creation time are
 * fixed by the constructor, while the description, URL and state can be changed later through
 * setters.
 */
package com.soltevio.xiaoqiaoschool.database;

public class ProductInfo {
	/*
	 *  "productid": "27f273af9c044f6da8d3",
     *       "linkid": "47ww73af9c044f6da8d8",
     *       "url": "http://www.baidu.com",
     *       "description": "dbadqasd",
     *       "status": "abc"    
	 */
	
	public static enum ProductState{ProductCreate, // 未发布
									 ProductPublish, // 发布
									 /**
									  * PlatformAPI.modifyProduct maps only ProductCreate and
									  * ProductPublish to a status word.
									  */
									 ProductDelete};// 删除， 
	
	private String mProductId;
	private String mLinkId;
	private String mCreateTime;
	private String mDescription;
	private String mLinkURL;
	private ProductState mProductState;
	
	public String getProductId() {
		return mProductId;
	}
	
	public void setDescription(String Description) {
		this.mDescription = Description;
	}
	
	public void setUrl(String linkUrl) {
		this.mLinkURL = linkUrl;
	}
	
	public String getURL() {
		return mLinkURL;
	}
	
	public String getLinkId() {
		return mLinkId;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	public void setProductState(ProductState productState) {
		this.mProductState = productState;
	}
	
	public ProductState getProductState() {
		return mProductState;
	}
	
	public String getCreateTime() {
		return mCreateTime;
	}
	
	/**
	 * The arguments come in a different order from the fields: the link URL comes before the
	 * description, and the creation time comes last.
	 */
	public ProductInfo(String productID, String linkId, String linkUrl, String inDescription, ProductState productState, String createTime) {
		this.mProductId = productID;
		this.mLinkId = linkId;
		mCreateTime = createTime;
		mDescription = inDescription;
		mLinkURL = linkUrl;
		this.mProductState = productState;
	}
	
}
