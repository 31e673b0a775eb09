/*
 * Runs an ffmpeg executable as a child process to transcode or cut a video and tracks its
 * progress. setParam must come first: it checks the input and the executable, reads the media info
 * and builds the argument list in mCmd. run starts the process and parses its log for Duration and
 * time= values to update mProgress. It then waits for the exit code and reports the outcome to the
 * callback, with null meaning success. mBusy and the process handle are guarded by the object's
 * monitor, and stop, pause and resume write keys to the running process.
 */
package com.soltevio.myshare.transcode;

import android.content.Context;

import com.soltevio.myshare.log.CDVLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

class FFMpegExecuter implements Runnable, TransCoderInterface {
	static final String tag = "VideoKit";
	TransCodeCallback mCallback;
	int mProgress;
	/**
	 * Length in milliseconds that progress is measured against: the cut length, or -1 until the
	 * first Duration line is parsed.
	 */
	long mTotalTime;
	int COMPLETE;
	Boolean mBusy = false;
	Process mFFMpegProcess = null;
	CommandBuilder mCmd = new CommandBuilder();
	MediaInfo mMediaInfo;

	public FFMpegExecuter() {
		CDVLog.d(tag, "a new FFMpegExecuter");
	}

	@Override
	public void setParam(Context ctx, String inputFile, String outputFile,
			int outputWidth, int outputHeight, int bitRate, long msecTrimIn,
			long msecCutLength, TransCodeCallback callback) throws Exception {

		{
			File f = new File(inputFile);
			if (!f.exists()) {
				CDVLog.d(tag, "input file does not exist");
				Exception ex = new IOException("input file does not exist");
				throw ex;
			}
		}

		mCmd.clear();
		// The executable is expected as libffmpeg.so in the lib directory beside the app's files
		// directory.
		String libPath = ctx.getApplicationContext().getFilesDir()
				.getParentFile().getPath() + "/lib/libffmpeg.so";

		{
			File f = new File(libPath);
			if (!f.exists()) {
				CDVLog.d(tag, "ffmpeg exe file does not exist");
				Exception ex = new IOException("ffmpeg exe file does not exist");
				throw ex;
			}
		}

		mProgress = 0;
		mCallback = callback;
		mMediaInfo = Utils.getMediaInfo(inputFile, ctx);

		if (mMediaInfo == null) {
			Exception ex = new IOException(
					"this is a illegal media file maybe ...");
			throw ex;
		}

		String codecName = mMediaInfo.getAudioStreamInfo("codec_name");
		// A cut needs a positive length and a non-negative start; otherwise the whole input is
		// converted.
		boolean isCut = msecCutLength > 0 && msecTrimIn >= 0;

		mCmd.append(libPath);
		{
			mCmd.append("-y"); // overwrite exist file
		}
		if (isCut) {
			// Milliseconds become seconds: a start of 1500 and a length of 3000 give "-ss 1.5" and
			// "-t 3.0".
			mCmd.appendSplitSpace("-ss " + (((float) msecTrimIn) / 1000.0));
			mCmd.appendSplitSpace("-t " + (((float) msecCutLength) / 1000.0));
			mTotalTime = msecCutLength;
		} else {
			mTotalTime = -1;
		}
		mCmd.append("-i", inputFile);

		// video
		{
			mCmd.appendSplitSpace("-vcodec libx264 -profile baseline");
			mCmd.appendSplitSpace("-s " + outputWidth + "x" + outputHeight);
			mCmd.appendSplitSpace("-b " + bitRate);			
		}
		
		// audio
		{
			// The source audio is copied only when it is already AAC and no cut is made; every
			// other case re-encodes with libfdk_aac.
			if (codecName != null && codecName.equalsIgnoreCase("aac")
					&& !isCut) {
				mCmd.appendSplitSpace("-acodec copy");
			} else {
				mCmd.appendSplitSpace("-acodec libfdk_aac");
			}
		}

		mCmd.append(outputFile);

		CDVLog.d(tag, "CMD is " + mCmd.toString());
	}

	@Override
	public int getProgress() {
		return mProgress;
	}

