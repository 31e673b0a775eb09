/*
 * A media item (image, video or link) that can be passed between Android components as a Parcel or
 * written with Java serialization, and that sorts newest first by create time. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order.
 * getWidthHeightType may read orientation and size from a video file before it decides between
 * landscape and portrait. getCountInfo turns a list of assets into a short count string for
 * photos, videos and links.
 */
package com.soltevio.myshare.database;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.soltevio.myshare.log.CDVLog;

import java.io.Serializable;
import java.util.List;

public class Asset implements Parcelable,Comparable<Asset>,Serializable {
	
	/**
	 * Changing this value stops instances serialized with the old value from being read back.
	 */
	private static final long serialVersionUID = -3042686055658047285L;

	/**
	 * These codes are matched against mMediaType in getCountInfo and getWidthHeightType; any other
	 * value is counted under no type and is never treated as video.
	 */
	private static final int IMAGE_TYPE = 0x01;		// image
	private static final int VIDEO_TYPE = 0x04;		// video
	private static final int HTML_TYPE = 0x08;		// html

	// Parcelable
	private Asset(Parcel in) {
		// Reads four strings, three ints and seven longs, in exactly the order writeToParcel
		// writes them; any mismatch shifts every later field.
		mId = in.readString();
		mTitle = in.readString();
		mUri = in.readString();
		mThumbUri = in.readString();
		mMediaType = in.readInt();
		mSourceType = in.readInt();
		mOrientation = in.readInt();
		mWidth = in.readLong();
		mHeight = in.readLong();
		mDuration = in.readLong();
		mCreateTime = in.readLong();
		mSize = in.readLong();
		mTrimIn = in.readLong();
		mTrimLength = in.readLong();
	}

	/**
	 * Android looks up this static CREATOR to rebuild Asset objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Asset> CREATOR = new Parcelable.Creator<Asset>() {

		@Override
		public Asset createFromParcel(Parcel in) {
			return new Asset(in);
		}

		@Override
		public Asset[] newArray(int size) {
			return new Asset[size];
		}
	};

	private String mId;
	private String mTitle;
	private String mUri;
	private String mThumbUri;
	private int mMediaType;
	private int mSourceType = 0;
	private int mOrientation = 0;			// 0-noRote, 90-rote90, 180-rote180, 270-rote270(left)
	private long mWidth = 0;				// get width
	private long mHeight = 0;				// get height
	private long mDuration = 0;				// video duration
	private long mCreateTime = 0;			// create time
	private long mSize = 0;					// file size
	
	// trim in/trim length
	private long mTrimIn = 0;				// stand for trim in
	private long mTrimLength = 0;		// stand for trim Length
	
	public Asset() {}

	/**
	 * Orientation, size in pixels, duration, create time and source type stay 0 here; this form
	 * sets the title to an empty string instead of leaving it null.
	 */
	public Asset(String id, String uri, int mediatype, String thumburi, long size) {
		this.mId = id;
		this.mUri = uri;
		this.mMediaType = mediatype;
		this.mSize = size;
		this.mTitle = "";
		this.mThumbUri = thumburi;
	}

	public Asset(String id, String uri, int mediatype, String thumburi, String title, long size) {
		this.mId = id;
		this.mUri = uri;
		this.mMediaType = mediatype;
		this.mSize = size;
		this.mTitle = title;
		this.mThumbUri = thumburi;
	}
	
