/*
 * Prepares stored media assets for upload and runs a one-asset-at-a-time transcoding loop. A
 * "start" or missing command runs commonCommand, which loads unprocessed, non-failed assets from
 * Realm and asks the platform which mob IDs it already holds. It then marks each asset FINISHED
 * (already on the platform), UPLOADING (file used as is) or TRANSCODING (needs a proxy file in the
 * cache, after a free-space check). continueIt posts an intent carrying the continue command to
 * mServiceHandler, and onHandleIntent answers that command with continueTranscode, which starts
 * the oldest TRANSCODING asset. The fininishedNotify callback records the result and posts
 * continue again, so the loop advances until no TRANSCODING asset is left; mCurrentID links the
 * callbacks to the asset in progress, and mStop halts the loop.
 */
package com.soltevio.myshare.uploadservice;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.soltevio.myshare.log.CDVLog;
import com.soltevio.myshare.transcode.TransCodeCallback;
import com.soltevio.myshare.transcode.TransCoder;
import com.soltevio.myshare.utils.CorePlatformAPI;
import com.soltevio.myshare.utils.CoreUtils;
import com.soltevio.myshare.utils.ResponseMsg;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreUploadService extends TaskService implements TransCodeCallback {
    static final String tag = "PreUploadService";
    /**
     * Core and maximum size are both 5 and the queue is unbounded, so picture jobs beyond five
     * wait in the queue rather than being rejected, and the 3-second keep-alive never retires a
     * core thread.
     */
    private ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 5, 3, TimeUnit.SECONDS,
                                    new LinkedBlockingQueue<Runnable>());
    /**
     * Set by transcode before work starts and read by both callbacks to find the Realm record; it
     * is not cleared when a job finishes.
     */
    String mCurrentID = null;
    /**
     * Set by stop and cleared only by commonCommand; while true, continue commands are ignored and
     * fininishedNotify leaves the asset untouched.
     */
    boolean mStop = false;
    /**
     * A single transcoder shared by every video job; transcode locks on it and checks isBusy so
     * two videos are never started on it at once.
     */
    TransCoder mTC = new TransCoder();
    final static String CONTINUE_TRANSCODE = "continue";
    
    /**
     * Target width for downscaled video; the height is derived from the aspect ratio in
     * judgeTranscoding.
     */
    static final int VIDEO_WIDTH = 640;
    /**
     * Bitrate given to downscaled video, in bits per second; judgeTranscoding's threshold is eight
     * times this value.
     */
    static final int VIDEO_BITRATE = 1000000;
    /**
     * Pictures larger than this many bytes are compressed, and this value is also the size
     * estimate used for their proxy and upload progress.
     */
    static final int PICTURE_SIZE = 307200; // 300k bytes
    
    public PreUploadService() {
        super("PreUploadService");
        
    }
    
    public PreUploadService(String name) {
        super(name);
    }
    
    private static void logDebug(String log) {
        CDVLog.d(tag, log);
    }
    
    private static void logError(String log) {
        CDVLog.e(tag, log);
    }
    
    /**
     * Queues the continue step as a handler message instead of calling continueTranscode directly,
     * so the next asset is taken up in a later message rather than inside the current call.
     */
    private void continueIt() {
        Intent intent = new Intent();
        intent.putExtra("command", CONTINUE_TRANSCODE);
        Message msg = mServiceHandler.obtainMessage();
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);        
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        String cmd = intent.getStringExtra("command");
        logDebug("PreUploadService wake , the cmd is " + cmd);
        
        if((cmd != null) && (!cmd.equals("start"))) {
            if (cmd.equals("stop")) {
                stop();
            }
            else if(cmd.equals(CONTINUE_TRANSCODE)) {
                if (!mStop) {
                    continueTranscode();
                }
            }
        }
        else {
            commonCommand();
        }
    }
    
    @Override
    public void fininishedNotify(Exception e) {
        logDebug("fininishedNotify called");
        if (mCurrentID == null) {
            logError("callback error mCurrentID is null");
            continueIt();
        }
        // Returning here without posting continue ends the loop until the next start command.
        if (mStop == true) {
            // do nothing
            return ;
        }
        // Each callback opens its own Realm instance with auto-refresh off and closes it on every
        // return path.
        Realm realm=Realm.getInstance(this);
        realm.setAutoRefresh(false);
        RealmResults<Asset> assetItemResult = realm.where(Asset.class).equalTo("assetID", mCurrentID).findAll();
        // Zero or several matches are treated alike: the result is dropped and the loop moves to
        // the next asset.
        if (assetItemResult.size() != 1) {
            logError("cant find id " + mCurrentID);
            realm.close();
            continueIt();
            return;
        }

        Asset item = assetItemResult.get(0);

        // Success needs both a null exception and the proxy file on disk; a job that reports
        // success but writes nothing is flagged as a failure.
        if ((e == null) && (new File(item.getProxyFileFullName())).exists()) {
            realm.beginTransaction();
            // The record may have been deleted while the job ran, so validity is checked inside
            // the transaction before writing.
            if (!item.isValid()) {
                realm.cancelTransaction();
            } else {
                // Size becomes the proxy's real length, and finished work is set equal to the
                // total, so pre-upload progress shows complete.
                item.setSize(new File(item.getProxyFileFullName()).length());
                item.setPreUplaodFinishedWorkCapacity(item.getPreUploadTotalWorkCapacity());
                // proxy file ready
                item.setState(Utilities.AssetState.UPLOADING);
                realm.commitTransaction();
            }
        }
        else {
            // set the failure flag
            logError("transcode failed, asset id is " + mCurrentID + ", source file is " + assetItemResult.get(0).getFullName() + ",the proxy file is " +
                    assetItemResult.get(0).getProxyFileFullName());
            if (e != null) {
                e.printStackTrace();
            }
            realm.beginTransaction();
            if (item.isValid()) {
                item.setFailure(true);
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
        }
        realm.close();
        // send broadcast
        logDebug("transcode complete , send broadcast myshare.assettranscoded and then msg continue");
        continueIt();
        sendBroadcast(new Intent("myshare.assettranscoded"));
        
    }
    
    /**
     * Returns true to tell the transcoder to abort when there is no current ID, the asset is gone
     * or already flagged as failed, or the record is invalid; otherwise it stores progress and
     * returns false.
     */
    @Override
    public boolean isNeedStop() {
        if (mCurrentID == null) {
            logError("isNeedStop(): callback error mCurrentID is null");
            return true;
        }
        Realm realm=Realm.getInstance(this);
        realm.setAutoRefresh(false);
        // Filtering on failure == false means an asset flagged as failed elsewhere also stops its
        // own running transcode.
        RealmResults<Asset> assetItemResult = realm.where(Asset.class).equalTo("assetID", mCurrentID).equalTo("failure", false).findAll();
        if (assetItemResult.size() != 1) {
            logError("isNeedStop(): cant find id " + mCurrentID);
            realm.close();
            return true;
        }

        Asset item = assetItemResult.get(0);
        if (!item.isValid()) {
            realm.close();
            return true;
        }
        
        int progress = mTC.getProgress();
        realm.beginTransaction();
        // Progress is a percentage scaled onto the total work units, multiplying before dividing
        // to keep precision: total 150000 at 40% gives 150000 × 40 / 100 = 60000.
        long finish = progress * item.getPreUploadTotalWorkCapacity() / 100;

        item.setPreUplaodFinishedWorkCapacity(finish);
        realm.commitTransaction();
        realm.close();
        return false;
    }
    
    /**
     * Takes the oldest non-failed TRANSCODING asset by timeStamp; when none is left the method
     * returns without posting continue, which ends the loop.
     */
    private void continueTranscode() {
        logDebug("continueTranscode called");
        Realm realm=Realm.getInstance(this);
        realm.setAutoRefresh(false);
        // state 1: waiting for transcoding
        RealmResults<Asset> assetItemResult = realm.where(Asset.class).equalTo("state", Utilities.AssetState.TRANSCODING).equalTo("failure", false).findAllSorted("timeStamp");
        if (assetItemResult.size() == 0) {
            // have no other item, return
            logDebug("have no TRANSCODING assets, return");
            realm.close();
            return;
        }
        
        Asset item = assetItemResult.get(0);
        if (!item.isValid()) {
            logError("the asset is not valid");
            realm.close();
            continueIt();
            return;
        }
        
        
        // Any exception thrown while starting a job flags the asset as failed and moves on, so one
        // bad file does not stall the rest of the queue.
        try {
            transcode(item, threadPool);
        }
        catch (Exception e) {
            // set the asset state
            logError("fail to create transcoder");
            e.printStackTrace();
            realm.beginTransaction();
            if (item.isValid()) {
                item = assetItemResult.get(0);
                item.setFailure(true);
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
            continueIt();
            sendBroadcast(new Intent("myshare.fail"));
        }
        realm.close();
    }
    
    /**
     * Only the video transcoder is told to stop; picture jobs already in the pool keep running,
     * but fininishedNotify ignores their completion while mStop is set.
     */
    private void stop() {
        logDebug("preupload loop stopping");
        mStop = true;
        mTC.stop();
    }
    
    /**
     * Clearing mStop here is what lets a start command resume a loop that stop halted.
     */
    private void commonCommand() {
        logDebug("commonCommand called");
        mStop = false;
        Realm realm=Realm.getInstance(this);
        realm.setAutoRefresh(false);
        // state 0: not started
        RealmResults<Asset> assetItemResults = realm.where(Asset.class).equalTo("state", Utilities.AssetState.NOTEXISTING).equalTo("failure", false).findAllSorted("timeStamp");
        List<Asset> CheckedList = new ArrayList<Asset>();
        for (int i = 0; i < assetItemResults.size(); i++) {
            Asset item = assetItemResults.get(i);
            if (item.isValid()) {
                CheckedList.add(item);
            }
        }
        Map<String, ModifiedInfo> mobIDsExisted = new HashMap<String, ModifiedInfo>();
        ResponseMsg responseMsg;
        
        // The platform is queried only when there are candidates, so an empty batch makes no
        // network call.
        if (CheckedList.size() > 0) {
            responseMsg = getFilesBasedByMobids(CheckedList);
            
            // On a non-OK status mobIDsExisted stays empty, so every asset is treated as not yet
            // on the platform.
            if (responseMsg.getHttpStatus() == HttpStatus.SC_OK) {
                JSONArray responseFiles = null;  
                try {  
                    // If parsing fails, responseFiles stays null and getAssetExisted returns an
                    // empty map.
                    responseFiles = responseMsg.getJson().getJSONObject("response").getJSONArray("files");  
                } catch (JSONException e1) {  
                    logError("response has no correct objcet ");
                    e1.printStackTrace(); 
                }  
                
                mobIDsExisted = getAssetExisted(responseFiles);
            }
            else {//error
                logError("getFilesBasedByMobids error");
                Utilities.dumpAllLinks(tag, realm);
            }
        }
        
        
        Map<Asset, ModifiedInfo> TranscodeList = new HashMap<Asset, ModifiedInfo>();
        Map<Asset, ModifiedInfo> UploadList = new HashMap<Asset, ModifiedInfo>();
        Map<Asset, ModifiedInfo> SkipList = new HashMap<Asset, ModifiedInfo>();
        long totalTransocdeFileSize = 0;
        
        for(Asset item : CheckedList) {
            if (!item.isValid()) {
                continue;
            }
            
            // Assets are matched to the platform response by mob ID, the key getAssetExisted uses.
            ModifiedInfo modifiedinfo = mobIDsExisted.get(item.getMobID());
            if (modifiedinfo != null) {
                //skip it
                SkipList.put(item, modifiedinfo);
                logDebug("the asset " + item.getAssetID() + " is exist in platform");
                continue;
            }
            
            modifiedinfo = getModifiedInfo(item);
            if (judgeTranscoding(item, modifiedinfo)) {
                // judge enough space
                totalTransocdeFileSize  = judgeEnoughSpace(totalTransocdeFileSize, item, modifiedinfo);
                if (totalTransocdeFileSize < 0) {
                    // stop all the asset                    
                    stopAllAsset(realm, CheckedList);
                    realm.close();
                    Toast.makeText(PreUploadService.this, "存储空间不足", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent("myshare.fail"));
                    return ;
                }
                TranscodeList.put(item, modifiedinfo);
            }
            else {
                UploadList.put(item, modifiedinfo);
                logDebug("the asset " + item.getAssetID() + " need to uplaod");
            }
        }
        
        // Writing happens after sorting so each asset's state and metadata change in its own
        // transaction; HashMap iteration order is unspecified, but continueTranscode later
        // re-sorts by timeStamp.
        for(Map.Entry<Asset, ModifiedInfo> subList : SkipList.entrySet()) {
            ModifiedInfo modifiedinfo = subList.getValue();
            Asset item = subList.getKey();
            if (item.isValid()) {
                // state 5: already on the platform
                modifyAsset(realm, item, modifiedinfo, Utilities.AssetState.FINISHED, item.getFullName());
            }
        }
        
        for(Map.Entry<Asset, ModifiedInfo> subList : UploadList.entrySet()) {
            ModifiedInfo modifiedinfo = subList.getValue();
            Asset item = subList.getKey();
            if (item.isValid()) {
                // state 2: ready for upload
                modifyAsset(realm, item, modifiedinfo, Utilities.AssetState.UPLOADING, item.getFullName());
            }
        }
        
        for(Map.Entry<Asset, ModifiedInfo> subList : TranscodeList.entrySet()) {
            ModifiedInfo modifiedinfo = subList.getValue();
            Asset item = subList.getKey();
            if (item.isValid()) {
                // state 1: waiting for transcoding
                modifyAsset(realm, item, modifiedinfo, Utilities.AssetState.TRANSCODING, getDefaultProxyName(item));
            }
        }

        realm.close();

        if (UploadList.size() != 0) {
            logDebug("sendBroadcast myshare.assettranscoded");
            sendBroadcast(new Intent("myshare.assettranscoded"));  
        }
        if (SkipList.size() != 0) {
            logDebug("sendBroadcast myshare.assetuploaded");
            sendBroadcast(new Intent("myshare.assetuploaded"));
        }
        // send the wake msg
        continueIt();
    }
    
 

    
    /**
     * Collects every asset's mob ID for one platform request.
     */
    private ResponseMsg getFilesBasedByMobids(List<Asset> _lists) {
        String userID = "";
        String log = "";
        ArrayList<String> mobIDs = new ArrayList<String>();
        
        for (Asset item : _lists) {
            mobIDs.add(item.getMobID()); 
            // The user ID is always taken from the first asset for the whole request; when it is
            // empty, each asset in turn is logged and dumped.
            userID  = _lists.get(0).getUserID();
            if (TextUtils.isEmpty(userID)) {
                logError("this asset is bad");
                Utilities.dumpAsset(tag, item);
            }
        }
        
        ResponseMsg responseMsg =  CorePlatformAPI.getfilesbasebymobids(userID, mobIDs);
        
        if (responseMsg.getHttpStatus() != HttpStatus.SC_OK) {
            log = "getFilesBasedByMobids failed , user id is " + userID + "HttpStatus is " + responseMsg.getHttpStatus();
            if (responseMsg.getJson() != null) {
                log += " error info is " + responseMsg.getJson().toString();
            }
            logError(log);
        }

        return responseMsg;

    }
    
    /**
     * Builds the cache path from the asset ID plus an extension: pictures always get ".jpg",
     * videos ".mp4", and other types keep the source extension, so asset "a1" with "/x/song.m4a"
     * becomes the cache directory plus "a1.m4a".
     */
    private String getDefaultProxyName(Asset _item) {
        String extension = _item.getFullName().substring(_item.getFullName().lastIndexOf("."));
        // type 1: picture, type 4: video
        if (_item.getAssetType() == 1) {
            extension = ".jpg";
        }
        else if (_item.getAssetType() == 4) {
            extension = ".mp4";
        }
        return (CoreUtils.MYSHARE_CACHE_DIRECTORY + _item.getAssetID() + extension);
    }
    
    /**
     * Turns the platform's files array into a map from mob ID to server-side metadata; a null
     * array gives an empty map.
     */
    private Map<String, ModifiedInfo> getAssetExisted(JSONArray _files) {
        Map<String, ModifiedInfo> mobIDExisted = new HashMap<String, ModifiedInfo>();
        if (_files == null) {
            return mobIDExisted;
        }
        for (int i = 0; i<  _files.length(); i++) {
            ModifiedInfo modifiedinfo = new ModifiedInfo();
            String mobid = "";
            try {  
                JSONObject job = _files.getJSONObject(i);
                String exist = job.getString("exist");
                // Only the exact string "true" counts as existing; any other value skips the
                // entry.
                if (!exist.equals("true")) {
                    continue;
                }
                
                mobid = job.getString("mobid");
                JSONObject jobAttributes = job.getJSONObject("attributes");
                modifiedinfo.url = jobAttributes.getString("clouduri");
                // These fields share one try block, so if width fails to parse, height, size and
                // thumburl keep their defaults while the entry is still kept.
                try {
                    modifiedinfo.width  = Long.parseLong(jobAttributes.getString("width"));
                    modifiedinfo.height = Long.parseLong(jobAttributes.getString("height"));
                    modifiedinfo.size = Long.parseLong(jobAttributes.getString("size"));
                    modifiedinfo.thumburl = jobAttributes.getString("thumburi");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                modifiedinfo.name = jobAttributes.getString("name");
                modifiedinfo.assetID = jobAttributes.getString("assetid");
                if (jobAttributes.getString("assettype").equals("MEDIA")) {
                    try {
                        modifiedinfo.duration = Long.parseLong(jobAttributes.getString("duration"));
                        modifiedinfo.bitRate = Long.parseLong(jobAttributes.getString("bitrate"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                logError("file has no correct objcet");
                continue;
            }  
            modifiedinfo.preUplaodFinishedWorkCapacity = 0;
            modifiedinfo.preUploadTotalWorkCapacity = 0;
            // Upload work of 10 out of 10 with no pre-upload work makes an asset already on the
            // platform show as fully uploaded.
            modifiedinfo.uploadFinishedWorkCapacity = 10;
            modifiedinfo.uploadTotalWorkCapacity = 10;
            mobIDExisted.put(mobid, modifiedinfo);
            logDebug("have a existed asset , its assetid mobid is  " + mobid);
        }

        return mobIDExisted;
    }
    
    /**
     * Starts from the values stored on the asset and the file length on disk, then overwrites them
     * with metadata probed from the file for audio (type 2), video (type 4) and pictures (type 1).
     */
    private ModifiedInfo getModifiedInfo(Asset _item) {
        logDebug("getMediaFileInfo asset id is " + _item.getAssetID() + " and file is " + _item.getFullName());
        ModifiedInfo modifiedinfo = new ModifiedInfo();
        // get the file media info
        File f = new File(_item.getFullName());
        long fileSize  = f.length();
        modifiedinfo.size = fileSize;
        modifiedinfo.bitRate = _item.getBitRate();
        modifiedinfo.duration = _item.getDuration();
        modifiedinfo.width = _item.getWidth();
        modifiedinfo.height = _item.getHeight();
        modifiedinfo.thumburl = _item.getThumbUri();
        // type 2: audio
        if (_item.getAssetType() == 2) {  
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(_item.getFullName());
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                modifiedinfo.duration = Long.parseLong(duration) ;
                // bits per second, duration is in milliseconds
                modifiedinfo.bitRate = modifiedinfo.size/(modifiedinfo.duration / 1000) * 8;
            }
            catch (Exception e) {
                logError("MediaMetadataRetriever failed, file path is  " + _item.getFullName());
            }
            try {
                // release is wrapped separately so a failure there cannot hide the metadata
                // already read.
                mmr.release();
            } catch (Exception e) {
            }
            modifiedinfo.msecTrimIn = _item.getMsecTrimIn();
            modifiedinfo.msecCutLength = _item.getMsecCutLength();
            logDebug("asset " + _item.getAssetID() + "is a audio" + "and bitrate is " + modifiedinfo.bitRate + " and duration is " + modifiedinfo.duration 
                    );
        }
        // type 4: video
        else if (_item.getAssetType() == 4) {
            
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(_item.getFullName());
                String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                modifiedinfo.width = Long.parseLong(width);
                modifiedinfo.height = Long.parseLong(height);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                modifiedinfo.duration = Long.parseLong(duration) ;
                // bits per second, duration is in milliseconds
                modifiedinfo.bitRate = modifiedinfo.size/(modifiedinfo.duration / 1000) * 8;
            }
            catch (Exception e) {
                logError("MediaMetadataRetriever failed, file path is  " + _item.getFullName());
            }
            try {
                mmr.release();
            } catch (Exception e) {
            }
            modifiedinfo.msecTrimIn = _item.getMsecTrimIn();
            modifiedinfo.msecCutLength = _item.getMsecCutLength();
            logDebug("asset " + _item.getAssetID() + "is a media" + "and bitrate is " + modifiedinfo.bitRate + " and duration is " + modifiedinfo.duration 
                    + "and width is " + modifiedinfo.width + "and height is " + modifiedinfo.height + " and size is " + modifiedinfo.size );
        }
        // type 1: picture
        else if (_item.getAssetType() == 1) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only the bounds are read, so no pixel memory is allocated; BitmapFactory sets the
            // width and height to -1 when the file cannot be decoded.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(_item.getFullName(), opts);
            modifiedinfo.width = opts.outWidth;
            modifiedinfo.height = opts.outHeight;
            try {
                // If EXIF cannot be read, exfi stays null and getScaleRect treats the picture as
                // unrotated.
                ExifInterface exfi = new ExifInterface(_item.getFullName());
                modifiedinfo.exfi = exfi;
            }
            catch (Exception e) {
                
            }
            
            logDebug("asset " + _item.getAssetID() + "is a media" + "and width is " + modifiedinfo.width + "and height is " + modifiedinfo.height + " and size is " + modifiedinfo.size);
        }
        
        return modifiedinfo;
    }
    

    /**
     * Records the asset as current before starting, so the callbacks that arrive later can find
     * its Realm record.
     */
    private void transcode(final Asset _item, Executor exe) throws Exception {
        logDebug("transcode asset id is " + _item.getAssetID() + " and file is " + _item.getFullName());
        mCurrentID = _item.getAssetID();

        // type 4: video
        if (_item.getAssetType() == 4) {
            // This instance is passed both as the context and as the completion callback. If the
            // transcoder is busy, nothing is started and no callback comes for this asset.
            synchronized (mTC) {  
                if (!mTC.isBusy()) {
                    logDebug("transcode video ,file is " + _item.getFullName());
                    logDebug("transcode video target file is  " + _item.getProxyFileFullName() + " width is " + _item.getWidth() 
                            + " height is " + _item.getHeight() + " bitrate is " + _item.getBitRate());
                    mTC.setParam(this, _item.getFullName(), _item.getProxyFileFullName(), 
                            (int)_item.getWidth(), (int)_item.getHeight(), (int)_item.getBitRate(),_item.getMsecTrimIn(), _item.getMsecCutLength(), this);
                    mTC.run();
                }            
            } 
        }
        else {
            logDebug("transcode picture ,file is " + _item.getFullName() + " target is " + _item.getProxyFileFullName());
            // Every non-video asset that reaches here is compressed as a picture on the thread
            // pool, and ImageCompress reports back through this instance as its callback.
            ImageCompress ic = new ImageCompress();
            ic.setParam(_item.getFullName(), _item.getProxyFileFullName(), (int)_item.getWidth(), 
                    (int)_item.getHeight(), (int)_item.getSize(), this);
            exe.execute(ic);
        }
    }
    
    /**
     * Applies one asset's new metadata, state and proxy path in a single transaction; an asset
     * deleted meanwhile is left alone.
     */
    private void modifyAsset(Realm _db, Asset _asset, ModifiedInfo _modifiedInfo, int _state, String _proxyFileFullName) {
        _db.beginTransaction();
        if (!_asset.isValid()) {
            _db.cancelTransaction();
            return ;
        }
        _modifiedInfo.modifyAsset(_asset);
        _asset.setState(_state);
        _asset.setProxyFileFullName(_proxyFileFullName);
        // The upload file name is the asset name with its extension replaced by the proxy's:
        // "clip.avi" with proxy ".../a1.mp4" becomes "clip.mp4". Names with no dot, or whose only
        // dot is the first character, are kept unchanged.
        String proxy = _asset.getProxyFileFullName().substring(_asset.getProxyFileFullName().lastIndexOf(".")+1);
        String name = _asset.getName();
        int len = name.lastIndexOf(".");
        if (len > 0) {
            name = name.substring(0, len+1) + proxy;
        }
        _asset.getMediaUploadFile().setPathName(_asset.getProxyFileFullName());
        _asset.getMediaUploadFile().setFileName(name);
        _db.commitTransaction();
    }

    /**
     * Free bytes on the external storage directory, taken as block size times available blocks;
     * both are held as longs before multiplying.
     */
    private long getFreeCacheSpace() {
        StatFs statfs = new StatFs(CoreUtils.EXTERNAL_STORAGE_DIRECTORY);
        long blockSize = statfs.getBlockSize();
        long availableBlocks = statfs.getAvailableBlocks();
        long freeSpace = blockSize * availableBlocks;
        return freeSpace;
        
    }
    
    /**
     * Flags every valid asset as failed in one transaction, committing only if at least one record
     * was changed.
     */
    private void stopAllAsset(Realm _realm,List<Asset> _lists) {
        _realm.beginTransaction();
        boolean bCommit = false;
        for (Asset item : _lists) {
            if (item.isValid()) {
                item.setFailure(true);
                bCommit = true;
            }
        }
        if (bCommit) {
            _realm.commitTransaction();
        }
        else {
            _realm.cancelTransaction();
        }
    }
    
    /**
     * Decides whether an asset needs a proxy and, as a side effect, rewrites the target bitrate,
     * dimensions, trim values and work units in the info for later storage.
     */
    private boolean judgeTranscoding(Asset _item, ModifiedInfo _modifiedInfo) {
        boolean bTranscoding = false;
        String extension = _item.getFullName().substring(_item.getFullName().lastIndexOf(".")+1);
        // type 4: video
        if (_item.getAssetType() == 4) {
            // The threshold is VIDEO_BITRATE × 8 = 8000000 bits per second.
            if (_modifiedInfo.bitRate > (VIDEO_BITRATE*8)) {
                int dstWidth  = VIDEO_WIDTH;
                // The height keeps the aspect ratio and is rounded up to a multiple of 16:
                // 1920×1080 gives 640 × 1080 / 1920 = 360, and 360 % 16 = 8, so 368.
                int dstHeight = (int)(dstWidth * _modifiedInfo.height / _modifiedInfo.width);
                if (dstHeight %16 != 0) {
                    dstHeight = (dstHeight/16)*16 + 16;
                }
                _modifiedInfo.bitRate = VIDEO_BITRATE;
                _modifiedInfo.height = dstHeight;
                _modifiedInfo.width = dstWidth;
                bTranscoding = true;
                logDebug("the asset " + _item.getAssetID() + " is a media and need to transcode because big bitrate");
            }
            else if (!extension.equalsIgnoreCase("mp4") && !extension.equalsIgnoreCase("3gp")) {
                // should transcoding
                bTranscoding = true;
                logDebug("the asset " + _item.getAssetID() + " is a media and need to transcode because different format");
            }
            else if (_modifiedInfo.msecCutLength != 0){
                if (_modifiedInfo.msecTrimIn >= _modifiedInfo.duration) {
                    _modifiedInfo.msecCutLength = 0;
                    _modifiedInfo.msecTrimIn = 0;
                }
                else {
                    //the last range
                    long duration = Math.min(_modifiedInfo.msecCutLength, _modifiedInfo.duration-_modifiedInfo.msecTrimIn);
                    _modifiedInfo.duration = duration;
                    _modifiedInfo.msecCutLength = duration;
                    bTranscoding = true;
                }
                logDebug("the asset " + _item.getAssetID() + " is a media and need to transcode because cut");
            }
            
            // Work is counted in thousands of bytes, and transcoding is weighted at three times
            // the upload: a 50000000-byte video gives 50000 upload units and 150000 pre-upload
            // units.
            _modifiedInfo.uploadTotalWorkCapacity = _modifiedInfo.size/1000;
            _modifiedInfo.uploadFinishedWorkCapacity = 0;
            if (bTranscoding) {
                _modifiedInfo.preUploadTotalWorkCapacity = _modifiedInfo.uploadTotalWorkCapacity*3;
                _modifiedInfo.preUplaodFinishedWorkCapacity = 0;
            }

        }
        // type 1: picture
        else if (_item.getAssetType() == 1) {
            // The extension check is case-sensitive, so only lowercase "webp" forces compression
            // of a small picture.
            if (_modifiedInfo.size > PICTURE_SIZE || extension.equals("webp")) {                
                Rect rect = getScaleRect(_modifiedInfo, 1600);
                _modifiedInfo.height = rect.height();
                _modifiedInfo.width = rect.width();
                _modifiedInfo.size  = PICTURE_SIZE;
                bTranscoding = true;
                logDebug("the asset " + _item.getAssetID() + " is a picture and need to transcode");
            }
            // Upload work for every picture is 307200 / 1000 = 307 units, whether or not it is
            // compressed.
            _modifiedInfo.uploadTotalWorkCapacity  = PICTURE_SIZE/1000;
            _modifiedInfo.uploadFinishedWorkCapacity = 0;
            _modifiedInfo.preUplaodFinishedWorkCapacity = 0;
            _modifiedInfo.preUploadTotalWorkCapacity = 0;
        }
        else {
            // Other types, such as audio, never need a proxy and are uploaded from the source
            // file.
            _modifiedInfo.uploadTotalWorkCapacity = _modifiedInfo.size/1000;
            _modifiedInfo.uploadFinishedWorkCapacity = 0;
            _modifiedInfo.preUplaodFinishedWorkCapacity = 0;
            _modifiedInfo.preUploadTotalWorkCapacity = 0;
            
        }
        return bTranscoding;
    }

    
    /**
     * Picks an integer sample factor that brings the longer overshoot within the given width, then
     * divides both sides by it, swapping them for 90° and 270° EXIF rotation.
     */
    private Rect getScaleRect(ModifiedInfo _modifiedInfo, int width) {
        int sample = 1;    
        //judge the sample  
        int samW = (int)Math.ceil((float)_modifiedInfo.width/width);  
        // 4000×3000 against 1600 gives samW = ceil(2.5) = 3 and samH = ceil(1.875) = 2, so the
        // sample is 3 and the result is 1333×1000.
        int samH = (int)Math.ceil((float)_modifiedInfo.height/width);  
        if(samW > 1 || samH > 1){  
            if(samW > samH){  
                sample = samW;  
            }
            else{  
                sample = samH;  
            }  
        }   
        //get the rotation  
        int rotate = ExifInterface.ORIENTATION_NORMAL;  
          
        if(null != _modifiedInfo.exfi){  
            rotate = _modifiedInfo.exfi.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);  
        }  
              
        int dstWidth = 0;
        int dstHeight = 0;
        if (rotate == ExifInterface.ORIENTATION_ROTATE_90 || rotate == ExifInterface.ORIENTATION_ROTATE_270) {
            // The division is done on longs, so the result is already truncated before Math.ceil
            // sees it.
            dstWidth = (int) Math.ceil(_modifiedInfo.height / sample);
            dstHeight = (int) Math.ceil(_modifiedInfo.width / sample);
        }
        else {
            dstWidth = (int) Math.ceil(_modifiedInfo.width / sample);
            dstHeight = (int) Math.ceil(_modifiedInfo.height / sample);
        }
        
        Rect rect = new Rect(0, 0, dstWidth, dstHeight);
        return rect;
     
    }
    
    /**
     * Adds this asset's estimated proxy size to the running total and returns the new total, or -1
     * when the total is not strictly below the current free space.
     */
    private long judgeEnoughSpace(long totalFileSize, Asset _item, ModifiedInfo _modifiedInfo) {
        long freeSapce = getFreeCacheSpace();
        long thisFileSize = 0;
        // type 4: video, type 1: picture
        if (_item.getAssetType() == 4) {
            // Seconds × bits per second / 8 gives bytes, plus 20% headroom: 120000 ms at 1000000
            // bps gives 120 × 1000000 / 8 × 1.2 = 18000000 bytes.
            thisFileSize = (long)((_modifiedInfo.duration / 1000) * _modifiedInfo.bitRate / 8 * 1.2);
        }
        else if (_item.getAssetType() == 1) {
            // 307200 × 1.2 = 368640 bytes per picture; other types add nothing to the total.
            thisFileSize = (long)(PICTURE_SIZE * 1.2);
        }
        long proxyTotal = totalFileSize + thisFileSize;
        
        return (proxyTotal < freeSapce) ? proxyTotal : (-1);
    }

    /**
     * Holds the metadata for one asset while it is worked out outside any transaction, so it can
     * then be written to the Realm record in one step.
     */
    private class ModifiedInfo {
        public String assetID;
        public String name;
        public long bitRate;
        public long duration;
        public long width;
        public long height;
        public long size;
        public String url;
        public String thumburl;
        public long msecTrimIn;
        public long msecCutLength;
        public ExifInterface exfi;
        public long preUploadTotalWorkCapacity;
        public long preUplaodFinishedWorkCapacity;
        public long uploadTotalWorkCapacity;
        public long uploadFinishedWorkCapacity;
        
        public ModifiedInfo() {
            assetID = null;
            name = null;
            bitRate = 0;
            duration = 0;
            width = 0;
            height = 0;
            size = 0;
            // The URL fields default to empty strings, so assets not found on the platform have an
            // empty cloud and thumbnail URI written to them.
            url = "";
            thumburl = "";
            msecTrimIn = 0;
            msecCutLength = 0;
            exfi = null;
            preUploadTotalWorkCapacity = 0;
            preUplaodFinishedWorkCapacity = 0;
            uploadTotalWorkCapacity = 0;
            uploadFinishedWorkCapacity = 0;
        }
        
        /**
         * The asset ID and name are overwritten only when set, which happens only for entries from
         * the platform response; every other field is always written, including zeros.
         */
        public void modifyAsset(Asset _asset) {
            if (assetID != null) {
                _asset.setAssetID(assetID);
            }
            if (name != null) {
                _asset.setName(name);
            }
            _asset.setSize(size);
            _asset.setDuration(duration);
            _asset.setBitRate(bitRate);
            _asset.setWidth(width);
            _asset.setHeight(height);
            _asset.setCloudUri(url);
            _asset.setThumbUri(thumburl);
            _asset.setMsecCutLength(msecCutLength);
            _asset.setMsecTrimIn(msecTrimIn);
            _asset.setPreUplaodFinishedWorkCapacity(preUplaodFinishedWorkCapacity);
            _asset.setPreUploadTotalWorkCapacity(preUploadTotalWorkCapacity);
            _asset.setUploadFinishedWorkCapacity(uploadFinishedWorkCapacity);
            _asset.setUploadTotalWorkCapacity(uploadTotalWorkCapacity);
        }
    }

}
