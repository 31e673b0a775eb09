/*
 * Maps a local asset type code to the platform's asset type name: 1 picture, 2 audio, 4 video; any
 * other code, 3 included, gives null.
 */
package com.soltevio.myshare.def;

import com.soltevio.myshare.utils.CorePlatformAPI;

/**
 * 本地媒体类型（Asset 的 assetType：1 图片，2 音频，4 视频）。
 */
public class MediaType {
	/**
	 * 本地媒体类型转换为平台的类型名；其他类型平台没有对应的名字，返回 null。
	 */
	public static String CDVTypeType2PlatForm(int type) {
		switch (type) {
		case 1:
			return CorePlatformAPI.AssetType.PICTURE;
		case 2:
			return CorePlatformAPI.AssetType.AUDIO;
		case 4:
			return CorePlatformAPI.AssetType.VIDEO;
		default:
			return null;
		}
	}
}
