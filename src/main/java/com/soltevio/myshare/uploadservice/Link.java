/*
 * Holds one upload job as a Realm object: its registration metadata, an ordered list of assets, an
 * optional thumbnail asset, an optional background-music asset, a state and a failure flag. Static
 * helpers take a Link and work across all three asset slots. fix, setFailure and isFailure handle
 * failure flags; isFinished and getProgress report completion. register and postRegister call
 * remote APIs with a retry count, and delete removes local files and then the Realm objects in a
 * single transaction. Several helpers check isValid first because a Realm object can already be
 * deleted.
 */
package com.soltevio.myshare.uploadservice;

import android.text.TextUtils;

import com.soltevio.myshare.log.CDVLog;
import com.soltevio.myshare.utils.CorePlatformAPI;
import com.soltevio.myshare.utils.ResponseMsg;
import com.soltevio.myshare.utils.TransitAPI;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpStatus;

@RealmClass
public class Link extends RealmObject {
    @PrimaryKey
    private String linkID;
    /**
     * Starts as "link" unless changed through setLinkType.
     */
    private String linkType = "link";
    private String userID;
    private String accessToken;
    private String title;
    private String templateID;
    private String description;
    private String activityID;
    private String groupID;
    private RealmList<Asset> assetList;
    private Asset thumbAsset;
    private Asset bgm;
    private String viewType;
    private int state;
    private boolean failure;
    private boolean needreceipt;
    private boolean needreply;
    /**
     * register chooses the remote call by comparing this value with the Utilities.LinkRegisterType
     * constants.
     */
    private long registerType = 0; //0 新建作品, 1 新建班级群作品 2 更新班级群作品 3 新建班级群资源 4 更新班级群资源
    //创建对象时写入当前时间
    private long timeStamp = System.currentTimeMillis();

    /**
     * Realm builds managed instances through this public no-argument constructor.
     */
    public Link() {
    }

    public Link(String linkID, String userID, String accessToken, String title, String templateID, String description, String activityID, String groupID, boolean needreceipt, boolean needreply)
    {
        this.linkID = linkID;
        this.userID = userID;
        this.accessToken = accessToken;
        this.title = title;
        this.templateID = templateID;
        this.description = description;
        this.activityID = activityID;
        this.groupID = groupID;
        this.needreceipt = needreceipt;
        this.needreply = needreply;
        // templateID must not be null, because trim is called on it. A blank or whitespace-only ID
        // such as "  " gives "useronly"; any other value gives "packageonly".
        if(TextUtils.isEmpty(this.templateID.trim()))
        {
            this.viewType = "useronly";
        }
        else
        {
            this.viewType = "packageonly";
        }
    }

    /**
     * Clears the link's failure flag and runs Asset.fix on every list asset, then on the thumbnail
     * and the background music. The non-short-circuit &= means every asset is still attempted
     * after one fails, and the result is true only if all succeed.
     */
    public static  boolean fix(Link link)
    {
        boolean result = true;
        link.setFailure(false);
        for (Asset asset : link.getAssetList())
        {
            result &= Asset.fix(asset);
        }
        result &=Asset.fix(link.getThumbAsset());
        result &=Asset.fix(link.getBgm());
        return result;
    }

    /**
     * Each list asset must be valid and FINISHED. The thumbnail and background music may each be
     * null, or otherwise must also be valid and FINISHED. An empty list with neither of them
     * returns true.
     */
    public static boolean isFinished(Link link)
    {
       boolean result = false;

        for (Asset asset : link.getAssetList()) {
            if (!asset.isValid() || (asset.getState() != Utilities.AssetState.FINISHED)) {
                return result;
            }
        }

        if (link.getThumbAsset() == null || ((link.getThumbAsset().isValid()) && (link.getThumbAsset().getState() == Utilities.AssetState.FINISHED))) {
            if (link.getBgm() == null || ((link.getBgm().isValid()) && (link.getBgm().getState() == Utilities.AssetState.FINISHED))) {
                return true;
            }
        }

        return result;
    }

