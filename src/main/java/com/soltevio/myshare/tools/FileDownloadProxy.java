/*
 * Downloads one URL into a file and reports progress as broadcasts sent through the owning
 * service. download runs the whole transfer on the calling thread, streaming the response body
 * into savePath/filename in chunks of up to 102400 bytes. After each chunk it broadcasts on the
 * RESPONSE_DOWNLOAD_LINKSURCEFILE_PROGRESS action with a progress percentage and a result string.
 * A finished transfer ends with progress 100 and a null result, an I/O failure with progress 0 and
 * the error text. The URL, file name and working flag persist between calls and let a repeat of a
 * running download be refused.
 */
package com.soltevio.myshare.tools;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.soltevio.myshare.service.mainservice.MessageDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadProxy {
    private Context mContext = null;

    private String mDowndLoadUrl = "";
    private String mFileName = "";
    private String mSavePath = "";
    private int mProgress = 0;

    /**
     * True from the start of a transfer until download returns; while it is set only a repeat of
     * the current URL is refused.
     */
    private boolean mbWorking = false;

    private Service mMainService = null;

    public FileDownloadProxy(Context context, Service mainservice){
        mContext = context;
        mMainService = mainservice;
    }

    public void download(
            final String downloadurl,
            final String filename,
            final String savePath){
        // The first call only records the URL and name. Later calls refuse the same URL while a
        // transfer is marked as working, showing a short toast; a different URL replaces the
        // stored one and proceeds.
        if (TextUtils.isEmpty(mDowndLoadUrl)){
            mDowndLoadUrl = downloadurl;
            mFileName = filename;
        }else{
            if (mDowndLoadUrl.equals(downloadurl) && mbWorking)
            {
                Toast.makeText(mContext, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0623\ufffd\ufffd\ufffd\ufffd\u053a\ufffd", Toast.LENGTH_SHORT).show();
                return;
            }
            mDowndLoadUrl = downloadurl;
            mFileName = filename;
        }

        InputStream is = null;
        FileOutputStream fos = null;
        File ApkFile = null;
        try {
            Log.i("DownLoad File", "begin ");
            mbWorking = true;
            mSavePath = savePath;
            URL url = new URL(downloadurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            int length = conn.getContentLength();
            is = conn.getInputStream();

            File file = new File(mSavePath);
            if (!file.exists()) {
                // mkdir creates only the last directory level, so the parent of savePath has to
                // exist already for the file to be created.
                file.mkdir();
            }
            ApkFile = new File(mSavePath, mFileName);
            fos = new FileOutputStream(ApkFile);
            int count = 0;
            byte buf[] = new byte[102400];
            do {
                int numread = is.read(buf);
                // The end-of-stream check comes before counting, so the final broadcast reports
                // 100 even when the header gave no length.
                if(numread <= 0){  
                    // 下载完成
                    String result = null;
                    Intent responseIntentFinish = new Intent(MessageDef.RESPONSE_DOWNLOAD_LINKSURCEFILE_PROGRESS.getName());
                    Bundle bundleFinish = new Bundle();
                    bundleFinish.putInt("progress", 100);
                    bundleFinish.putString("result", result);
                    responseIntentFinish.putExtras(bundleFinish);
                    mMainService.sendBroadcast(responseIntentFinish);
                    break;
                }  
                count += numread;
                // Relative to the Content-Length header: 51200 of 204800 bytes read gives 25. Without
                // the header (length -1) it stays 0 until the end.
                mProgress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                String result = null;
                // 下载进度
                Intent responseIntent = new Intent(MessageDef.RESPONSE_DOWNLOAD_LINKSURCEFILE_PROGRESS.getName());
                Bundle bundle = new Bundle();
                bundle.putInt("progress", mProgress);
                bundle.putString("result", result);
                responseIntent.putExtras(bundle);
                mMainService.sendBroadcast(responseIntent);

                fos.write(buf, 0, numread);
            } while (true);

            fos.close();  
            is.close();  
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.i("DownLoad File", "MalformedURLException :" + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("DownLoad File", "IOException :" + e.toString());
            // A failed transfer closes its streams, removes the partial file and is reported on
            // the progress action with the error as its result.
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException closeError) {
            }
            if (fos != null) {
                ApkFile.delete();
            }
            Intent responseIntentFail = new Intent(MessageDef.RESPONSE_DOWNLOAD_LINKSURCEFILE_PROGRESS.getName());
            Bundle bundleFail = new Bundle();
            bundleFail.putInt("progress", 0);
            bundleFail.putString("result", e.toString());
            responseIntentFail.putExtras(bundleFail);
            mMainService.sendBroadcast(responseIntentFail);
        }
        // Reached after success and after either caught exception, so a failed download can be
        // retried with the same URL.
        mbWorking = false;
    }

    static class MHandler extends Handler{
    }
}