	public void run() {
		synchronized (this) {
			// A second run while one is active reports a busy error to the callback and returns
			// without touching the flag or the running process.
			if (mBusy) {
				if (mCallback != null) {
					CDVLog.d(tag, "ffmpeg is busy");
					mCallback.fininishedNotify(new Exception("ffmpeg is busy"));
				}
				return;
			}
			mBusy = true;
		}
		Exception ex = null;

		mProgress = 0;
		try {
			synchronized (this) {
				mFFMpegProcess = new ProcessBuilder(mCmd.toStringList())
						.start();
			}

			int rt = doWaitPro();

			if (rt != 0) {
				// not complete
				ex = new RuntimeException("transcode error!");
			}


		} catch (Exception e) {
			e.printStackTrace();
			ex = e;
			// A failure while reading its output leaves ffmpeg running; destroy ends it and closes
			// its streams.
			synchronized (this) {
				if (mFFMpegProcess != null) {
					mFFMpegProcess.destroy();
					mFFMpegProcess = null;
				}
			}
		}

		synchronized (this) {
			mBusy = false;
		}

		if (mCallback != null) {
			//transcode finished
			mCallback.fininishedNotify(ex);
		}

	}

	private int doWaitPro() throws Exception {

		// ffmpeg writes its log, including the Duration and time= lines, to stderr, so that stream
		// is read to its end before stdout.
		readInputStream(mFFMpegProcess.getErrorStream(), "error");
		readInputStream(mFFMpegProcess.getInputStream(), "out");
		int c;
		synchronized (this) {
			c = mFFMpegProcess.waitFor();
			mFFMpegProcess = null;
		}
		if (c != 0) {
			CDVLog.e(tag, "transcode error");
		}
		return c;
	}

	private void readInputStream(InputStream is, String f) throws IOException {

		BufferedReader br = new BufferedReader(new InputStreamReader(
				is));

		StringBuffer lines = new StringBuffer();
		long totalTime = 0;

		String line;
		for (line = br.readLine(); line != null; line = br.readLine()) {
			lines.append(line);

			int positionTime = line.indexOf("time=");

			// Duration: 00:00:08.01, start: 0.000000, bitrate: 7645 kb/s
			if (totalTime == 0 && line.indexOf("Duration:") > 0) {

				// indexOf > 0 needs the indent ffmpeg prints before "Duration:". "00:00:08.01"
				// yields 0 h, 0 m, 8 s and 01 hundredths, giving 8 * 1000 + 10 = 8010.
				String dur = line.replace("Duration:", "").trim();

				int h = Integer.parseInt(dur.substring(0, 2));
				int m = Integer.parseInt(dur.substring(3, 5));
				int s = Integer.parseInt(dur.substring(6, 8));
				int ms = Integer.parseInt(dur.substring(9, 11)) * 10;

				totalTime = (h * 3600 + m * 60 + s) * 1000 + ms;

				// Without a cut the first Duration sets the total; with a cut the shorter of cut
				// length and file duration is used.
				if (mTotalTime < 0) {
					mTotalTime = totalTime;
				} else {
					mTotalTime = Math.min(mTotalTime, totalTime);
				}
			}

			// The slice ends just before "bitrate", so that word must follow time= on the same
			// line, or substring throws and run ends as a failure.
			if (positionTime > 0) {
				// From "time=00:00:04.00 bitrate=..." this keeps "00:00:04.00", giving 4000;
				// against a total of 8010 that is ceil(49.94) = 50%.
				String time = line.substring(positionTime,
						line.indexOf("bitrate") - 1);
				time = time.substring(time.indexOf("=") + 1);

				int h = Integer.parseInt(time.substring(0, 2));
				int m = Integer.parseInt(time.substring(3, 5));
				int s = Integer.parseInt(time.substring(6, 8));
				int ms = Integer.parseInt(time.substring(9, 11)) * 10;

				long nowTime = (h * 3600 + m * 60 + s) * 1000 + ms;

				float t = ((float) nowTime) / mTotalTime;
				// ffmpeg's last time= can pass the duration by a frame (3.01 s of 3.00 s).
				mProgress = Math.min(100, (int) Math.ceil(t * 100));
			}

			// progress:
			CDVLog.d(tag, mProgress + "%");

			// The stop check runs after every line, so a stop request is sent as soon as ffmpeg
			// prints again.
			if (mCallback != null && mCallback.isNeedStop()) {
				stop();
			}
		}
		br.close();
	}

	public void stop() {
		synchronized (this) {
			sendKey('q');
		}
	}

	public void pause() {
		synchronized (this) {
			sendKey('p');
		}
	}

	public void resume() {
		synchronized (this) {
			sendKey('r');
		}
	}

	private void sendKey(char key) {
		// No process exists before run starts one or after it exits or is destroyed, so keys sent
		// then are dropped.
		if (mFFMpegProcess != null) {
			OutputStream os = mFFMpegProcess.getOutputStream();
			try {
				os.write(key);
				os.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isBusy() {
		synchronized (this) {
			return mBusy;
		}
	}

}
