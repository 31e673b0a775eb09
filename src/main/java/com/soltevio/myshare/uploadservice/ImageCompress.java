/*
 * Shrinks an image file to a target size and a byte limit, writing it out as a JPEG and carrying
 * its EXIF metadata across. setParam checks and stores the input path, output path, target width
 * and height, byte limit and callback, and it must be called before run. run calls compress and
 * then copyEXIF, and both read those shared fields. compress reads the orientation, decodes a
 * subsampled bitmap, rotates and scales it to exactly width by height, then lowers JPEG quality
 * until the file fits. copyEXIF then rewrites metadata onto the output file that compress wrote.
 */
package com.soltevio.myshare.uploadservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.soltevio.myshare.log.CDVLog;
import com.soltevio.myshare.transcode.TransCodeCallback;
import com.soltevio.myshare.utils.CoreUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ImageCompress implements Runnable {
    private String mInputFile = "";
    private String mOutputFile = "";
    private TransCodeCallback mCallback = null;
    /**
     * width and height are the target size in the upright, already-rotated frame, and size is the
     * byte limit for the JPEG; setParam rejects a zero width or height and a size below 100.
     */
    private int width, height, size;

    /**
     * copyEXIF runs only when compress returned normally; the callback gets null on success or the
     * caught exception.
     */
    public void run ()
    {
        Exception ex = null;
        try {
            compress();
            copyEXIF();
        } catch (Exception e) {
            e.printStackTrace();
            ex = e;
        }
        finally {
            if (mCallback != null) {
                mCallback.fininishedNotify(ex);
            }
        }
    }

    //compress mInputFile into mOutputFile as JPEG.
    private void compress () throws IOException{
        int degree = CoreUtils.getOrientation(mInputFile); //this is the degree of rotate
        //create a bitmap from mInputFile
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // first bitmap is null and is replaced below.
        opt.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(mInputFile, opt);
        Matrix matrix = new Matrix();

        //calculate the compress ratio.
        int ratioWidth  = (int)Math.ceil((float)opt.outWidth  / width );
        // Example: a 4000x3000 source and a 1000x750 target give ceil(4.0) = 4 for both ratios.
        int ratioHeight = (int)Math.ceil((float)opt.outHeight / height);
        // At 90 or 270 degrees the source's width becomes the output's height, so each source side
        // is divided by the opposite target side: a 3000x4000 source rotated 90 into 1000x750
        // gives ceil(3000/750) = 4 and ceil(4000/1000) = 4.
        if(degree == 90 || degree == 270) {
            ratioWidth = (int)Math.ceil((float)opt.outWidth  / height);
            ratioHeight = (int)Math.ceil((float)opt.outHeight / width );
        }
        //use bigger ratio to compress
        if (ratioWidth > 1 || ratioHeight > 1)
        {
            // The larger ratio is used so both sides reach the target or go below it; the decoder
            // rounds inSampleSize down to a power of two, so 3 decodes as 2. When both ratios are
            // 1 or less, inSampleSize keeps its default and the image decodes at full size.
            if (ratioWidth > ratioHeight)
                opt.inSampleSize = ratioWidth;
            else
                opt.inSampleSize = ratioHeight;
        }
        CDVLog.i("compress picture", " opt.inSampleSize = " + opt.inSampleSize + ";   ptcture file size = " + size);
        // The second pass really decodes pixels, using the sample size chosen above.
        opt.inJustDecodeBounds = false;
        opt.inInputShareable = true;
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inTempStorage = new byte[32 * 1024];

        File file = new File(mInputFile);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            if (fs != null) {
                // The decode reads through the stream's file descriptor, and the finally block
                // closes the stream whether or not decoding succeeded.
                bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        CDVLog.i("compress picture", " bitmap buffer size2 = " + bitmap.getByteCount());

        // Scale factors are taken from the decoded, subsampled bitmap, so the result lands exactly
        // on width by height; if the aspect ratios differ, the image is stretched rather than
        // cropped.
        float scaleHeight = (float) height / bitmap.getHeight();
        float scaleWidth = (float) width / bitmap.getWidth();

        // The scale is applied after the rotation, so the rotated bitmap's width is the decoded
        // height. Example: decoded 1000x750, rotated 90 to 750x1000, target 750x1000, gives
        // scaleWidth 750/750 = 1 and scaleHeight 1000/1000 = 1.
        if(degree == 90 || degree == 270) {
            scaleHeight = (float) height / bitmap.getWidth();
            scaleWidth = (float) width / bitmap.getHeight();
        }
        // Rotating before scaling puts the axes in the output frame, and that is why the swapped
        // scale factors above are correct.
        matrix.postRotate(degree);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bm = null;
        try {
            // The filter flag turns on bilinear filtering while transforming, which smooths the
            // downscaled pixels.
            bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (java.lang.OutOfMemoryError e) {
            while (bm == null) {
                System.gc();
                System.runFinalization();
                bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100 and drops by 10 until the JPEG fits in size bytes or quality
        // reaches 0.
        int quality = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        //reset quality, then compress again
        while(baos.toByteArray().length > size && quality > 0){
            baos.reset();
            quality -= 10;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        FileOutputStream fos = null;
        try {
            // The whole encoded buffer is written in one call, and an existing file at the output
            // path is overwritten.
            fos = new FileOutputStream(mOutputFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
        // Both the decoded and the transformed bitmaps are recycled only after the file is
        // written, because bm is still in use until then.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
        if (null != bm && !bm.isRecycled()) {
            bm.recycle();
            System.gc();
        }
    }

    /**
     * Every check runs before any field is assigned, so a rejected call leaves the earlier
     * parameters in place. Only zero sizes are rejected, so negative widths or heights pass.
     */
    public void setParam (String mInputFile, String mOutputFile, int width, int height, int size, TransCodeCallback callback) throws Exception {
        File file = new File(mInputFile);
        if(!file.exists()){
            throw new IOException("input file does not exist");
        }
        if(width == 0 || height == 0 || size < 100){
            throw new IOException("bad params !");
        }
        this.mInputFile = mInputFile;
        this.mOutputFile = mOutputFile;
        this.mCallback = callback;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    /**
     * The output is opened only after compress has written it, and saveAttributes rewrites that
     * file with the merged tags.
     */
    private void copyEXIF () throws IOException {
        ExifInterface mInputEFI = new ExifInterface(mInputFile);
        ExifInterface mOutputEFI = new ExifInterface(mOutputFile);
        if(!advancedCopyEFI(mInputEFI, mOutputEFI)){
            tranditionalCopyEFI(mInputEFI, mOutputEFI);
        }
        mOutputEFI.saveAttributes();
    }

    /**
     * This fallback copies a fixed list of tags. Orientation is set to normal because the pixels
     * are already rotated, and the dimensions are set to the target size.
     */
    private void tranditionalCopyEFI(ExifInterface mInputEFI, ExifInterface mOutputEFI){
        mOutputEFI.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_NORMAL));
        mOutputEFI.setAttribute(ExifInterface.TAG_IMAGE_WIDTH,  Integer.toString(width));
        mOutputEFI.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, Integer.toString(height));

        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_DATETIME);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_MAKE);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_MODEL);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_FLASH);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_IMAGE_LENGTH);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_GPS_LATITUDE);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_GPS_LONGITUDE);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_GPS_LATITUDE_REF);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_GPS_LONGITUDE_REF);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_EXPOSURE_TIME);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_F_NUMBER);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_ISO_SPEED_RATINGS);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_GPS_ALTITUDE);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_GPS_ALTITUDE_REF);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_GPS_TIMESTAMP);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_GPS_DATESTAMP);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_WHITE_BALANCE);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_FOCAL_LENGTH);
        copyEXFI (mInputEFI, mOutputEFI, ExifInterface.TAG_GPS_PROCESSING_METHOD);
    }

    /**
     * Reads ExifInterface's private mAttributes map by reflection so that every tag can be copied.
     * It returns false when the field is absent or unreadable, so the caller falls back to the
     * fixed list.
     */
    private boolean advancedCopyEFI(ExifInterface mInputEFI, ExifInterface mOutputEFI){
        Field field;
        try {
            field = ExifInterface.class.getDeclaredField("mAttributes");
        } catch (NoSuchFieldException e) {
            return false;
        }

        field.setAccessible(true);
        HashMap<String, String> attribute;
        try {
            attribute = (HashMap<String, String>) field.get(mInputEFI);
        } catch (IllegalAccessException | IllegalArgumentException | ClassCastException e) {
            return false;
        }

        for(Map.Entry<String,String> entry : attribute.entrySet()){
            mOutputEFI.setAttribute(entry.getKey(), entry.getValue());
        }
        // These overrides come after the bulk copy, so they replace the source's orientation and
        // size with values that fit the new pixels.
        mOutputEFI.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_NORMAL));
        mOutputEFI.setAttribute(ExifInterface.TAG_IMAGE_WIDTH,  Integer.toString(width));
        mOutputEFI.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, Integer.toString(height));
        return true;
    }

    private void copyEXFI(ExifInterface mInputEFI, ExifInterface mOutputEFI, String TAG){
        String TAG_VALUE = mInputEFI.getAttribute(TAG);
        // Tags missing from the source are skipped, so they are not written onto the output.
        if(TAG_VALUE != null){
            mOutputEFI.setAttribute(TAG, TAG_VALUE);
        }
    }
}
