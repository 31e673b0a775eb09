/*
 * Holds one media file, and optionally its thumbnail, as a Realm record that is queued for cloud
 * upload. The record keeps the local file details, the UploadFile descriptors, the cloud URIs, a
 * lifecycle state with a separate failure flag, and the progress counters. The full constructor
 * checks the IDs and that the files exist before filling fields, so a bad asset is never built.
 * The static fix() repairs or confirms assets that are held or failed. The static register()
 * reports the asset to the server through TransitAPI. AssetUploadService reads and writes state,
 * failure and the counters inside Realm transactions.
 */
package com.soltevio.myshare.uploadservice;

import android.text.TextUtils;

import com.soltevio.myshare.log.CDVLog;
import com.soltevio.myshare.utils.CoreUtils;
import com.soltevio.myshare.utils.ResponseMsg;
import com.soltevio.myshare.utils.TransitAPI;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.io.File;
import java.io.IOException;

import org.apache.commons.httpclient.HttpStatus;
import org.json.JSONException;

@RealmClass
public class Asset extends RealmObject {
	/**
	 * Log tag used only by the constructor's missing-file errors.
	 */
	private static final String tag = "asset";
    @PrimaryKey
    private String primaryKey = CoreUtils.getUUID();

	private String assetID;
	private String mobID;
	/**
	 * Defaults to an empty string rather than null, and the constructor never sets it.
	 */
	private String folderID = "";
	private String userID;
	private String description;
	private String title;
	private int assetType;
	private int sourceType;

	/** 本地媒体信息 */
	private String name;    
	/**
	 * Checked for existence by the constructor and checked again by fix() when a held asset is
	 * repaired.
	 */
	private String fullName;    //absolute file path
	/**
	 * The constructor does not set this field or the media metadata below, so they keep these
	 * defaults until a setter is called.
	 */
	private String proxyFileFullName = "";
	private long bitRate = 0;
	private long duration = 0;
	private long width = 0;
	private long height = 0;
	private long size = 0;

	/** 本地缩略图信息 */
	private String thumbName;
	private String thumbFullName;

	/** 远程（云端）媒体信息 */
	private UploadFile mediaUploadFile;
	/**
	 * Stays empty until the upload service writes the media file URL, which it does only while the
	 * value is still empty.
	 */
	private String cloudUri = "";
	private UploadFile thumbUploadFile;
	private String thumbUri = "";
	/**
	 * Byte length of the thumbnail, read in the constructor only for asset types 4 and 1.
	 */
	private long thumbSize = 0;
	private long msecTrimIn = 0;   //ms
	private long msecCutLength = 0;    //ms

    /** State stuff */

	/**
	 * 0 register
	 * 2&3 uploading
	 * 4	register only
	 * 5 success
	 * -1 need to fix
	 * -2 fail
	 */
    private int state = 0;
	/**
	 * The service queries only assets with failure false, so setting this parks an asset whatever
	 * its state, until fix() clears the flag.
	 */
	private boolean failure = false;
    /**
     * Creation time in milliseconds; the service sorts by it ascending, so the oldest pending
     * asset is processed first.
     */
    private long timeStamp = System.currentTimeMillis();
    /**
     * register() contacts the server only when this equals AssetRegisterType.API_REGISTERASSETS;
     * the default 0 is compared against that constant.
     */
    private int registerType = 0;

    /** Upload work capacity, used for progress */
    private long uploadTotalWorkCapacity;
    private long uploadFinishedWorkCapacity;
    private long preUploadTotalWorkCapacity;
    private long preUplaodFinishedWorkCapacity;

    /**
     * Returns whether the asset can still be processed. A null asset gives true, and an invalid
     * one (deleted or its Realm closed) gives false. An asset that is neither failed nor HOLDON
     * nor BAD is returned true and left untouched. A HOLDON asset moves to NOTEXISTING, but drops
     * to BAD with false if an ID is empty or the file is missing. A BAD asset stays false. Any
     * other failed state just has its failure flag cleared, so the service picks it up again. A
     * managed asset must be inside a Realm write transaction, because this method calls setters.
     */
    public static boolean fix(Asset asset){
		boolean ret = true;

		if (null != asset) {
			if (!asset.isValid()) {
				ret = false;
			} else {
				boolean isFail = asset.isFailure();
				int state = asset.getState();
				if(isFail || state == Utilities.AssetState.HOLDON || state == Utilities.AssetState.BAD){
					String assetID = asset.getAssetID();
					String mobID = asset.getMobID();
					String userID = asset.getUserID();
					String fullName = asset.getFullName();

					ret = true;
					if (state == Utilities.AssetState.HOLDON){
						// NOTEXISTING is set first so that either check below can overwrite it
						// with BAD; both checks always run.
						asset.setState(Utilities.AssetState.NOTEXISTING);
						if (TextUtils.isEmpty(assetID) || TextUtils.isEmpty(mobID) ||TextUtils.isEmpty(userID) ){
							asset.setState(Utilities.AssetState.BAD);
							ret = false;
						}
						File file = new File(fullName);
						if (!file.exists()){
							asset.setState(Utilities.AssetState.BAD);
							ret = false;
						}
					}else if (state == Utilities.AssetState.BAD){
						ret = false;
					}

					// The failure flag is set to mirror the result, so a repaired asset re-enters
					// the service's query.
					asset.setFailure(!ret);
				}
			}
		}

		return ret;
	}

