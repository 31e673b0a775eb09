/*
 * Helpers for inspecting media files. getMIMEType asks Android's MediaExtractor for the first
 * audio and first video MIME type of a source. getMediaInfo runs the bundled libffmpeg.so with
 * format and stream flags, collects its stdout and stderr, and passes the stdout text to
 * MediaInfo.getMediaInfo for parsing.
 */
package com.soltevio.myshare.transcode;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.SparseArray;

import com.soltevio.myshare.log.CDVLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class Utils {
	
	static final String tag = "VideoKit";
	/**
	 * Keys into the SparseArray returned by getMIMEType.
	 */
	private static final int AUDIO_MIME = 0;
	private static final int VIDEO_MIME = 1;
 
	private static final String FFMPEG_PATH = System.getProperty("java.library.path") + "/libffmpeg.so"; 
	/**
	 * Puts the first audio MIME type under AUDIO_MIME and the first video MIME type under
	 * VIDEO_MIME; a kind with no track has no entry, so get returns null for it. The extractor is
	 * released in finally, including when setDataSource throws.
	 */
	static SparseArray<String> getMIMEType(String source) throws IOException
	{
		SparseArray<String> returnValue = new SparseArray<String>();
		MediaExtractor mediaEx = new MediaExtractor();
		try {
		mediaEx.setDataSource(source);
        int trackCount = mediaEx.getTrackCount();
        boolean bHaveVideo = false;
        boolean bHaveAudio = false;
        for (int i = 0; i < trackCount; i++)
        {
            mediaEx.selectTrack(i);
            MediaFormat mediaFormat = mediaEx.getTrackFormat(i);
            String inputMIME = mediaFormat.getString(MediaFormat.KEY_MIME);
            // indexOf == 0 is a prefix test, so audio/mp4a-latm matches; other track kinds are
            // ignored.
            if(inputMIME.indexOf("audio/") == 0 && !bHaveAudio)
            {
            	returnValue.put(AUDIO_MIME, inputMIME);
            	bHaveAudio = true;
            }
            else if(inputMIME.indexOf("video/") == 0 && !bHaveVideo)
            {
            	returnValue.put(VIDEO_MIME, inputMIME);
            	bHaveVideo = true;
            }
        }
        return returnValue;
		} finally {
			mediaEx.release();
		}
	}
	
	/**
	 * Throws IOException when the binary is absent, and returns null when MediaInfo rejects the
	 * output.
	 */
	public static MediaInfo getMediaInfo(String filePath, Context context) throws Exception
	{
		MediaInfo result = null;
		// The binary is looked for in the lib directory beside the app's files directory; a files
		// directory of /data/data/pkg/files gives /data/data/pkg/lib/libffmpeg.so.
		String fFmpegPath = context.getApplicationContext().getFilesDir().getParentFile().getPath() + "/lib/libffmpeg.so";
		File file = new File(fFmpegPath);
		if(!file.exists())
		{
			throw new IOException("ffmpeg exe file does not exist");
		}
		else
		{
			CommandBuilder getFormatCmd = new CommandBuilder();
			getFormatCmd.append(fFmpegPath);
			getFormatCmd.append("-probe");
			// Limits stderr to error messages, which the log below reports when parsing fails.
			getFormatCmd.append("-loglevel", "error");
			getFormatCmd.append("-show_format");
			getFormatCmd.append("-show_streams");
			getFormatCmd.append(filePath);
			
			ProcessBuilder processBuilder = new ProcessBuilder(getFormatCmd.toStringList());

		 
		Process process = processBuilder.start();
		 try {
		 BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
		 StringBuffer sb = new StringBuffer(); 
		 String theLine = null;
		 theLine = br.readLine();
		 while(theLine != null) 
		 { 
			 sb.append(theLine);
			 // Each line is rejoined with a newline so MediaInfo.getMediaInfo can split the text
			 // again.
			 sb.append("\n");
			 theLine = br.readLine();
		 }
		 
		 BufferedReader brError = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		 StringBuffer sbError = new StringBuffer(); 
		 String theLineError = null;
		 theLineError = brError.readLine();
		 while(theLineError != null) 
		 { 
			 sbError.append(theLineError);
			 sbError.append("\n");
			 theLineError = brError.readLine();
		 }
		 

		 
		 // Both streams are read to the end before this wait; the exit status is not checked, so
		 // only the parsed text decides the result.
		 process.waitFor();
		 String rawValue = sb.toString();
		 String errorValue = sbError.toString(); 
		 result = MediaInfo.getMediaInfo(rawValue);
		 // Logging happens only when parsing failed and stderr had text; a failure with empty
		 // stderr returns null without a log.
		 if(result == null && !errorValue.equals(""))
		 {
			 CDVLog.e(tag, "get mediaInfo error, error info is " + errorValue);
			 CDVLog.e(tag, "cmd is" + getFormatCmd.toString());
		 }
		 } finally {
			 // Also closes the process's streams; the process has exited unless a read failed.
			 process.destroy();
		 }
		
		}
		return result;
	}
	
	
}