    /**
     * Retries the call for the link's register type until HTTP 200 or count attempts. code starts
     * at 404 only so the loop runs at least once. With count at 0 no request is sent and the
     * method returns false.
     */
    public static boolean register(String tag, Link link, int count)
    {
        ResponseMsg ret = null;
        int retCount = 0;
        int code = 404;

        while ((code != HttpStatus.SC_OK) && (retCount < count))
        {
            CDVLog.d(tag, "CorePlatformAPI.registerlink count:" + count);
            if(link.getRegisterType() == Utilities.LinkRegisterType.API_REGISTERLINK)
            {
                ret = TransitAPI.registerlink(link.getAccessToken(), link);
            }else if(link.getRegisterType() == Utilities.LinkRegisterType.API_CREATECLASSNOTICES){
                ret = TransitAPI.createClassNotices(link.getAccessToken(),link.getGroupID(),link.getUserID(),link.getTitle(),link.getDescription(),link.getAssetList(), link.isNeedreceipt(), link.isNeedreply());
            }else if(link.getRegisterType() == Utilities.LinkRegisterType.API_MODIFYCLASSNOTICES){
                ret = TransitAPI.modifyClassNotices(link.getAccessToken(),link.getGroupID(),link.getLinkID(), link.getTitle(),link.getDescription(),link.getAssetList(), link.isNeedreceipt(), link.isNeedreply());
            }else if(link.getRegisterType() == Utilities.LinkRegisterType.API_CREATERESOURCE){
                ret = TransitAPI.createClassResource(link.getAccessToken(),link.getGroupID(),link.getUserID(),link.getTitle(),link.getDescription(),link.getAssetList());
            }else if(link.getRegisterType() == Utilities.LinkRegisterType.API_MODIFYRESOURCE){
                ret = TransitAPI.modifyClassResource(link.getAccessToken(),link.getGroupID(),link.getLinkID(),link.getTitle(),link.getDescription(),link.getAssetList());
            }
            code = ret.getHttpStatus();
            retCount++;
        }
        // On failure, error_msg and an optional error_code are read from the response JSON only
        // for the log. Any exception while reading them, including a missing response, switches to
        // a fixed message.
        if (code != HttpStatus.SC_OK)
        {
            String error_msg;
            int error_code = 0;
            try {
                error_msg = ret.getJson().getString("error_msg");
                if (ret.getJson().has("error_code"))
                {
                    error_code = ret.getJson().getInt("error_code");
                }
            } catch (Exception e) {
                error_msg = "CorePlatformAPI.listDirectLeaguerinGroup 失败!";
            }

            CDVLog.e("Link: register", "fail, RegisterType = " + link.getRegisterType() + " Error msg=" + error_msg +";   Error code = " + error_code);
        }
        return code == HttpStatus.SC_OK;
    }

    /**
     * Only API_REGISTERLINK links need this step; every other register type reports success right
     * away. A render request is retried up to count times, and if it fails the method returns
     * false without joining any activity.
     */
    public static boolean postRegister(String tag, Link link, int count)
    {
        if (link.getRegisterType() != Utilities.LinkRegisterType.API_REGISTERLINK) {
            return true;
        }

        boolean result = false;
        int retCount = 0;
        int code = 404;

        String linkID = link.getLinkID();
        String linkTitle = link.getTitle();
        String userID = link.getUserID();
        String activityID = link.getActivityID();

        CDVLog.d(tag, "a link is moding , link Id is " + linkID + "title id is " + linkTitle);
        while ((code != HttpStatus.SC_OK) && (retCount < count))
        {
            CDVLog.d(tag, "CorePlatformAPI.renderlink count:" + retCount);

            code = CorePlatformAPI.renderlink(link.getAccessToken(), link.getUserID(), linkID).getHttpStatus();
            retCount++;
        }

        if (code != HttpStatus.SC_OK) {
            return result;
        }

        result = true;
        CDVLog.d(tag, "requiring render a link  success, link title is " + linkTitle);

        // Joining an activity happens only when an activityID is set. It gets its own retry
        // budget, and if it fails the overall result becomes false even though rendering
        // succeeded.
        if(!TextUtils.isEmpty(activityID)) {
            retCount = 0;
            code = 404;
            while ((code != HttpStatus.SC_OK) && (retCount < count)) {
                CDVLog.d(tag, "CorePlatformAPI.renderlink count:" + retCount);

                code = CorePlatformAPI.joinActivity(link.getAccessToken(), link.getGroupID(), activityID, userID, linkID).getHttpStatus();
                retCount++;
            }

            if (code != HttpStatus.SC_OK) {

                CDVLog.e(tag, "requiring joinActivity a link failed, title is " + link.getTitle());
                result = false;
            }
        }
        return  result;
    }

