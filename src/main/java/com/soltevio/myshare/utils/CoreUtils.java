/*
 * Static helpers for an Android sharing app: they decode local images with downsampling and EXIF
 * rotation, grab video frames, write JPEG previews under a cache folder on external storage, and
 * format times, phone numbers, JSON fields and link ids. Preview generation runs from
 * createIconFile, which picks getBitmap for images or getVideoBitmap for videos by media type; the
 * String-returning overloads then compress that bitmap into MYSHARE_CACHE_DIRECTORY. getScaleRect
 * repeats getBitmap's sample-size rule so display sizes can be predicted without decoding pixels.
 * The directory paths are fixed when the class loads, while the column count, notify interval and
 * platform names are mutable static state shared by all callers.
 */
package com.soltevio.myshare.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.soltevio.myshare.database.Asset;
import com.soltevio.myshare.log.CDVLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心功能类，提供相关常量配置及部分辅助功能。
 */
@SuppressLint("SimpleDateFormat")
public class CoreUtils {
	
	/** 正常时间折算计算单位。 */
	public static class TIME_UNIT_TYPE {
		/** 分钟。 */
		public static final int MINUTE = 0;
		/** 小时。 */
		public static final int HOUR = 1;
		/** 天。 */
		public static final int DAY = 2;
		/** 月。 */
		public static final int MONTH = 3;
		/** 永久。 */
		public static final int INFINITE = 4;
		/** 已过期。 */
		public static final int INVALIDATE = -1;
	}

    public class UpdateType {
           public static final int FROM_TOP = 0;
           public static final int FROM_BOTTOM = 1;
    }

	/**
	 * 获取图片位图。
	 * 
	 * @param url	图片地址。
	 * 
	 * @return	返回图片位图。
	 */
	public static Bitmap getBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		// Downloads and decodes in one pass. A malformed URL or any I/O error prints the stack
		// trace and returns null, and decodeStream also yields null when the bytes are not an
		// image.
		try {
			myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 从本地载入图片并进行等比例缩小以适应规定height和width
	 * @param imagePath：图片地址。
	 * @param height：目标图片期望显示高度。
	 * @param width：目标图片期望显示宽度。
	 * @return 缩小后位图
	 */
	public static Bitmap getBitmap(String imagePath, int width, int height) {
        BitmapFactory.Options opt = new BitmapFactory.Options();

        // First pass reads only the header: outWidth and outHeight are filled in and no pixel
        // memory is allocated.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opt);
        
        // Ratios round up: a 3000x2000 file bounded by 640x640 gives ceil(4.69)=5 and
        // ceil(3.13)=4, and the larger, 5, becomes the sample size, so the side that overflows
        // most decides the shrink.
        int widthRatio = (int) Math.ceil(opt.outWidth / (float) width);
        int heightRatio = (int) Math.ceil(opt.outHeight / (float) height);
        
        // When both ratios are 1 or less the file already fits, inSampleSize keeps its default and
        // the image is decoded at full size; images are never scaled up.
        if (widthRatio > 1 || heightRatio > 1) {
        	if (widthRatio > heightRatio) {
        		opt.inSampleSize = widthRatio;
        	} else {
        		opt.inSampleSize = heightRatio;
        	}
        }

        // Second pass decodes the pixels with the chosen sample size and returns null if the file
        // cannot be decoded.
        opt.inJustDecodeBounds = false;  
        return BitmapFactory.decodeFile(imagePath, opt);
    }
	
	/**
	 * 从本地载入图片并进行等比例缩小以适应规定height和width，并按指定角度旋转
	 * @param imagePath：图片地址。
	 * @param height：目标图片期望显示高度。
	 * @param width：目标图片期望显示宽度。
	 * @param rotation：图片需要旋转的角度，沿顺时针方向旋转。
	 * @return 缩小后位图
	 */
	public static Bitmap getBitmap(String imagePath, int width, int height, int rotation) {
		// Scales first, so the rotation below works on the smaller bitmap. A null decode, or a
		// rotation of 0, returns the result unchanged.
		Bitmap bitmap = getBitmap(imagePath, width, height);
		
		if (rotation != 0) {
			if (bitmap != null) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				Bitmap resizedBitmap;
				// The matrix rotation produces a new bitmap whose width and height are swapped for
				// 90 or 270 degrees; filter=true smooths the resampling.
				resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// The unrotated source is recycled only after the rotated copy exists, so the
				// caller receives just the rotated bitmap and has nothing else to free.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap = resizedBitmap;
			}
		}
		
		return bitmap;
	}

