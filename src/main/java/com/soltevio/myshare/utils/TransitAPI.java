/*
 * Builds request payloads for upload-related platform calls and hands them to CorePlatformAPI. The
 * calls are asset registration, link registration, and creating or modifying class notices and
 * class resources. Each method copies fields from Asset or Link objects into JSON objects or a
 * string map. If any JSONException is thrown, it returns a ResponseMsg with HTTP 417
 * (SC_EXPECTATION_FAILED) and never calls the platform. No state is kept between calls.
 */
package com.soltevio.myshare.utils;

import android.text.TextUtils;

import com.soltevio.myshare.def.MediaType;
import com.soltevio.myshare.log.CDVLog;
import com.soltevio.myshare.uploadservice.Asset;
import com.soltevio.myshare.uploadservice.Link;

import io.realm.RealmList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//该类只是为上传提供通道调用功能
public class TransitAPI {
	
	/**
	 * Sent as the value of the "method" entry in the registerlink request map.
	 */
	private static final String REGISTERLINK = "registerlink";
	
	/**
	 * assets must be a non-null array; an empty array sends an empty "assets" list. Width, height,
	 * size and bit rate are sent as JSON values, not strings.
	 */
	public static  ResponseMsg registerAssets(String userID,Asset[] assets){ 
		 
		 JSONObject jsn_obj=new JSONObject();
		 try {
			jsn_obj.put("userid", userID);
			JSONArray  jsnAssets= new JSONArray();
			
			for (Asset asset : assets) {
			JSONObject jsnAsset = new JSONObject();
	            jsnAsset.put("assetid",  asset.getAssetID());
	            // The local asset type is converted to the platform's code by MediaType before
	            // sending.
	            jsnAsset.put("assettype",  MediaType.CDVTypeType2PlatForm(asset.getAssetType()));
	            jsnAsset.put("mobid", asset.getMobID());
	            jsnAsset.put("name", asset.getName());
	            jsnAsset.put("clouduri", asset.getCloudUri());
	            jsnAsset.put("size", asset.getSize());
	            jsnAsset.put("thumbname", asset.getThumbName());
	            jsnAsset.put("thumburi", asset.getThumbUri());
	            jsnAsset.put("thumbsize", asset.getThumbSize());
	            jsnAsset.put("width", asset.getWidth());
	            jsnAsset.put("height", asset.getHeight());
	            jsnAsset.put("bitrate", asset.getBitRate());
				      jsnAsset.put("duration", asset.getDuration());
				      jsnAssets.put(jsnAsset);
				}
			jsn_obj.put("assets", jsnAssets);
		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED); 
		}
		 return CorePlatformAPI.registerAssets("YOUR_ACCESS_TOKEN", userID, jsn_obj);
	 }
	
	
	/**
	 * Sends link fields as a flat string map. The assets are serialized as JSON text under
	 * "parameter".
	 */
	public static ResponseMsg registerlink(String accessToken,
			Link link) {
		
		Map<String, String> content = new HashMap<String, String>();
		content.put("method", REGISTERLINK);
		content.put("access_token", accessToken);

		/* 公共部分 */
		content.put("linkid", link.getLinkID());
		content.put("userid", link.getUserID());
		content.put("templateid", link.getTemplateID());
		content.put("title", link.getTitle());
		content.put("description", link.getDescription());
		content.put("viewtype", link.getViewType());


		// The "thumbassetid" key is always present and is an empty string when the link has no
		// thumb asset.
		String linkThumbId ="";
		if (link.getThumbAsset() != null)
			linkThumbId =link.getThumbAsset().getAssetID();
	
		content.put("thumbassetid", linkThumbId);
		content.put("type", link.getLinkType());
		Asset bgm=link.getBgm();
		// "backgroundmusicid" and "isfinish" are left out entirely when there is no background
		// music or the link is unfinished, rather than being sent empty or false.
		if(bgm != null){
			content.put("backgroundmusicid",bgm.getAssetID());
		}
		if(Link.isFinished(link)){
			content.put("isfinish", "true");
		}
		

		// ready assetList 
		RealmList<Asset> assetList =link.getAssetList();

		JSONArray jsonArray = new JSONArray();
		try {
			for (Asset asset : assetList) {
				JSONObject jsnObjItem = new JSONObject();
				jsnObjItem.put("assetid", asset.getAssetID());
				jsnObjItem.put("asseturl", asset.getCloudUri());
				jsnObjItem.put("assettype", MediaType.CDVTypeType2PlatForm(asset.getAssetType()));
				jsnObjItem.put("thumburl", asset.getThumbUri());
				// Width, height and size go out as strings here, unlike registerAssets, which
				// sends them as numbers.
				jsnObjItem.put("assetwidth", String.valueOf(asset.getWidth()));
				jsnObjItem.put("assetheight",String.valueOf(asset.getHeight()));
				jsnObjItem.put("size", String.valueOf(asset.getSize()));
				jsnObjItem.put("fillid", "");
				jsnObjItem.put("title",asset.getTitle());
				jsnObjItem.put("description", asset.getDescription());
				jsnObjItem.put("duration", asset.getDuration());
				// 视频类型
				if(asset.getAssetType()==4){
					// A missing thumbnail is only logged; the asset is still sent.
					if(TextUtils.isEmpty(asset.getThumbUri())){
						CDVLog.e("PlatformAPI: registerlink ", "video asset ThumbUrl is null ");
					}
					String sMsecTrimIn="0";
					String sMsecTrimOut="0";
					if(asset.getSourceType()==1){
						sMsecTrimIn=String.valueOf(asset.getMsecTrimIn());
						sMsecTrimOut=String.valueOf(asset.getMsecTrimIn()+asset.getMsecCutLength());
					}
					jsnObjItem.put("trimin", sMsecTrimIn);
					jsnObjItem.put("trimout", sMsecTrimOut);
					
				}
				jsonArray.put(jsnObjItem);
				// Rebuilt on every pass and overwriting "parameter", so after the loop it holds
				// the whole list. With an empty asset list, "parameter" is never set.
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("list", jsonArray);
				content.put("parameter", jsonParam.toString());
			}
			
		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}

		return CorePlatformAPI.registerlink(accessToken,content);
	
	}

	/**
	 * assets must be non-null, since size() is called. An empty list leaves out "pictures". The
	 * two flags are converted by boolean2PlatForm into "needreadingrecord" and "needreply".
	 */
	public static ResponseMsg createClassNotices(String accessToken, String classid,
			String userid, String title, String incontent,
			List<Asset> assets, boolean needReceipt, boolean needReply) {
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("classid", classid);
			jsonObj.put("userid", userid);
			jsonObj.put("title", title);
			jsonObj.put("content", incontent);
			jsonObj.put("needreadingrecord", CorePlatformAPI.boolean2PlatForm(needReceipt));
			jsonObj.put("needreply", CorePlatformAPI.boolean2PlatForm(needReply));

			if (assets.size() > 0) {
				JSONArray jsnList = new JSONArray();
				JSONObject jsnItem;
				for (Asset asset : assets) {
					jsnItem = new JSONObject();
					jsnItem.put("assetid", asset.getAssetID());
					jsnItem.put("url", asset.getCloudUri());
					jsnList.put(jsnItem);
				}
				JSONObject picJson = new JSONObject();
				picJson.put("list", jsnList);
				jsonObj.put("pictures", picJson);
			}
		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}

		return CorePlatformAPI.createClassNotices(accessToken, jsonObj);
	}
	
	/**
	 * Differs from createClassNotices: it sends "noticeid" instead of "userid", and an empty asset
	 * list sets "pictures" to an empty string rather than leaving it out.
	 */
	public static ResponseMsg modifyClassNotices(String accessToken, String classid,String noticeId,
			String title, String incontent, List<Asset> assets,
			boolean needReceipt, boolean needReply) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("classid", classid);
			jsonObj.put("noticeid", noticeId);
			jsonObj.put("title", title);
			jsonObj.put("content", incontent);
			jsonObj.put("needreadingrecord",
					CorePlatformAPI.boolean2PlatForm(needReceipt));
			jsonObj.put("needreply", CorePlatformAPI.boolean2PlatForm(needReply));

			if (assets.size() > 0) {
				JSONArray jsnList = new JSONArray();
				JSONObject jsnItem;
				for (Asset asset : assets) {
					jsnItem = new JSONObject();
					jsnItem.put("assetid", asset.getAssetID());
					jsnItem.put("url", asset.getCloudUri());
					jsnList.put(jsnItem);
				}

				JSONObject picJson = new JSONObject();
				picJson.put("list", jsnList);
				jsonObj.put("pictures", picJson);

			} else {
				jsonObj.put("pictures", "");
			}

		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}

		return CorePlatformAPI.modifyClassNotices(accessToken, jsonObj);
	}
	
	
	/**
	 * Marks the resource with type "sharefiles". Each list item adds title and size beyond the
	 * notice format, and an empty list leaves out "pictures".
	 */
	public static ResponseMsg createClassResource(String accessToken, String classid,
			String userid, String title, String incontent,
			List<Asset> assets) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("classid", classid);
			jsonObj.put("userid", userid);
			jsonObj.put("title", title);
			jsonObj.put("content", incontent);
			jsonObj.put("type", "sharefiles");

			if (assets.size() > 0) {
				JSONArray jsnList = new JSONArray();
				JSONObject jsnItem;
				for (Asset asset : assets) {
					jsnItem = new JSONObject();
					jsnItem.put("title", asset.getTitle());
					jsnItem.put("assetid", asset.getAssetID());
					jsnItem.put("url", asset.getCloudUri());
					jsnItem.put("size", asset.getSize());
					jsnList.put(jsnItem);
				}

				JSONObject picJson = new JSONObject();
				picJson.put("list", jsnList);
				jsonObj.put("pictures", picJson);

			}
		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}

		return CorePlatformAPI.createClassResource(accessToken, jsonObj);
	}
	
	/**
	 * The resource id is sent under "noticeid" and no "type" is sent. An empty asset list sets
	 * "pictures" to an empty string, matching modifyClassNotices.
	 */
	public static ResponseMsg modifyClassResource(String accessToken, String classid,String noticeId,
			String title, String incontent, List<Asset> assets) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("classid", classid);
			jsonObj.put("noticeid", noticeId);
			jsonObj.put("title", title);
			jsonObj.put("content", incontent);
			
			if (assets.size() > 0) {
				JSONArray jsnList = new JSONArray();
				JSONObject jsnItem;
				for (Asset asset : assets) {
					jsnItem = new JSONObject();
					jsnItem.put("title", asset.getTitle());
					jsnItem.put("assetid", asset.getAssetID());
					jsnItem.put("url", asset.getCloudUri());
					jsnItem.put("size", asset.getSize());
					jsnList.put(jsnItem);
				}
				JSONObject picJson = new JSONObject();
				picJson.put("list", jsnList);
				jsonObj.put("pictures", picJson);

			} else {
				jsonObj.put("pictures", "");
			}

		} catch (JSONException e) {
			return new ResponseMsg(HttpStatus.SC_EXPECTATION_FAILED);
		}

		return CorePlatformAPI.modifyClassResource(accessToken, jsonObj);
	}
	

	
}
