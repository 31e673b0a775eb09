/*
 * A Goods whose name fields are both "ShotTake" and which holds the ShotTakeInfo that PlatformAPI
 * reads to fill order requests.
 */
package com.soltevio.xiaoqiaoschool.database;

public class ShottakeGoods extends Goods {
	ShotTakeInfo mShotTakeInfo;
	
	/**
	 * With no id given, the goods get the id "1".
	 */
	public ShottakeGoods(ShotTakeInfo shotTackInfo, double inTotalPrice) {
		super("1", "ShotTake", "ShotTake", inTotalPrice);
		mShotTakeInfo = shotTackInfo;
	}
	
	public ShottakeGoods(String Id, ShotTakeInfo shotTackInfo, double inTotalPrice) {
		super(Id, "ShotTake", "ShotTake", inTotalPrice);
		mShotTakeInfo = shotTackInfo;
	}
	
	public ShotTakeInfo getShotTakeInfo() {
		return mShotTakeInfo;
	}
	public void setShotTakeInfo(ShotTakeInfo shotTakeInfo) {
		this.mShotTakeInfo = shotTakeInfo;
	}
	
}