	/**
	 * 获取图片需要旋转的角度。
	 * @param srcPath：图片地址。
	 * @return 图片旋转的角度。
	 */
	public static int getOrientation(String srcPath) {
		int degree = 0;
		
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(srcPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 无法读取EXIF信息时视为不旋转
		if (exif == null) {
			return degree;
		}

		// A missing tag reads as the default 0. That value, like the flipped or transposed
		// orientations, matches no case and leaves 0 degrees; only the three plain rotations map
		// to 90, 180 or 270.
		int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

		switch (ori) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		}

		return degree;
	}
	
	/**
	 * 获取显示在指定大小的容器中，图片的宽度。
	 * @param imagePath：图片地址。
	 * @param scalingSize：指定大小的容器。
	 * @return 显示在指定大小的容器中，图片的宽度。
	 */
	public static int getWidth(String imagePath, int scalingSize) {
		// Sizes come from getScaleRect, which swaps the sides for 90- and 270-degree images, so
		// this is the width as the image is shown upright.
		Rect rect = getScaleRect(imagePath, scalingSize);
		return rect == null ? 0 : rect.width();
	}
	
	/**
	 * 获取显示在指定大小的容器中，图片的高度。
	 * @param imagePath：图片地址。
	 * @param scalingSize：指定大小的容器。
	 * @return 显示在指定大小的容器中，图片的高度。
	 */
	public static int getHeight(String imagePath, int scalingSize) {
		// Same source as getWidth; for a rotated photo this is the stored width of the file after
		// sampling.
		Rect rect = getScaleRect(imagePath, scalingSize);
		return rect == null ? 0 : rect.height();
	}
	
	/**
	 * 获取显示在指定大小的容器中，图片的矩形大小。
	 * @param imagePath：图片地址。
	 * @param scalingSize：指定大小的容器。
	 * @return 显示在指定大小的容器中，图片的矩形大小。
	 */
	public static Rect getScaleRect(String imagePath, int scalingSize) {
		BitmapFactory.Options opt = new BitmapFactory.Options();

        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opt);
        
        // Same rounding as getBitmap(path, width, height), but one square bound serves both sides:
        // a 4000x3000 photo with scalingSize 800 gives ratios 5 and 4, so sampleSize is 5.
        int widthRatio = (int) Math.ceil(opt.outWidth / (float) scalingSize);
        int heightRatio = (int) Math.ceil(opt.outHeight / (float) scalingSize);
        
        int rotation;
        int sampleSize = 1;
        if (widthRatio > 1 || heightRatio > 1) {
        	if (widthRatio > heightRatio) {
        		sampleSize = widthRatio; 
        	} else {
        		sampleSize = heightRatio;
        	}
        }
        
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        // An EXIF rotation of 90 or 270 swaps the sides so the rect describes the upright image.
        rotation = getOrientation(imagePath);
        if (rotation == 90 || rotation == 270) {
        	// The division is integer division before Math.ceil, so each side is rounded down:
        	// 4000/5=800 and 3000/5=600, giving a 600x800 rect for a 90-degree photo.
        	bitmapWidth = (int) Math.ceil(opt.outHeight / sampleSize);
        	bitmapHeight = (int) Math.ceil(opt.outWidth / sampleSize);
        } else {
        	bitmapWidth = (int) Math.ceil(opt.outWidth / sampleSize);
        	bitmapHeight = (int) Math.ceil(opt.outHeight / sampleSize);
        }
        
