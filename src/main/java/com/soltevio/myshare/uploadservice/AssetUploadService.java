/*
 * Runs the upload queue of Asset records one step at a time. A "start" command asks
 * CorePlatformAPI for the upload URL and compares the server clock with the device clock, then
 * calls doUpload. doUpload takes the oldest pending, non-failed asset and moves it one step: media
 * upload, then thumbnail, then registration, then finished. After each step it posts a
 * CONTINUE_UPLOAD command to its own handler, and a "stop" command sets mStop to end this chain.
 * mOssLocation, mIsNeedServerTime and mBestSize carry over between steps, so execute() must run
 * before any upload. Every Realm write goes through modifyAsset, which also sends the failure and
 * completion broadcasts.
 */
package com.soltevio.myshare.uploadservice;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.soltevio.myshare.log.CDVLog;
import com.soltevio.myshare.utils.CoreConf;
import com.soltevio.myshare.utils.CorePlatformAPI;
import com.soltevio.myshare.utils.ResponseMsg;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.httpclient.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetUploadService extends TaskService {
	/**
	 * For this command, onHandleIntent runs doUpload only while mStop is false.
	 */
	static final String CONTINUE_UPLOAD = "upload";
	private static final String tag = "AssetUploadService";
	private static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
	/**
	 * Set by "stop" and cleared by "start"; it is checked before each step, so stopping ends the
	 * chain after the current step finishes.
	 */
	boolean mStop = false;
	private String mOssLocation = null;// the place to upload files
	/**
	 * True when the server and device clocks differ by more than 15 minutes, or when the server
	 * date cannot be parsed; it is passed to each UploadAction.
	 */
	private boolean mIsNeedServerTime = false;
	/**
	 * Starts at 1,048,576 bytes and is replaced by UploadAction.getBestSize() after each completed
	 * file, so later files start with the adjusted size.
	 */
	int mBestSize = 1024 * 1024;// upload block size, starts at 1MB

	public AssetUploadService() {
		super("AssetUploadService");
	}

	public AssetUploadService(String name) {
		super(name);
	}

	private static void e(String logString) {
		CDVLog.e(tag, logString);
	}

	private static void i(String logString) {
		CDVLog.i(tag, logString);
	}

	/**
	 * The network check comes first, and when it fails no command runs. A missing command counts
	 * as "start", unknown commands are ignored, and exceptions from execute are logged rather than
	 * thrown.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String stringExtraCMD = intent.getStringExtra("command");

		if (!CoreConf.getInstance(getApplicationContext()).IsPhySicalStateSupportJob(getApplicationContext(),
				100)) {
			e("AssetUploadService:onHandleIntent can not access the net");
		} else if (stringExtraCMD == null || stringExtraCMD.equals("start")) {
			mStop = false;

			try {
				execute();
			} catch (Exception e1) {
				e("AssetUploadService:Execute" + e1.toString());
			}
		} else if (stringExtraCMD.equals("stop")) {
			mStop = true;
			i("Utilities.ServiceCommonCommand.STOP");

		} else if (stringExtraCMD.equals(CONTINUE_UPLOAD)) {
			if (!mStop) {
				doUpload();
			}
		}

	}

	/**
	 * A non-200 reply or a missing "uploadurl" marks every pending asset failed, then throws.
	 * Otherwise it stores the location, sets the clock flag and starts the first step.
	 */
	private void execute() throws Exception {

		// get the upload location from the cloud
		ResponseMsg responMessage = CorePlatformAPI.getOssUploadUrl(ACCESS_TOKEN, "", "", "android new", "");
		int state = responMessage.getHttpStatus();
		JSONObject jsnObj = responMessage.getJson();
		if (state != HttpStatus.SC_OK) {
			e("getOssUploadUrl state=" + state);
			setAllAssetFailed();
			throw new Exception("getOssUploadUrl failed");
		}
		try {
			mOssLocation = jsnObj.getString("uploadurl");

		} catch (JSONException e) {
			e("jsnObj.getString Exceptiond+" + e.toString());
			setAllAssetFailed();
			throw e;
		}
		// compare time
		String idate = responMessage.getDate();// 获取cloud时间
		// The reply's date is expected as an RFC 822 GMT string; see calcuTimeDiff.
		mIsNeedServerTime = calcuTimeDiff(idate);
		if (mIsNeedServerTime) {
			i("mIsNeedServerTime = " + mIsNeedServerTime);
		}
		doUpload();
	}

	/**
	 * Each call advances only the first asset of the query. For example, an UPLOADING asset whose
	 * media URL is set and that has a thumbnail moves to UPLOADINGTHUMB. With the URL set and no
	 * thumbnail, it is registered at once. An empty URL with a path set calls uploadAFile. With
	 * both empty, the asset becomes HOLDON and failed.
	 */
	private void doUpload() {
		if (mStop)
			return;
		Realm assetrealm = Realm.getInstance(this);
		// With auto-refresh off, this instance does not update itself, which is why each step
		// opens a new instance and closes it.
		assetrealm.setAutoRefresh(false);
		// assets in state 2 (uploading root), 3 (uploading thumb) or 4 (register only), oldest first
		RealmResults<Asset> assetResults = assetrealm.where(Asset.class).beginGroup().equalTo("state", Utilities.AssetState.UPLOADING)
				.or().equalTo("state", Utilities.AssetState.UPLOADINGTHUMB).or().equalTo("state", Utilities.AssetState.REGISTERING).endGroup()
				.equalTo("failure", false).findAllSorted("timeStamp");

		// The result is returned without calling continueUpload, so the chain stops until the next
		// "start" command.
		if (assetResults.size() == 0) {
			assetrealm.close();
			i("assetResults.size() == 0,no work to do");
			return;
		}

		// Currently we just pick the first asset. :)
		Asset assetThis = assetResults.get(0);
		if (!assetThis.isValid()) {
			assetrealm.close();
			e("a asset is not valid");
			continueUpload();
			return;
		}

		// upload ROOT
		if (assetThis.getState() == Utilities.AssetState.UPLOADING) {
			UploadFile media = assetThis.getMediaUploadFile();
			String MediaUrl = media.getFileUrl();
			if (!TextUtils.isEmpty(MediaUrl)) {
				i("!media.getFileUrl().equals(null)");
				// cloudUri is written only once and is never overwritten on later passes.
				if (TextUtils.isEmpty(assetThis.getCloudUri()))
					modifyAsset(assetrealm, assetThis, media.getFileUrl(), null, null, null);

				if (!TextUtils.isEmpty(assetThis.getThumbFullName())) {
					modifyAsset(assetrealm, assetThis, null, null, Utilities.AssetState.UPLOADINGTHUMB, null);
					i("setState(Utilities.FileState.UPLOADINGTHUMB)");
				} else {
					if (Asset.register(assetThis)) {
						i("Asset.register(assetThis) ok");
						modifyAsset(assetrealm, assetThis, null, null, Utilities.AssetState.FINISHED, null);
					} else {
						e("Asset.register(assetThis) failed");
						// A failed registration sets REGISTERING together with failure true, which
						// hides the asset from the query until fix() clears the flag.
						modifyAsset(assetrealm, assetThis, null, null, Utilities.AssetState.REGISTERING, true);

					}
				}
			} else if (!TextUtils.isEmpty(media.getPathName())) {
				i("continue upload");
				uploadAFile(assetrealm, assetThis, media);
			} else {
				modifyAsset(assetrealm, assetThis, null, null, Utilities.AssetState.HOLDON, true);
			}
		}
		// upload THUMB
		else if (assetThis.getState() == Utilities.AssetState.UPLOADINGTHUMB) {
			UploadFile thumbmedia = assetThis.getThumbUploadFile();
			String MediaUrl = thumbmedia.getFileUrl();
			if (!TextUtils.isEmpty(MediaUrl)) {
				i("!thumbmedia.getFileUrl().equals(null)");
				if (TextUtils.isEmpty(assetThis.getThumbUri()))
					modifyAsset(assetrealm, assetThis, null, thumbmedia.getFileUrl(), null, null);

				if (Asset.register(assetThis)) {
					i("Asset.thumb register(assetThis) ok");
					modifyAsset(assetrealm, assetThis, null, null, Utilities.AssetState.FINISHED, null);
				} else {
					i("Asset.thumb register(assetThis) failed");
					modifyAsset(assetrealm, assetThis, null, null, Utilities.AssetState.REGISTERING, true);


				}
			} else if (!TextUtils.isEmpty(thumbmedia.getPathName())) {
				i("thumb continue upload");
				uploadAFile(assetrealm, assetThis, thumbmedia);
			} else {
				modifyAsset(assetrealm, assetThis, null, null, Utilities.AssetState.HOLDON, true);
			}
		} else if (assetThis.getState() == Utilities.AssetState.REGISTERING) {
			if (Asset.register(assetThis)) {
				i("Asset.only register(assetThis) ok");
				modifyAsset(assetrealm, assetThis, null, null, Utilities.AssetState.FINISHED, null);
			} else {
				e("Asset.only register(assetThis) failed");
				// The state stays REGISTERING and only the failure flag is set.
				modifyAsset(assetrealm, assetThis, null, null, null, true);
			}
		}

		i("broadcast self");

		// The Realm is closed before the next step is posted, so that step reads the committed
		// changes through a new instance.
		assetrealm.close();
		this.continueUpload();
	}

	/**
	 * advance() is called up to six times while it returns a negative value. i goes from 0 to 5,
	 * and the sixth negative result stops the loop. A negative final value fails the asset. A
	 * value above 1 means the upload is complete. Any other value, including exactly 1, is
	 * recorded as progress.
	 */
	private void uploadAFile(Realm assetrealm, Asset asset, UploadFile uploadfile) {
		double uploadRate;

		if (!asset.isValid()) {
			i("uploadAFile the asset is not valid");
			return;
		}

		UploadAction upload = null;
		try {
			upload = new UploadAction(assetrealm, uploadfile, mOssLocation, mIsNeedServerTime, mBestSize);
		} catch (Exception ex) {
			// Only these two messages mark the asset -1, which fix() can later repair. Any other
			// error only marks it failed.
			if ("open File failed".equals(ex.getMessage()) || "asset count wrong".equals(ex.getMessage())) {
				e("uploadAFile new UploadAction exception");

				modifyAsset(assetrealm, asset, null, null, Utilities.AssetState.HOLDON, true);
				return;
			}
			modifyAsset(assetrealm, asset, null, null, null, true);
			return;
		}
		int i = 0;
		while (true) {
			uploadRate = upload.advance();
			if (uploadRate < 0 && i < 5) {
				// try it again
				i("uploadAFile retry =" + i);
				i++;
			} else {
				break;
			}
		}

		if (uploadRate < 0) {
			modifyAsset(assetrealm, asset, null, null, null, true);
			e("uploadfile failed, assetId = " + asset.getAssetID() + "path=" + asset.getFullName());
		} // uploadfile success
		else if (uploadRate > 1) {
			// The string from endUpload is stored as cloudUri during the media step, or as
			// thumbUri during the thumbnail step.
			String upLoadResult = upload.endUpload();

			mBestSize = upload.getBestSize();

			i("uploadAFile status > 100 :" + upLoadResult);
			String CloudUri = null;
			String ThumbCloudUri = null;
			if (asset.getState() == Utilities.AssetState.UPLOADING)
				CloudUri = upLoadResult;
			else if (asset.getState() == Utilities.AssetState.UPLOADINGTHUMB)
				ThumbCloudUri = upLoadResult;

			int state;
			// After a completed upload, the next state is UPLOADINGTHUMB whenever a thumbnail path
			// exists, even after the thumbnail step itself; otherwise it is REGISTERING.
			if (!TextUtils.isEmpty(asset.getThumbFullName()))
				state = Utilities.AssetState.UPLOADINGTHUMB;
			else
				state = Utilities.AssetState.REGISTERING;
			modifyAsset(assetrealm, asset, CloudUri, ThumbCloudUri, state, false);
		} else {
			modifyAsset(assetrealm, asset, uploadRate);
		}
	}

	/**
	 * The threshold is 15*60*1000 = 900,000 ms. For example, a server time of 12:00:00 GMT and a
	 * device time of 12:16:00 differ by 960,000 ms, which gives true.
	 */
	private boolean calcuTimeDiff(String rfc822Date) {
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date = null;
		Date cloudTime = null;
		try {
			cloudTime = formatter.parse(rfc822Date);
		} catch (ParseException e) {
			e("calcuTimeDiff formatter.parse exception=" + e.toString());
			return true;
		}
		date = new Date();// get client time;
		if (Math.abs(date.getTime() - cloudTime.getTime()) > 15 * 60 * 1000)
			return true;
		else {

			return false;
		}

	}

	private void setAllAssetFailed() {
		Realm assetrealm = Realm.getInstance(this);
		assetrealm.setAutoRefresh(false);
		// assets in state 2, 3 or 4 that have not failed yet
		RealmResults<Asset> assetResults = assetrealm.where(Asset.class).beginGroup()
				.equalTo("state", Utilities.AssetState.UPLOADING).or().equalTo("state", Utilities.AssetState.UPLOADINGTHUMB).or()
				.equalTo("state", Utilities.AssetState.REGISTERING).endGroup().equalTo("failure", false).findAll();
		// The results are copied into a plain list first, so the loop does not depend on the query
		// result changing as each commit sets failure to true.
		List<Asset> assets = new ArrayList<Asset>();
		for (int i = 0; i < assetResults.size(); i++) {
			assets.add(assetResults.get(i));
		}

		for (Asset asset : assets) {
            modifyAsset(assetrealm, asset, null, null, null, true);
		}
		assetrealm.close();
		// sent fail entry
		Intent intent = new Intent("myshare.fail");
		// One general "myshare.fail" with no asset ID follows the per-asset broadcasts that
		// modifyAsset has already sent.
		sendBroadcast(intent);

	}
	
	private void modifyAsset(Realm assetrealm, Asset asset, String CloudUri, String ThumbCloudUri, Integer state, Boolean failure){
	    modifyAsset(assetrealm, asset, CloudUri, ThumbCloudUri, state, failure, null);
	}
	
    private void modifyAsset(Realm assetrealm, Asset asset, Double workCapacity){
        modifyAsset(assetrealm, asset, null, null, null, null, workCapacity);
    }
	
	/**
	 * Posts an Intent carrying the CONTINUE_UPLOAD command on mServiceHandler; this is how the
	 * next doUpload step is triggered.
	 */
	private void continueUpload(){
		Intent msgIntent = new Intent();
        msgIntent.putExtra("command", AssetUploadService.CONTINUE_UPLOAD);
		Message msg = mServiceHandler.obtainMessage();
		msg.obj = msgIntent;
		mServiceHandler.sendMessage(msg);	
	}

	/**
	 * A null argument means the field is left unchanged. If the asset is no longer valid, the
	 * transaction is cancelled and nothing is broadcast. Progress is written only when failure is
	 * not true. A FINISHED state sets finished equal to total. Otherwise, while UPLOADING,
	 * finished becomes total times workCapacity; for example, 10,000,000 × 0.35 gives 3,500,000.
	 * Thumbnail progress is not recorded.
	 */
	private void modifyAsset(Realm assetrealm, Asset asset, String CloudUri, String ThumbCloudUri, Integer state, Boolean failure, Double workCapacity) {
		boolean completed = false;
		boolean failed = false;
		if (null != asset) {
			assetrealm.beginTransaction();

			if (!asset.isValid()) {
				assetrealm.cancelTransaction();
			} 
			else{
				if (CloudUri != null)
					asset.setCloudUri(CloudUri);
				if (ThumbCloudUri != null)
					asset.setThumbUri(ThumbCloudUri);
				if (state != null) {
					asset.setState(state);
					if(state.intValue() == Utilities.AssetState.FINISHED){
					    completed = true;
					}
				}
				if(failure != null){
					asset.setFailure(failure);
					failed = failure;
				}
				
				if(!failed){
    				if(completed){
    				    asset.setUploadFinishedWorkCapacity(asset.getUploadTotalWorkCapacity());
    				}else if (workCapacity != null){
    				    if(asset.getState() == Utilities.AssetState.UPLOADING){
        				    long workCapacityLong = (long)(asset.getUploadTotalWorkCapacity() * workCapacity);
        				    asset.setUploadFinishedWorkCapacity(workCapacityLong);
    				    }
    				}
				}
				
                assetrealm.commitTransaction();

                // sent fail entry
                if(failed){
                    Intent intent = new Intent("myshare.fail");
                    intent.putExtra("assetid", asset.getAssetID());
                    sendBroadcast(intent);
                }
                if(completed){
                    sendBroadcast(new Intent("myshare.assetuploaded"));
                }
			}
			
		}
	}
}
