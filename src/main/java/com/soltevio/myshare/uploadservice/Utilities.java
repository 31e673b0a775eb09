/*
 * Shared constants and logging helpers for the upload service. The constants are intent extra
 * keys, size and bit-rate limits, integer state codes for links and assets, register-API
 * selectors, service command strings and broadcast action names. dumpAllLinks queries every Link
 * in the given Realm and passes each to dumpLink. dumpLink logs the link's fields, then calls
 * dumpAsset for each asset in its list and for its thumb asset. All output goes through CDVLog at
 * error level.
 */
package com.soltevio.myshare.uploadservice;

import com.soltevio.myshare.log.CDVLog;

import io.realm.Realm;
import io.realm.RealmResults;

public class Utilities {
	public static final String ACTIVITY_ID="activityid";
	public static final String GROUP_ID="groupid";
	public static final String LINK_ID="linkid";
	public static final String ASSET_ID="assetid";
	public static final String LINK_TYPE ="linktype";
	public static final String SERVICE_COMMAND ="command";

	public static final int MAX_BIT_RATE=8000000;
	/**
	 * 1024 * 300 = 307,200.
	 */
	public static final int MAX_PIC_SIZE = 1024 * 300;
	
	/**
	 * Values are derived from REGESTING: POSTREG is 1 and BAD is -1.
	 */
	final public class LinkState{
		public static final int REGESTING =0;
		public static final int POSTREG = REGESTING+1;
		public static final int BAD=REGESTING-1;
	}
	/**
	 * Each state counts up from the previous one: NOTEXISTING 0, TRANSCODING 1, UPLOADING 2,
	 * UPLOADINGTHUMB 3, REGISTERING 4, FINISHED 5, while HOLDON is -1 and BAD is -2. Inserting a
	 * state in the chain shifts every later value.
	 */
	final public class AssetState{
		public static final int NOTEXISTING  = 0;
		public static final int TRANSCODING = NOTEXISTING+1;
		public static final int UPLOADING =  TRANSCODING+1;
		public static final int UPLOADINGTHUMB = UPLOADING + 1;
		public static final int REGISTERING = UPLOADINGTHUMB +1;
		public static final int FINISHED = REGISTERING +1;
		public static final int HOLDON = NOTEXISTING-1;
		public static final int BAD=NOTEXISTING-2;
	}
	
	/**
	 * Consecutive selectors 0 to 4, from API_REGISTERLINK to API_MODIFYRESOURCE.
	 */
	final public class LinkRegisterType{
		public static final int API_REGISTERLINK = 0;
		public static final int API_CREATECLASSNOTICES= API_REGISTERLINK +1;
		public static final int API_MODIFYCLASSNOTICES = API_CREATECLASSNOTICES +1;
		public static final int API_CREATERESOURCE = API_MODIFYCLASSNOTICES +1;
		public static final int API_MODIFYRESOURCE = API_CREATERESOURCE+1;
	}


    final public class AssetRegisterType
	{
        public static final int API_REGISTERASSETS = 0;
		/**
		 * NULL evaluates to 1.
		 */
		public static final int NULL  = API_REGISTERASSETS+1;
	}	

	
	/**
	 * These fields have package access, so only code in the uploadservice package can read them.
	 */
	public final class ServiceCommonCommand{
		static final String START = "start";
		static final String DELETE ="delete";
		static final String STOP = "stop";
		static final String FIX = "fix";
        static final String FIXALL  = "fixall";
		static final String STOPLINK = "stoplink";
	}
	
	/**
	 * ASSET_TRANSCODED and ASSET_UPLOADED have package access, unlike the public actions above
	 * them.
	 */
	public final class Action{
		public static final String STOP_ALL ="myshare.stopall";
		public static final String START_ALL = "myshare.startall";
		public static final String RETRY_ALL = "myshare.retryall";
		public static final String LINK_SUCCEED = "myshare.linksucceed";
		public static final String LINK_ADDED = "myshare.linkadded";
		public static final String FAIL="myshare.fail";
		public static final String RETRY = "myshare.retry";
		public static final String DELETE = "myshare.delete";
		static final String ASSET_TRANSCODED ="myshare.assettranscoded";
		static final String ASSET_UPLOADED = "myshare.assetuploaded";
	}
	



	
	
	/**
	 * The asset must be non-null, because its getters are called directly. The padding indents
	 * asset lines beneath the link lines printed by dumpLink.
	 */
	public static void dumpAsset(String tag,Asset asset){
		String padding ="          ";
		CDVLog.e(tag, padding+"---------this is a asset-------");
		CDVLog.e(tag, padding+"asset id is "+asset.getAssetID());
		CDVLog.e(tag, padding+"asset filename is "+asset.getName());
		CDVLog.e(tag, padding+"asset url is "+asset.getCloudUri());
		CDVLog.e(tag, padding+"asset state is "+asset.getState());
		CDVLog.e(tag, padding+"asset failure is "+asset.isFailure());
		CDVLog.e(tag, padding+"asset userid is "+asset.getUserID());
		
	}
	
	/**
	 * Logs the link's own fields first, then each asset in getAssetList, then the thumb asset,
	 * each through dumpAsset.
	 */
	public static void dumpLink(String tag,Link link){
		CDVLog.e(tag, "---------this is a link-------");
		
        CDVLog.e(tag, "link id is "+link.getLinkID());
        CDVLog.e(tag, "link title is "+link.getTitle());
        CDVLog.e(tag, "link descrpiton is "+link.getDescription());
        CDVLog.e(tag, "link state is "+link.getState());
        CDVLog.e(tag, "link failure is "+link.isFailure());
        CDVLog.e(tag, "link userID is "+link.getUserID());
        
        CDVLog.e(tag,"all assets in the link is");
        for( Asset asset : link.getAssetList())
        {
        	dumpAsset(tag,asset);
        }
        CDVLog.e(tag, "thumb asset in the link is");
        dumpAsset(tag,link.getThumbAsset());
	}
	
	public  static void dumpAllLinks(String tag ,Realm db)
	{
		CDVLog.e(tag,"==================================");
		CDVLog.e(tag,"=======start dump all links=======");
		CDVLog.e(tag,"==================================");
		
		// db must be an open Realm; findAll returns every stored Link with no filter.
		RealmResults<Link> linkResults =  db.where(Link.class).findAll();  
		for ( int i =0 ;i< linkResults.size(); i++)
		{			
			dumpLink(tag,linkResults.get(i));
		}
	}
}
