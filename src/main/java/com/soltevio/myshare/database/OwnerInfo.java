/*
 * Holds an owner's user id, avatar URL and nickname. The no-argument constructor sets all three to
 * empty strings, while the three-argument one stores whatever is passed, null included.
 */
package com.soltevio.myshare.database;

public class OwnerInfo {
	/**
	 * Protected, so subclasses can read and change these directly.
	 */
	protected String mUserID = "";
	protected String mHeadImgUrl = "";
	protected String mNickName = "";

	public OwnerInfo() {
		mUserID = "";
		mHeadImgUrl = "";
		mNickName = "";
	}

	public OwnerInfo(String userID, String headerImgURL, String nickName) {
		mUserID = userID;
		mHeadImgUrl = headerImgURL;
		mNickName = nickName;
	}

	public String getUserId() {
		return mUserID;
	}
	public void setUserID(String mUserID) {
		this.mUserID = mUserID;
	}

	public String getHeadImgUrl() {
		return mHeadImgUrl;
	}
	public void setHeadImgUrl(String mHeadImgUrl) {
		this.mHeadImgUrl = mHeadImgUrl;
	}

	public String getNickName() {
		return mNickName;
	}
	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}
}