	/**
	 * Returns true on HTTP 200, or on a 500 response that carries the already-registered code. Any
	 * other 500, a JSON error or any other status returns false after logging. A register type
	 * other than API_REGISTERASSETS returns true without any network call.
	 */
	public static boolean register(Asset thisAsset) {
		boolean ret = true;
		
		if (thisAsset.getRegisterType() == Utilities.AssetRegisterType.API_REGISTERASSETS) {
			// Registers a single asset through the batch call by wrapping it in a one-element
			// array.
			ResponseMsg responseMsg = TransitAPI.registerAssets(thisAsset.getUserID(), new Asset[] { thisAsset });
			int httpStatus = responseMsg.getHttpStatus();
			if (httpStatus != HttpStatus.SC_OK) {
				ret = false;
				String errorMsg = null;
				if (httpStatus == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
					try {
						// 10005: the asset is already registered
						if(responseMsg.getJson().getInt("error_code") == 10005){
							ret = true;
						}
					} catch (JSONException e) {
						// This error is raised when the 500 response has no integer error_code
						// field.
						errorMsg = "register asset Exception, " + e.toString();
						CDVLog.e("Asset register ", errorMsg);
                        return false;
					}
				} else {
					errorMsg = "register asset failed , HttpStatus is " + httpStatus;
					if (responseMsg.getJson() != null){
						errorMsg += " error info is " + responseMsg.getJson().toString();
					}
					CDVLog.e("Asset register ", errorMsg);
				}
				
			}
		} else if (thisAsset.getRegisterType() == Utilities.AssetRegisterType.NULL) {
			
		}
		
		return ret;
	}	

	/**
	 * Realm needs a public no-argument constructor to create managed instances; such an object
	 * keeps only the field defaults.
	 */
	public Asset() {

	}
	
	/**
	 * Throws IOException if any of the three IDs is empty, if the media file is missing, or if a
	 * thumbnail file is missing for types 4 and 1. For other types thumbFullName and
	 * thumbUploadFile stay null, which is what makes the service skip the thumbnail step. The
	 * state is left at 0.
	 */
	public Asset(String inAssetID,
			String inUserMobID,
			String inUserID,
			int inAssetType, 
			int inSourceType, 
			String inDescription,
			String inTitle, 
			String inFullName, 
			String inThumbFullname, 
			long inMsecTrimIn, 
			long inMsecCutLength) throws Exception {
		
		//check the validity
		if (TextUtils.isEmpty(inAssetID) || 
			TextUtils.isEmpty(inUserMobID) || 
			TextUtils.isEmpty(inUserID)) {
			throw new IOException("invalid value");
		}
		
		assetType = inAssetType;
		sourceType = inSourceType;
		
		File file = new File(inFullName);
		
		if (!file.exists()) {
			CDVLog.e(tag, inFullName + " does not exist");
			throw new IOException(inFullName + " does not exist");
		}

		// asset types 4 and 1 come with a thumbnail file
		if (assetType == 4 ||
				assetType == 1) {
			File thumbFile = new File(inThumbFullname);
			if (!thumbFile.exists()) {
				CDVLog.e(tag, inThumbFullname+" does not exist");
				throw new IOException(inThumbFullname+" does not exist");
			}
			thumbName = thumbFile.getName();
			// The file's existence was checked just above, so this length is the real size in
			// bytes.
			thumbSize = thumbFile.length();
			thumbFullName = inThumbFullname;

	        thumbUploadFile = new UploadFile("",
	        		thumbName,
	        		thumbFullName,
                "",
                0,
                1,
                "",
                "");
		}

		assetID = inAssetID;
		mobID = inUserMobID;
		userID = inUserID;
		description = inDescription;
		title = inTitle;
		// Only the last path segment is kept as the display name; fullName keeps the whole path.
		name = file.getName();
		fullName = inFullName;
		msecTrimIn = inMsecTrimIn;
		msecCutLength = inMsecCutLength;

		// All four progress counters start at 0, and only setters raise them afterwards.
		preUploadTotalWorkCapacity = 0;
        preUplaodFinishedWorkCapacity = 0;
        uploadTotalWorkCapacity = 0;
        uploadFinishedWorkCapacity = 0;

        mediaUploadFile = new UploadFile("",
        		name,
        		fullName,
                "",
                0,
                1,
                "",
                "");
	}