        return new Rect(0, 0, bitmapWidth, bitmapHeight);
	}

	/**
	 * 生成预览图片文件，并返回缓存路径。
	 * @param fileName	缓存图片名称。
	 * @param asset	媒体信息。
	 * @param context	调用上下文。
	 * @return	返回生成的缓存路径。
	 */
    public static String createIconFile(String fileName, Asset asset, Context context){
    	// Frame time 0 is used here, so videos give their opening frame and photos the
    	// 640-bounded, rotated image.
    	Bitmap bitmap = createIconFile(asset, context);
    	// The cache path is returned even if storage is not mounted, the bitmap is null or the
    	// write failed, so callers cannot assume the file exists.
    	if(bitmap != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
			// mkdir creates only the last folder, so the write below depends on MYSHARE_DIRECTORY
			// already existing.
			File dir = new File(MYSHARE_CACHE_DIRECTORY);
			if(dir.exists() == false) {
				dir.mkdir();
			}

			try {
				FileOutputStream out = new FileOutputStream(new File(dir, fileName));
				// Media types other than image and video give a null bitmap, which the check above
				// keeps out, so no empty file is left.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
        return MYSHARE_CACHE_DIRECTORY + fileName;
    }
    
    /**
	 * 生成预览图片文件，并返回缓存路径。
	 * @param fileName	缓存图片名称。
	 * @param asset	媒体信息。
	 * @param context	调用上下文。
	 * @param frameTime	为视频图片时，截图的时间
	 * @return	返回生成的缓存路径。
	 */
    public static String createIconFile(String fileName, Asset asset, Context context, long frameTime){
    	// Same flow as the overload above, but frameTime is passed through so a video preview can
    	// come from a chosen millisecond.
    	Bitmap bitmap = createIconFile(asset, context, frameTime);
    	if(bitmap != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
			File dir = new File(MYSHARE_CACHE_DIRECTORY);
			if(dir.exists() == false) {
				dir.mkdir();
			}

			try {
				FileOutputStream out = new FileOutputStream(new File(dir, fileName));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
        return MYSHARE_CACHE_DIRECTORY + fileName;
    }

    /**
	 * 生成预览图片。
	 * @param asset	媒体信息。
	 * @param context	调用上下文。
	 * @return	返回生成的预览图Bitmap。
	 */
    public static Bitmap createIconFile(Asset asset, Context context){
    	// Delegates with frame time 0, the start of a video.
    	return createIconFile(asset, context, 0);
    }
    
    /**
	 * 生成预览图片。
	 * @param asset	媒体信息。
	 * @param context	调用上下文。
	 * @param frameTime	为视频图片时，截图的时间
	 * @return	返回生成的预览图Bitmap。
	 */
    public static Bitmap createIconFile(Asset asset, Context context, long frameTime){
    	Bitmap bitmap = null;
    	// 媒体类型：1为图片，4为视频
    	if(asset.getMediaType() == 1) {
    		// Photos are bounded to 640x640 and then rotated by the orientation stored on the
    		// asset, so a 90-degree asset comes back with its sides swapped.
    		bitmap = getBitmap(asset.getUri(), 640, 640, asset.getOrientation());
    	} else if(asset.getMediaType() == 4){
    		// frameTime is in milliseconds here; getVideoBitmap converts it to microseconds.
    		bitmap = getVideoBitmap(asset.getUri(), frameTime);
    	}
    	return bitmap;
    }

    /**
	 * 将Bitmap图片临时文件保存到缓存路径。
	 * @param path    临时缓存路径名称。
	 * @param bitmap   需要保存的图片的Bitmap。
	 * @return	返回缓存目录。
	 */
	public static File saveBitmapfortemp(String path,Bitmap bitmap){
		// Writes at quality 100 and returns the directory rather than the file. A failed write
		// only prints a trace, so the return value is the same whether or not the file was saved.
		File  dir =new File(CoreUtils.MYSHARE_CACHE_DIRECTORY);
		if(dir.exists() == false){
			dir.mkdir();
		}

		try {
			FileOutputStream out =new FileOutputStream(new File (dir,path));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return dir;		
	}

	/**
	 * 将Bitmap图片保存到指定路径。
	 * @param path    保存路径。
	 * @param bitmap   需要保存的图片的Bitmap。
	 * @return	保存成功，true；否则，false。
	 */
	public static Boolean saveBitmap(String path,Bitmap bitmap) throws Exception{
		// path must have a directory part: a bare name gives a null parent, and new File(String)
		// throws NullPointerException on null.
		File file = new File(path);
		File parent = new File(file.getParent());
		if(parent.exists() == false) {
			// mkdir makes one level only, so a missing grandparent leaves the open below to fail
			// with FileNotFoundException and a false result.
			parent.mkdir();
		}
		
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A false from compress is raised as a disk-full Exception that leaves the method
			// through its throws clause, while stream errors return false instead; the finally
			// block closes the stream in all three outcomes.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				throw new Exception("磁盘空间已满！");
			}
			out.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static final String RES_WIFIDISCONNECTED = "网络无法连接";
	public static final String RES_WIFINOTSTABLE = "网络不稳定，请重试";
	public static final String drafname  = "draf.json";
	public static final String shareDefaultIcon = "shareIcon.jpg";
	/**
	 * Upper bounds on media items: 200 per link and 10 photos per notice.
	 */
	public static final int MAXMEDIACOUNTPERLINK = 200;
	public static final int MAXPHOTOCOUNTPERNOTICE = 10;
	public static final int SCALING_SIZE = 800;
	public static final int ACCESSNETASSETFAILED = 200;
	public static final String TOKEN = "YOUR_ACCESS_TOKEN";
	
	public static final int   BIG_ICON_WIDTH = 100;
	public static final int   lITTLE_ICON_WIDTH = 40;
	/**
	 * 120000 ms, two minutes.
	 */
	public static final long time = 120000;

	/**
	 * Result codes 100 to 105 pair success and failure for adding, deleting and listing link
	 * comments.
	 */
	public static final int    ADDLINKCOMMENTINFOSUCCESS = 100;
	public static final int    ADDLINKCOMMENTINFOFAILED = 101;
	public static final int    DELETLINKCOMMENTINFOSUCCESS = 102;
	public static final int    DELETLINKCOMMENTINFOFAILED = 103;
	public static final int    GETLINKCOMMENTLISTSUCCESS = 104;
	public static final int    GETLINKCOMMENTLISTFAILED = 105;
	/**
	 * 1200000 ms, twenty minutes. The field is not final, so code anywhere can change the interval
	 * at runtime.
	 */
	public static long notifyInterval= 1200000l;
	
	/**
	 * These names are non-final statics, so any caller can reassign them for all other users.
	 */
	public  static String PLATFORM_NAME_QQ = "QQ";
	public  static String PLATFORM_NAME_WEIXIN = "Wechat";
	public  static String PLATFORM_NAME_SINAWEIBO = "SinaWeibo";
	public  static String SERVER_NAME_QQ = "qq";
	public  static String SERVER_NAME_WEIXIN = "weixin";
	public  static String SERVER_NAME_SINAWEIBO = "SinaWeibo";
	
	/**
	 * Read by getIconColumnCount and written by setIconColumnCount; it starts at 3.
	 */
	private static int sIconColumnCount = 3;

	/**
	 * 配置文件路径。
	 * <p>缓存文件路径：/MyShare/.cache/</p>
	 * <p>本地模板文件缓存路径：/MyShare/local_template.json</p>
	 * <p>临时文件缓存路径：/MyShare/.draft/</p>
	 */
	
	
	public static final String EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	/**
	 * Every app path hangs off EXTERNAL_STORAGE_DIRECTORY, which is evaluated once at class load,
	 * and each directory constant ends in a slash so file names can be appended directly, as
	 * createIconFile does.
	 */
	public static final String MYSHARE_DIRECTORY = EXTERNAL_STORAGE_DIRECTORY + "MyShare/";
	public static final String MYSHARE_CACHE_DIRECTORY = MYSHARE_DIRECTORY + ".cache/";
	public static final String MYSHARE_TEMPLATE_DIRECTORY = MYSHARE_DIRECTORY + "template/";
	public static final String MYSHARE_DOWNLOAD_DIRECTORY = MYSHARE_DIRECTORY + "download/";
	public static final String EDIT_DIRECTORY = MYSHARE_DIRECTORY + ".draft/";
	public static final String MYSHARE_TEMPLATE_PATH = MYSHARE_DIRECTORY + "template.json";
	public static final String MYSHARE_LOCAL_TEMPLATE_PATH = MYSHARE_DIRECTORY + "local_template.json";
	static final int               notifyId           = 165191061;

	
	
	
	/** 获取图标的列数。 */
	public static int getIconColumnCount(){
		return sIconColumnCount;
	}
	
	/**
	 * No range check: 0 and negative values are stored as given.
	 */
	public static void setIconColumnCount(int iconColumnCount){
		sIconColumnCount = iconColumnCount;
	}
	
	/** 获取当前屏幕密度。 */
	public static float getDensity(Activity activity){
		// Metrics of the activity's default display; density is the dp-to-pixel factor, e.g. 3.0
		// on a 480 dpi screen.
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.density;
	}
	
	/**
	 * 获取屏幕宽度，以DP为单位。
	 * @param activity	调用activity。
	 * @return	当前屏幕宽度。
	 */
	public static float getWindowWidthDP(Activity activity){
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Pixels divided by density: 1080 px at density 3.0 gives 360 dp.
		return outMetrics.widthPixels / outMetrics.density;
	}
	
	/**
	 * 获取屏幕高度，以DP为单位。
	 * @param activity	调用activity。
	 * @return	当前屏幕高度。
	 */
	public static float getWindowHeightDP(Activity activity){
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels / outMetrics.density;
	}


    /**
     * Frame time 0 asks for the frame nearest the start of the video.
     */
    public static Bitmap getVideoBitmap(String videoPath) {
    	return getVideoBitmap(videoPath, 0);
    }
    
	/**
	 * 获取视频缩略图。
	 * @param videoPath	视频路径。
	 * @param frameTime 缩略图的时间
	 * @return	缩略图Bitmap。
	 */
	public static Bitmap getVideoBitmap(String videoPath, long frameTime) {
		Bitmap bitmap = null;
		
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			// getFrameAtTime takes microseconds, hence the factor 1000: 2500 ms becomes 2500000
			// us. A data source that cannot be opened throws here and leaves bitmap null.
			bitmap = retriever.getFrameAtTime(frameTime*1000);
		}  catch(Exception ex) {
			ex.printStackTrace(); 
		} finally {
			// release runs on every path. An exception thrown by it (IOException on newer SDKs) is
			// caught, so a frame that was already extracted is still returned.
			try {
				retriever.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return bitmap;
	}
	
	/**
	 * 获取远程云端的图片名称。
	 * @param filepath	云端图片名称（完整路径）。
	 * @return	返回云端图片文件名称。
	 */
	public static String getCloudIconName(String filepath){
		String filename="";
		// lastIndexOf returns -1 when there is no slash, so start+1 is 0 and the whole string is
		// kept. For example, a/b/c.jpg gives c.jpg, and a trailing slash gives an empty name.
		int start = filepath.lastIndexOf("/");
		int end = filepath.length();
		filename = filepath.substring(start+1,end);
		return filename;
	}
	
	/**
	 * 获取链接Id
	 * @param actionUrl	返回的action链接
	 * @return	返回格式化后链接Id
	 */
	public static String getLinkId(String actionUrl) {
		String linkid = "";
		if(TextUtils.isEmpty(actionUrl)){
			linkid = "";
		} else {
			// The query string is dropped first, then the last path segment is taken: a/b/xyz?t=1
			// gives xyz. String.split discards trailing empty strings, so a/b/ gives b.
			String[] strs = actionUrl.split("\\?")[0].split("/");
			linkid = strs[strs.length - 1];
		}
		return linkid;
	}
	
	
	/**
	 * 将资源图片拷贝入指定缓存目录。
	 * @param PicID	表示应用资源图片ID。
	 * @param context	调用上下文。
	 * @return 返回复制后的存储地址。
	 */
	public static String copyImage2Data(Integer PicID,Context context){
		// The target name is always shareDefaultIcon, so each call overwrites the previous copy
		// whatever PicID is, and the path is returned even if copying failed.
		String filepath = CoreUtils.MYSHARE_CACHE_DIRECTORY + CoreUtils.shareDefaultIcon;
		try {
			File  dir = new File(CoreUtils.MYSHARE_CACHE_DIRECTORY);
			if(dir.exists() == false){
				dir.mkdir();
			}
			InputStream is = context.getResources().openRawResource(PicID); 
			FileOutputStream fos = new FileOutputStream(filepath); 
			byte[] buffer = new byte[8192]; 
			int count = 0; 
			
			// Copies in 8 KB chunks until read returns -1 at end of stream; a 0 return also ends
			// the loop.
			while ((count = is.read(buffer)) > 0) { 
				fos.write(buffer, 0, count); 
				System.out.println("4");
			} 
			
			fos.close(); 
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return filepath;
	}
	
	/**
	 * 输出日志信息。
	 * @param log	日志字符串。
	 */
	public static void WriteLogFile(String log) {		
		// Rebuilds locally the same MyShare folder that MYSHARE_DIRECTORY names.
		String EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		String TEST_DIRECTORY = EXTERNAL_STORAGE_DIRECTORY + "MyShare/";
		
		File packDir = new File(TEST_DIRECTORY);
		if(!packDir.exists()){
			packDir.mkdir();
		}
		System.out.println("log="+log);
		String filePath=TEST_DIRECTORY+"LogfortranscodeService.txt";
		File fn = new File(filePath);
		// The old file is deleted before the append-mode writer opens it, so after each call the
		// file holds only the latest log string.
		if(fn.exists()){
			fn.delete();
		}
		try {
			FileWriter fw=new FileWriter(filePath,true);
			fw.write(log);
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("写入失败");
		}
	}
	
	/**
	 * 获取UUID。
	 * @return	返回UUID。
	 */
	public static String getUUID(){
	   // Random version-4 UUID in its 36-character hyphenated form.
	   UUID uuid = UUID.randomUUID();
	   String idstr = uuid.toString();
	   return idstr;
	}
	
	
	/**
	 * 获取当前系统正在运行的Task信息。
	 * @param context	当前运行上下文。
	 * @return	返回当前任务Task的详细描述。
	 */
	public static ActivityManager.RunningTaskInfo getTaskInfo(Activity context){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);//获得系统的Activity Service
		// Requests at most one task, so element 0 is the task in front; a null list returns null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);//获得当前运行的task
		return  runningTaskInfos != null ? runningTaskInfos.get(0) : null;
	}
	
	/**
	 * 获取手机号码。
	 * @param mobile	手机号码（包括国家号码，如+872-22222222），空格也是合法字符。
	 * @return	返回手机号码，去除国家号码。
	 */
	public static String getMobile(String mobile){
		// Removes spaces, then keeps the last 11 characters: "+86 138 0000 0000" becomes
		// "+8613800000000" and then "13800000000".
		String temp = mobile.replaceAll(" ", "");
		return temp.length() > 11 ? temp.substring(temp.length() - 11, temp.length()) : temp;
	}
	
	/**
	 * 判断是否是合法的手机号码。
	 * @param mobiles	待验证的手机号码。
	 * @return	true表示是合法的手机号码，false则不是。
	 */
	public static boolean isMobileNO(String mobiles){
		boolean b = true;
		// 首先校验手机号码长度, 小于11位视为不合法
		if (mobiles.length() < 11) {
			b = false;
		} else {
			// Only the last 11 characters are tested, so any longer prefix such as a country code
			// is ignored: "8613800000000" is checked as "13800000000".
			String temp = mobiles;
			if (mobiles.length() > 11) {
				temp = mobiles.substring(mobiles.length() - 11, mobiles.length());
			}
			// Accepts 13x, 15x except 154, 17x and 18x followed by 8 digits. In 15[^4,\\D] the
			// class excludes 4, a comma and any non-digit.
			Pattern p = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
			Matcher m = p.matcher(temp);
			b = m.matches();
		}
		return b;
	}
	
	/**
	 * @param jsnObj	json 对象。
	 * @param name	String类型变量名称。
	 * @return	返回jsonObj中name的字符串值，若没有name变量将会返回空字符串。
	 */
	public static String getJsnString(JSONObject jsnObj, String name) {
		String result = "";
		// A missing key and a JSONException both return the empty string, so callers cannot tell
		// them apart from a stored empty value.
		if (jsnObj.has(name)) { 
			try {
				result = jsnObj.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * @param jsnObj	json 对象。
	 * @param name	int类型变量名称。
	 * @return	返回jsonObj中name的整型值，若没有name变量将会返回0。
	 */
	public static int getJsnInt(JSONObject jsnObj, String name) {
		int result = 0;
		// Returns 0 for a missing key and for a value getInt cannot convert, such as a non-numeric
		// string, so a stored 0 looks the same as a failure.
		if (jsnObj.has(name)) { 
			try {
				result = jsnObj.getInt(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 获取合成进度字符串。
	 * @param linkID	链接ID。
	 * @param userID	用户ID。
	 * @param accessToken	User Access Token。
	 * @return	返回获取到的进度字符串。如果发生未知错误，返回failed。
	 */
	public static String getCompillingProgress(String linkID, String userID, String accessToken) {
		// The response comes back as the return value, so this call waits for the network request
		// and should not run on the UI thread.
		final ResponseMsg responseMsg = CorePlatformAPI.linkRenderProgress(accessToken, linkID, userID);
		String returnInfo = "failed";
		if (responseMsg.getHttpStatus() == HttpStatus.SC_OK) {
			try {
				// Takes the first element of the "list" array as text. Any status other than 200,
				// a missing key, an empty array or a null JSON body leaves "failed".
				returnInfo = responseMsg.getJson().getJSONArray("list").get(0).toString();
			} catch (Exception e) {
				//Do nothing.
			}
		}
		return returnInfo;
	}

	/**
	 * 清除cookie缓存。
	 * 	@param   context：调用的上下文context
	 */
	public static void clearCookies(Context context) {
		// The sync manager is created before CookieManager is used; removeAllCookie clears every
		// stored cookie of the app's WebViews, not those of one site.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	public static float dp2px(float  dp, Context context) {
		float  scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 but returns a float, so a caller's int cast finishes the rounding: 10.5 dp at
        // density 1.5 gives 16.25, which casts to 16.
        return  dp * scale + 0.5f;
	}

	public static  float sp2px(float sp, Context context) {
		float  scale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting; no rounding offset is added here.
        return  sp * scale;
	}

	/**
	 * 删除目标文件。
	 * @param dir	目标文件路径。
	 * @return	删除成功，true；否则，false。
	 */
	public static boolean deleteDir(File dir) {
		// Depth-first: children go before their parent because File.delete fails on a non-empty
		// directory. The first failure stops the walk and returns false, leaving the remaining
		// files in place.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/** 
	 * 长整数 到 时间 的转换
	 * @param   milliSecondTime  长整型数的毫秒时间
	 * @return 19:42:23 的格式 时间
	 */
	public static String getStringDateShort(long milliSecondTime) {
		String strDate;
		// Integer division splits the milliseconds and drops the sub-second remainder: 3725000 ms
		// gives 1 h, 2 min, 5 s, printed as 01:02:05. Hours are not wrapped at 24.
		long hour = milliSecondTime / (60 * 60 * 1000);
		long minute = (milliSecondTime - hour * 60 * 60 * 1000) / ( 60 * 1000);  
		long seconds = (milliSecondTime - hour * 60 * 60 * 1000 - minute * 60 * 1000) / (1000);
		if(seconds >= 60){
			seconds=seconds % 60;
			minute = minute + seconds / 60;
		}
		if(minute >= 60){
			minute=minute % 60;
			hour = hour + minute /60;
		}
		// Values under 10 get a leading zero; 100 hours or more print with three digits.
		String sh = hour < 10 ? "0" + String.valueOf(hour):String.valueOf(hour);
		String sm = minute < 10 ? "0" + String.valueOf(minute):String.valueOf(minute);
		String ss = seconds < 10 ? "0" + String.valueOf(seconds):String.valueOf(seconds);
		strDate = sh + ":" + sm + ":" + ss;
		return strDate;
	}
	
	/** 
	 * 时间转化为 易读 的中文形式
	 * @param in_dateTime 日期时间
	 * @param bSubdivision 是否 进行 细分
	 * @return 易读的中文时间
	 */
	public static String time2String(Date in_dateTime,boolean bSubdivision){
		// 获取时间的时刻， 上中下午
        Calendar cTime=Calendar.getInstance();
        // The current year and day number are read before the calendar is moved to the input date.
        int iThisYear=cTime.get(Calendar.YEAR);
        // Whole days since the epoch, counted at UTC midnights, so the day span below follows UTC
        // day boundaries.
        long lThisDate = cTime.getTimeInMillis()/(1000 * 3600 * 24);
        cTime.setTimeInMillis(in_dateTime.getTime());
		boolean bThisYear = iThisYear ==  cTime.get(Calendar.YEAR) ? true : false;
		
		String strDate = new String(); 
		
		// Only a date in the current year with bSubdivision true gets the relative wording; any
		// other date prints month, day and year.
		if (bThisYear && bSubdivision)
		{
			String strSubTime = "";
			if (bSubdivision)
			{
				// The checks run in order, so hours 0 to 11 give 上午, 12 gives 中午, 13 to 18 give 下午
				// and 19 to 23 give 晚上.
				int hour = cTime.get(Calendar.HOUR_OF_DAY);
				if ( hour >= 0 && hour <= 7) {
					strSubTime = "上午";
				} else if ( hour >= 7 && hour <= 11 ) {
					strSubTime = "上午";
				} else if ( hour > 10 && hour < 13 ) {
					strSubTime = "中午";
				} else if ( hour >= 13 && hour <= 18 ) {
					strSubTime = "下午";
				} else {
					strSubTime = "晚上";
				}
			}
			
			// A span of 0, 1 or 2 days becomes 今天, 昨天 or 前天; 3 or more prints month and day. The
			// time-of-day word is appended in both cases.
			long DaySpan = lThisDate - cTime.getTimeInMillis() / (1000 * 3600 * 24);
			if (DaySpan < 3) {
				if ( DaySpan == 0 ) {
					strDate = "今天";
				} else if ( DaySpan == 1 ) {
					strDate = "昨天";
				} else {
					strDate = "前天";
				}
			} else {
				String strDateFormat = "MM月 dd日 ";
				SimpleDateFormat format = new SimpleDateFormat(strDateFormat);  
				strDate = format.format(in_dateTime);
			}
			
			strDate += strSubTime;
		} else {
			String strDateFormat = "MM月 dd日 yyyy年";
			SimpleDateFormat format = new SimpleDateFormat(strDateFormat);  
			strDate = format.format(in_dateTime);
		}
		
		return strDate;
	}

	/**
	 *  从JsonObject中得到 String 类型的字段，若不存在则 返回 def
	 */
	public static String getStringFromJsonObj(JSONObject JsonObject,String k,String def) {
		// Unlike getJsnString, a null object or empty key returns def with a log entry instead of
		// throwing, and any parse error also returns def.
		if ( JsonObject == null || TextUtils.isEmpty(k) ) {
			CDVLog.e("Utils ::getStringFromJsonObj"," input is null ");
			return def;
		}

		String keyValue = def;
		try {
			if ( JsonObject.has(k) ) {
				keyValue = JsonObject.getString(k);
			}
		}catch(Exception e){
			CDVLog.e("Utils:: getStringFromJsonObj ","Exception parsingfail: " + e.getMessage());
		}



		return keyValue;
	}


	public static String time2String(Date in_dateTime)
	{
		// A new formatter per call means no SimpleDateFormat instance is shared between threads;
		// output uses the device's default time zone and a 24-hour clock.
		String strDateFormat = "yyyy-MM-dd HH:mm";
		SimpleDateFormat format = new SimpleDateFormat(strDateFormat);  
		return format.format(in_dateTime); 
	}

	public static String time2String(long milliseconds)
	{
		// milliseconds counts from the epoch, as System.currentTimeMillis does.
		Date date = new Date(milliseconds);
		return time2String(date);
	}
	
	/**
	 * 通过Uri获取文件路径。
	 * @param context	调用上下文数据。
	 * @param uri	待获取路径的Uri。
	 * @return	返回文件路径。
	 */
	public static String getPath(final Context context, final Uri uri) {
        // Content URIs are resolved through the DATA column, and any query failure yields null;
        // the cursor is closed either way. File URIs return their path, and every other scheme
        // returns null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // getColumnIndexOrThrow throws when the provider has no DATA column, and a null
                // cursor from query fails on this line too; both land in the empty catch and end
                // as null.
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