	/**
	 * Fills every field except the trim values through the setters.
	 */
	public static Asset BuildAsset(String id, String title, String uri, String thumbUri, 
			int media_type,int source_type,int orientation,long width,
			long height,long duration,long createtime,long size){
		Asset ast = new Asset();
		ast.setId(id);
		ast.setTitle(title);
		ast.setUri(uri);
		ast.setThumbUri(thumbUri);
		ast.setMediaType(media_type);
		ast.setSourceType(source_type);
		ast.setOrientation(orientation);
		ast.setWidth(width);
		ast.setHeight(height);
		ast.setDuration(duration);
		ast.setCreateTime(createtime);
		ast.setSize(size);
		return ast;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mTitle);
		dest.writeString(mUri);
		dest.writeString(mThumbUri);
		dest.writeInt(mMediaType);
		dest.writeInt(mSourceType);
		dest.writeInt(mOrientation);
		dest.writeLong(mWidth);
		dest.writeLong(mHeight);
		dest.writeLong(mDuration);
		dest.writeLong(mCreateTime);
		dest.writeLong(mSize);
		dest.writeLong(mTrimIn);
		dest.writeLong(mTrimLength);
	}

	// Parcel
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public Asset clone() throws CloneNotSupportedException {
		// Builds the copy through setters rather than super.clone, so nothing here throws; the
		// trim values are not copied and stay 0.
		Asset copy = new Asset();
		copy.setId(this.mId);
		copy.setTitle(this.mTitle);
		copy.setUri(this.mUri);
		copy.setThumbUri(this.mThumbUri);
		copy.setMediaType(this.mMediaType);
		copy.setSourceType(this.mSourceType);
		copy.setOrientation(this.mOrientation);
		copy.setWidth(this.mWidth);
		copy.setHeight(this.mHeight);
		copy.setDuration(this.mDuration);
		copy.setCreateTime(this.mCreateTime);
		copy.setSize(this.mSize);
		return copy;
	}
	
	// newest first
	@Override
	public int compareTo(Asset asset) {
		// The arguments are reversed so larger times sort first: if this asset has time 200 and
		// the other has 100, Long.compare(100, 200) returns -1 and this one comes first.
		return Long.compare(asset.getCreateTime(), this.getCreateTime());
	}
	
	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}
	
	public String getTitle(){
		return mTitle;
	}
	public void setTitle(String title){
		mTitle = title;
	}

	public String getUri() {
		return mUri;
	}

	public void setUri(String mUri) {
		this.mUri = mUri;
	}

	public String getThumbUri(){
		return mThumbUri;
	}
	
	public void setThumbUri(String mThumbUri){
		this.mThumbUri = mThumbUri;
	}

	public int getMediaType() {
		return mMediaType;
	}

	public void setMediaType(int mMediaType) {
		this.mMediaType = mMediaType;
	}


	public int getSourceType() {
		return mSourceType;
	}
	public void setSourceType(int mSourceType) {
		this.mSourceType = mSourceType;
	}

	public int getOrientation() {
		return mOrientation;
	}
	
	public void setOrientation(int mOrientation) {
		this.mOrientation = mOrientation;
	}
	
	public long getWidth() {
		return mWidth;
	}
	
	public void setWidth(long mWidth) {
		this.mWidth = mWidth;
	}
	
	public long getHeight() {
		return mHeight;
	}
	
	public void setHeight(long mHeight) {
		this.mHeight = mHeight;
	}
	
	public long getDuration() {
		return mDuration;
	}
	
	public void setDuration(long mDuration) {
		this.mDuration = mDuration;
	}
	
	public long getCreateTime() {
		return mCreateTime;
	}
	
	public void setCreateTime(long mCreateTime) {
		this.mCreateTime = mCreateTime;
	}
	
	public void setTrimIn(long trimin){
		mTrimIn = trimin;
	}
	
	public long getTrimIn(){
		return mTrimIn;
	}
	
	public void setTrimLength(long length){
		mTrimLength = length;
	}
	
	public long getTrimLength(){
		return mTrimLength;
	}
	
	public void setSize(long size) {
		this.mSize = size;
	}
	
	public long getSize() {
		return mSize;
	}

	
	// reads video metadata (slow); a failed read may leave orientation/width/height partly updated.
	// returns 1 for landscape, 2 for portrait
	@SuppressLint("InlinedApi")
	public int getWidthHeightType(){
		// Only videos re-read their metadata; other types use the width, height and orientation
		// already stored.
		if(mMediaType == VIDEO_TYPE){
			if(!TextUtils.isEmpty(mUri)){
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try{
					mmr.setDataSource(mUri);
					// extractMetadata can return null, and Integer.valueOf or Long.valueOf then
					// throws NumberFormatException, which the catch below logs.
					mOrientation = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
					mWidth = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
					mHeight = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
				}catch(Exception ex){
					CDVLog.e("Asset : getWidthHeightType", "MediaMetadataRetriever exception " + ex);
				}finally{
					try{
						// Runs in finally so the retriever is released even when reading fails;
						// any error from release is logged instead of thrown.
						mmr.release();
					}catch(Exception ex){
						CDVLog.e("Asset : getWidthHeightType", "MediaMetadataRetriever release exception " + ex);
					}
				}
			}
		}
		long w = mWidth;
		long h = mHeight;
		// A 90 or 270 rotation swaps the sides, so a 1920x1080 video with rotation 90 is compared
		// as 1080 wide and 1920 tall and returns 2.
		if(mOrientation == 90 || mOrientation == 270){
			w = mHeight;
			h = mWidth;
		}
		// Equal sides, including both 0, count as portrait.
		return (w>h)? 1 : 2;
	}
	
	/**
	 * Returns null for a null list, or when no asset has one of the three known types.
	 */
	public static String getCountInfo(List<Asset> assets){
		String ret = null;
		if(assets != null){
			int iCountPic = 0;
			int iCountVideo = 0;
			int iCountLink = 0;
			for(Asset ast : assets){
				if (ast.getMediaType() == Asset.IMAGE_TYPE) {
					iCountPic++;
				} else if (ast.getMediaType() == Asset.VIDEO_TYPE) {
					iCountVideo++;
				} else if (ast.getMediaType() == Asset.HTML_TYPE) {
					iCountLink++;
				} 
			}
			// ret becomes non-null only when a count is non-zero, so each append below starts from
			// the prefix; for 2 images and 1 video the result is the prefix, then the photo count,
			// then the video count.
			if (iCountPic != 0 || iCountVideo != 0 || iCountLink != 0) {
				ret = "共";
			}
			if (iCountPic != 0) {
				ret = ret + String.format("%d张照片", iCountPic);
			}
			if (iCountVideo != 0) {
				ret = ret + String.format("%d个视频", iCountVideo);
			}
			if (iCountLink != 0) {
				ret = ret + String.format("%d个链接", iCountLink);
			}
		}
		return ret;
	}

}