	public String getAssetID() {
		return assetID;
	}

	public void setAssetID(String assetID) {
		this.assetID = assetID;
	}
	
	public String getMobID() {
		return mobID;
	}

	public void setMobID(String mobID) {
		this.mobID = mobID;
	}	
	
	public String getFolderID() {
		return folderID;
	}

	public void setFolderID(String folderID) {
		this.folderID = folderID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getAssetType() {
		return assetType;
	}

	public void setAssetType(int assetType) {
		this.assetType = assetType;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	public String getProxyFileFullName() {
		return proxyFileFullName;
	}

	public void setProxyFileFullName(String proxyFileFullName) {
		this.proxyFileFullName = proxyFileFullName;
	}

	public String getCloudUri() {
		return cloudUri;
	}

	public void setCloudUri(String cloudUri) {
		this.cloudUri = cloudUri;
	}

	public long getBitRate() {
		return bitRate;
	}

	public void setBitRate(long bitRate) {
		this.bitRate = bitRate;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getWidth() {
		return width;
	}

	public void setWidth(long width) {
		this.width = width;
	}

	public long getHeight() {
		return height;
	}

	public void setHeight(long height) {
		this.height = height;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getThumbName() {
		return thumbName;
	}

	public void setThumbName(String thumbName) {
		this.thumbName = thumbName;
	}

	public String getThumbFullName() {
		return thumbFullName;
	}

	public void setThumbFullName(String thumbFullName) {
		this.thumbFullName = thumbFullName;
	}

	public String getThumbUri() {
		return thumbUri;
	}

	public void setThumbUri(String thumbUri) {
		this.thumbUri = thumbUri;
	}

	public int getState() {
		return state;
	}

	/**
	 * Accepts any int without checking; the meaning of each state comes from the constants in
	 * Utilities.AssetState.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public boolean isFailure() {
		return failure;
	}

	public void setFailure(boolean failure) {
		this.failure = failure;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getThumbSize() {
		return thumbSize;
	}

	public void setThumbSize(long thumbSize) {
		this.thumbSize = thumbSize;
	}

	public UploadFile getMediaUploadFile() {
		return mediaUploadFile;
	}

	public void setMediaUploadFile(UploadFile mediaUploadFile) {
		this.mediaUploadFile = mediaUploadFile;
	}

	public UploadFile getThumbUploadFile() {
		return thumbUploadFile;
	}

	public void setThumbUploadFile(UploadFile thumbUploadFile) {
		this.thumbUploadFile = thumbUploadFile;
	}

	public long getMsecTrimIn() {
		return msecTrimIn;
	}

	public void setMsecTrimIn(long msecTrimIn) {
		this.msecTrimIn = msecTrimIn;
	}

	public long getMsecCutLength() {
		return msecCutLength;
	}

	public void setMsecCutLength(long msecCutLength) {
		this.msecCutLength = msecCutLength;
	}
	
	public long getPreUploadTotalWorkCapacity() {
        return preUploadTotalWorkCapacity;
    }

    public void setPreUploadTotalWorkCapacity(long preUploadTotalWorkCapacity) {
        this.preUploadTotalWorkCapacity = preUploadTotalWorkCapacity;
    }

    public long getPreUplaodFinishedWorkCapacity() {
        return preUplaodFinishedWorkCapacity;
    }

    public void setPreUplaodFinishedWorkCapacity(long preUplaodFinishedWorkCapacity) {
        this.preUplaodFinishedWorkCapacity = preUplaodFinishedWorkCapacity;
    }

    public long getUploadTotalWorkCapacity() {
        return uploadTotalWorkCapacity;
    }

    public void setUploadTotalWorkCapacity(long uploadTotalWorkCapacity) {
        this.uploadTotalWorkCapacity = uploadTotalWorkCapacity;
    }

    public long getUploadFinishedWorkCapacity() {
        return uploadFinishedWorkCapacity;
    }

    public void setUploadFinishedWorkCapacity(long uploadFinishedWorkCapacity) {
        this.uploadFinishedWorkCapacity = uploadFinishedWorkCapacity;
    }

	public int getRegisterType() {
		return registerType;
	}

	public void setRegisterType(int registerType) {
		this.registerType = registerType;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}
}