    /**
     * Returns true as soon as the link's own flag or any list, thumbnail or background-music
     * asset's flag is set.
     */
    public static boolean isFailure(Link link) {
        boolean result = true;
        if (link.isFailure()) {
            return result;
        }

        for (Asset asset : link.getAssetList()) {
            if (asset.isFailure()) {
                return result;
            }
        }

        if ((link.getThumbAsset() != null) && (link.getThumbAsset().isFailure())) {
            return result;
        } else if ((link.getBgm() != null) && (link.getBgm().isFailure())){
           return result;
        }

        return false;
    }

    public static boolean isContainThisAsset(Link link, String assetID) {

        // An invalid, already-deleted link or a null ID matches nothing. Otherwise the list is
        // searched first, then the thumbnail, then the background music.
        if((link.isValid() == false) || (assetID == null)) {
           return  false;
        }

        for (Asset asset : link.getAssetList()) {
            if (assetID.equals(asset.getAssetID())) {
                return true;
            }
        }

        if((link.getThumbAsset() != null) &&  assetID.equals(link.getThumbAsset().getAssetID())) {
            return true;
        }
        else if((link.getBgm()!=null) &&  assetID.equals(link.getBgm().getAssetID())) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Converts to the database package's Asset, a different class with the same simple name. Six
     * fields are copied per asset in list order; the thumbnail and background music are left out.
     */
    public static List<com.soltevio.myshare.database.Asset> getAssets(Link link) {
        List<com.soltevio.myshare.database.Asset> mAssets = new ArrayList<>();

        for(Asset asset : link.getAssetList()) {
            com.soltevio.myshare.database.Asset  mAsset = new com.soltevio.myshare.database.Asset(asset.getAssetID(),
                    asset.getCloudUri(), asset.getSourceType(), asset.getThumbUri(),
                    asset.getTitle(), asset.getSize());

            mAssets.add(mAsset);
        }

        return  mAssets;
    }

    /**
     * Marks the link and every attached asset as failed and does nothing for an invalid link. For
     * a managed object, Realm requires this to run inside a write transaction.
     */
    public static void setFailure(Link link) {
        if(link.isValid()) {
            link.setFailure(true);

            for(Asset asset : link.getAssetList()) {
                asset.setFailure(true);
            }

            if((link.getThumbAsset() != null) ) {
                link.getThumbAsset().setFailure(true);
            }

            if (link.getBgm() != null) {
                link.getBgm().setFailure(true);
            }
        }
    }

    /**
     * For each asset, adds its pre-upload and upload totals together, and its pre-upload and
     * upload finished amounts together, then sums these over the thumbnail, the background music
     * and the list. Example: a thumbnail of 100 total and 100 done that also sits in the list,
     * plus one other asset of 900 total and 300 done, gives 1000 total and 400 done.
     */
    private static WorkCapacity getWorkCapacity(Link link) {
        long totalWorkCapacity = 0;
        long finishWorkCapacity = 0;
        RealmList<Asset> mediaFiles = link.getAssetList();
        Asset thumbAsset = link.getThumbAsset();
        Asset bgmFile = link.getBgm();

        if(thumbAsset != null) {
            totalWorkCapacity += thumbAsset.getPreUploadTotalWorkCapacity() + thumbAsset.getUploadTotalWorkCapacity();
            finishWorkCapacity +=  thumbAsset.getPreUplaodFinishedWorkCapacity() + thumbAsset.getUploadFinishedWorkCapacity();
        }

        if(bgmFile != null) {
            totalWorkCapacity += bgmFile.getPreUploadTotalWorkCapacity() + bgmFile.getUploadTotalWorkCapacity();
            finishWorkCapacity += bgmFile.getPreUplaodFinishedWorkCapacity() + bgmFile.getUploadFinishedWorkCapacity();
        }
        // the thumb asset may also be in the list; count it only once
        for (Asset asset : mediaFiles) {
            if( (thumbAsset == null)
                    || asset.getAssetID().equals(thumbAsset.getAssetID()) == false) {
                totalWorkCapacity += asset.getPreUploadTotalWorkCapacity() + asset.getUploadTotalWorkCapacity();
                finishWorkCapacity +=  asset.getPreUplaodFinishedWorkCapacity() + asset.getUploadFinishedWorkCapacity();
            }
        }

        return new WorkCapacity(totalWorkCapacity, finishWorkCapacity);
    }

    /**
     * Adds 4 points once state is above 0, plus up to 92 in proportion to finished work, for a
     * maximum of 96. The result is halved for any view type other than "useronly". Example: state
     * 1 with 500 of 1000 done gives 4 + 46 = 50, or 25 for "packageonly". A zero total adds
     * nothing, which avoids dividing by zero.
     */
    public static int getProgress(Link link)
    {
        if(!link.isValid()) {
          return  0;
        }

        int progress = 0;
        if (link.getState() > 0)
        {
            progress = 4;
        }

        WorkCapacity workCapacity = Link.getWorkCapacity(link);

        if(workCapacity.totalWorkCapacity != 0) {
            // The product is computed as a long before the division, so large byte counts don't
            // overflow int.
            progress += (int)(92 * workCapacity.finishedWorkCapacity / workCapacity.totalWorkCapacity);
        }

        if (!link.getViewType().equalsIgnoreCase("useronly"))
        {
            progress /= 2;
        }
        return progress;
    }

    /**
     * Files on disk are deleted first, outside any transaction; then every Realm object is removed
     * and committed together.
     */
    public static void delete(Realm realm, Link link) {
        for (Asset asset : link.getAssetList()) {
            clearAsset(asset);
        }

        clearAsset(link.getThumbAsset());

        realm.beginTransaction();

        // Index 0 is taken each time because removing an asset from Realm also removes it from
        // this list, so the list shrinks until it is empty.
        while (link.getAssetList().size() > 0) {
            Asset asset = link.getAssetList().get(0);

            if (!asset.isValid()) {
                continue;
            }

            // The upload-file records are removed before the asset itself, since the asset's
            // fields can no longer be read once it has been removed.
            if(asset.getMediaUploadFile() != null) {
                asset.getMediaUploadFile().removeFromRealm();
            }
            if(asset.getThumbUploadFile() != null) {
                asset.getThumbUploadFile().removeFromRealm();
            }
            asset.removeFromRealm();
        }

        if ((link.getThumbAsset() != null) && link.getThumbAsset().isValid()) {
            Asset asset = link.getThumbAsset();
            if(asset.getMediaUploadFile() != null) {
                asset.getMediaUploadFile().removeFromRealm();
            }
            if(asset.getThumbUploadFile() != null) {
                asset.getThumbUploadFile().removeFromRealm();
            }
            asset.removeFromRealm();
        }

        if ((link.getBgm() != null) && link.getBgm().isValid()) {
            Asset asset = link.getBgm();
            if(asset.getMediaUploadFile() != null) {
                asset.getMediaUploadFile().removeFromRealm();
            }
            if(asset.getThumbUploadFile() != null) {
                asset.getThumbUploadFile().removeFromRealm();
            }
            asset.removeFromRealm();
        }

        link.removeFromRealm();
        realm.commitTransaction();
    }

    private static void clearAsset(Asset asset) {
        try {
            // The proxy file is deleted only when it differs from the original, so the source file
            // is kept. Any exception, such as one from a null asset, is swallowed so that deletion
            // can go on.
            if (!asset.getFullName().equals(asset.getProxyFileFullName())) {
                new File(asset.getProxyFileFullName()).delete();
            }
            new File(asset.getThumbFullName()).delete();
        } catch (Exception e) {
        }
    }

    public String getLinkID() {
        return linkID;
    }

    public void setLinkID(String linkID) {
        this.linkID = linkID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTemplateID() {
        return templateID;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RealmList<Asset> getAssetList() {
        return assetList;
    }

    public void setAssetList(RealmList<Asset> assetList) {
        this.assetList = assetList;
    }
    public Asset getThumbAsset() {
        return thumbAsset;
    }

    public void setThumbAsset(Asset thumbAsset) {
        this.thumbAsset = thumbAsset;
    }

    public String getViewType(){
        return viewType;
    }

    public void setViewType(String viewType){
        this.viewType = viewType;
    }

    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isFailure() {
        return failure;
    }

    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public Asset getBgm() {
        return bgm;
    }

    public void setBgm(Asset bgm) {
        this.bgm = bgm;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public long getRegisterType() {
        return registerType;
    }

    public void setRegisterType(long registerType) {
        this.registerType = registerType;
    }

    public boolean isNeedreceipt() {
        return needreceipt;
    }

    public void setNeedreceipt(boolean needreceipt) {
        this.needreceipt = needreceipt;
    }

    public boolean isNeedreply() {
        return needreply;
    }

    public void setNeedreply(boolean needreply) {
        this.needreply = needreply;
    }

    /**
     * Holds the two sums from getWorkCapacity: total is the total work, finished the finished work.
     */
    static private class WorkCapacity {
        public long totalWorkCapacity;
        public long finishedWorkCapacity;
        public WorkCapacity(long total, long finished) {
            totalWorkCapacity = total;
            finishedWorkCapacity = finished;
        }
    }
}
