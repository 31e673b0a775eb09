/*
 * Mutable holder for a user's account and profile details as plain strings: id, name, platform
 * name, email, mobile, password, avatar URL, city, country, province, language and sex. No field
 * has an initializer, so each starts null until its setter runs, and each getter returns the last
 * value stored. Getter and setter names do not always match in case, for example getPassWord reads
 * what setPassword stores, and getHeadimgUrl returns the path passed to setHeadImgUrl.
 */
package com.soltevio.myshare.database;

public class UserBaseInfo {
	private String mUserId;
	private String mUserName;
	private String mPlatName;
	private String mEmail;
	private String mMobile;
	private String mPassword;
	private String mHeadimgurl;
	private String mCity;
	private String mCountry;
	private String mProvince;
	private String mLanguage;
	private String mSex;
	
	public String getUserID(){
		return mUserId;
	}
	public String getUserName(){
		return mUserName;
	}
	public String getPassWord(){
		return mPassword;
	}
	public String getEmail(){
		return mEmail;
	}
	public String getMobile(){
		return mMobile;
	}
	public String getPlatName(){
		return mPlatName;
	}
	
	public String getHeadimgUrl() {
		return mHeadimgurl;
	}
	
	public String getCity() {
		return mCity;
	}
	
	public String getCountry() {
		return mCountry;
	}
	
	public String getSex() {
		return mSex;
	}
	
	public String getLanguage() {
		return mLanguage;
	}
	
	public String getProvince() {
		return mProvince;
	}
	
	public void setUserID(String userid){
		mUserId = userid;
	}
	public void setUserName(String username){
		mUserName = username;
	}
	public void setPassword(String password){
		mPassword = password;
	}
	public void setMobile(String mobile){
		mMobile = mobile;
	}
	public void setEmail(String email){
		mEmail = email;
	}
	public void setHeadImgUrl(String iconPath){
		mHeadimgurl = iconPath;
	}
	public void setPlatName(String platName){
		mPlatName = platName;
	}
	public void setCity(String city){
		mCity = city;
	}
	public void setCountry(String country){
		mCountry = country;
	}
	public void setProvince(String province){
		mProvince = province;
	}
	public void setSex(String sex){
		mSex = sex;
	}

}
