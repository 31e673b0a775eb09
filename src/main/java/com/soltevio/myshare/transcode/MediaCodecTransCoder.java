/*
 * Re-encodes the first video track of an input file to H.264 at a chosen size and bit rate and
 * copies the first audio track unchanged into an MP4 file, running as a Runnable. setParam must
 * come first: it checks the input, then reads duration and frame rate from a media-info probe. run
 * refuses to overlap a running job, calls TransCode, releases whatever codecs, surfaces, muxer and
 * extractor are still held, and reports to the callback. Video samples go extractor, decoder,
 * output surface, encoder input surface, encoder, muxer; audio samples go straight to the muxer,
 * or wait in the track list until the encoder's first output format lets the muxer start. stop,
 * pause and resume set flags the loop reads once per sample.
 */
package com.soltevio.myshare.transcode;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.soltevio.myshare.log.CDVLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

class MediaCodecTransCoder implements Runnable, TransCoderInterface {

	private static final boolean VERBOSE = false;
	private static final String TAG = "VideoKit";
	private static final String MIME_TYPE = "video/avc";
	/**
	 * Capacity of the reused audio buffer and of each buffer that holds an audio sample before the
	 * muxer starts, 256 KiB.
	 */
	private static final int MAX_SAMPLE_SIZE = 256 * 1024;

	Context mAppCtx = null;

	private float mProgress = 0f;

	/**
	 * Set by run while a job is under way and read by isBusy.
	 */
	private Boolean mBusy = false;
	private Boolean mStop = false;
	private Boolean mPausing = false;
	private Object mPausingEvent = new Object();
	/**
	 * Set by stop; afterwards pause and resume do nothing until the next TransCode clears it.
	 */
	private Boolean mLastCommand = false;

	private int mWidth = 1920;
	private int mHeight = 1080;
	private String mInputFile = "";
	private String mOutputFile = "";
	private int mBitRate = 800000;
	/**
	 * Filled by getFrameRate, 30 when the probe gives no usable rate, and handed to the encoder
	 * format.
	 */
	private float mFrameRate = 0;

	/**
	 * One entry per output track in the order the extractor lists them; outputTrackIndex is
	 * assigned when the muxer starts.
	 */
	private ArrayList<TrackInfo> mTracks = new ArrayList<TrackInfo>();

	private MediaMuxer mMuxer = null;
	private MediaExtractor mExtractor = null;
	private MediaCodec mDecoder = null;
	private MediaCodec mEncoder = null;
	private InputSurface mInputSurface = null;
	private OutputSurface mOutputSurface = null;

	/**
	 * The first two are extractor track numbers, the last two are positions in mTracks; -1 means
	 * that kind of track was not found.
	 */
	private int mVideoInputIndex = -1;
	private int mAudioInputIndex = -1;
	private int mVideoIndexInTracks = -1;
	private int mAudioIndexInTracks = -1;

	private long mInputFileDurationInUs = 0;
	private long mCurrentSampleTimInUs = 0;

	private MediaInfo mMediaInfo;

	private TransCodeCallback mCallback = null;

	public MediaCodecTransCoder() {

	}

	@Override
	public int getProgress() {
		// Progress is a fraction from 0 to 1, shown as a truncated percent: 0.456 gives 45.
		return (int)(mProgress * 100);
	}

	@Override
	public void setParam(Context _ctx, String _inputFile, String _outputFile, int _width, int _height, int _bitRate, long _msecTrimIn, long _msecCutLength, TransCodeCallback _callback)
			throws Exception {
		// A missing file throws before any field is stored.
		File file = new File(_inputFile);
		if (false == file.exists()) {
			Exception ex = new IOException("input file does not exist");
			throw ex;
		}

		mAppCtx = _ctx.getApplicationContext();
		mInputFile = _inputFile;
		mOutputFile = _outputFile;
		mWidth = _width;
		mHeight = _height;
		mBitRate = _bitRate;
		mCallback = _callback;

		mMediaInfo = Utils.getMediaInfo(mInputFile, mAppCtx);
		if (null == mMediaInfo) {
			Exception ex = new IOException("this is a illegal media file maybe ...");
			throw ex;
		}

		String formatDuartion = mMediaInfo.getFormatInfo("duration");
		if (null == formatDuartion) {
			Exception ex = new IOException("input file has no duration");
			throw ex;
		}

		// The probe gives seconds; "12.5" becomes 12 500 000 microseconds, the divisor for
		// progress.
		mInputFileDurationInUs = (long)(Float.parseFloat(formatDuartion) * 1000000.0f);

		getFrameRate();
	}

	@Override
	public void run() {
		// A second run while one is active only reports an error through the callback and leaves
		// the running job's state alone.
		synchronized (mBusy) {
			if (mBusy == true) {
				if (null != mCallback) {
					mCallback.fininishedNotify(new Exception("ffmpeg is busy"));
				}
				return;
			}
			mBusy = true;
		}

		Exception ex = null;
		try {
			TransCode();
		} catch (Exception e) {
			e.printStackTrace();

			ex = e;
		}

		// These are only non-null when TransCode threw; on normal completion it has already
		// released them and set them to null. The surfaces are released here in both cases.
		if (null != mDecoder) {
			mDecoder.release();
			mDecoder = null;
		}

		if (null != mEncoder) {
			mEncoder.release();
			mEncoder = null;
		}

		if (null != mOutputSurface) {
			mOutputSurface.release();
			mOutputSurface = null;
		}

		if (null != mInputSurface) {
			mInputSurface.release();
			mInputSurface = null;
		}

		if (null != mMuxer) {
			mMuxer.release();
			mMuxer = null;
		}

		if (null != mExtractor) {
			mExtractor.release();
			mExtractor = null;
		}

		// prepare appends to mTracks, so the list must be empty before the next run.
		mTracks.clear();

		// Cleared before the callback, so isBusy already reads false inside fininishedNotify.
		synchronized (mBusy) {
			mBusy = false;
		}

		if (null != mCallback) {
			mCallback.fininishedNotify(ex);
		}
	}

	private void TransCode() throws Exception {
		// Flags are reset here, so a stop or pause made before the job started has no effect.
		mLastCommand = false;
		mStop = false;
		mPausing = false;
		mProgress = 0.0f;

		prepare();

		boolean EOS = false;
		// Reused for every audio sample that is written to the muxer at once.
		ByteBuffer dstBuf = ByteBuffer.allocate(MAX_SAMPLE_SIZE);

		ByteBuffer inputBuffers[] = null;
		if (null != mDecoder) {
			inputBuffers = mDecoder.getInputBuffers();
		}

		while (false == EOS) {
			// 判断是否需要停止
			synchronized (mStop) {
				// A stop() already made stays; the callback can only add one.
				if (null != mCallback) {
					mStop = mStop || mCallback.isNeedStop();
				}

				if (mStop) {
					break;
				}
			}

			// 判断是否需要暂停
			Boolean pausing = false;
			synchronized (mPausing) {
				pausing = mPausing;
			}
			// Blocks until resume or stop calls notify on mPausingEvent. The flags are read again
			// under that lock, so a resume or stop that came before the wait is not lost.
			if (pausing) {
				synchronized (mPausingEvent) {
					while (mPausing && !mStop) {
						mPausingEvent.wait();
					}
				}
			}

			int trackIndex = mExtractor.getSampleTrackIndex();
			mCurrentSampleTimInUs = mExtractor.getSampleTime();

			// 计算转码进度
			if ((int)(mProgress * 1000) < (int)(mCurrentSampleTimInUs * 1000 / mInputFileDurationInUs)) {
				mProgress = (float) mCurrentSampleTimInUs / (float) mInputFileDurationInUs;
				CDVLog.d(TAG, (mProgress * 100) + "%");
			}

			// 循环处理每一帧
			boolean readNext = true;
			if (trackIndex == mVideoInputIndex) {
				// Waits up to 10 ms for a decoder input buffer; without one the extractor is not
				// advanced and the same sample is read again on the next pass.
				int inIndex = mDecoder.dequeueInputBuffer(10000);
				if (inIndex >= 0) {
					// fill inputBuffers[inIndex] with valid data
					ByteBuffer buffer = inputBuffers[inIndex];
					int size = mExtractor.readSampleData(buffer, 0);
					decode(inIndex, 0, size, mCurrentSampleTimInUs, 0);
				} else {
					// 解码缓冲区满了， 这一帧不读了
					readNext = false;
				}
			} else if (trackIndex == mAudioInputIndex) {
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

				bufferInfo.presentationTimeUs = mCurrentSampleTimInUs;
				bufferInfo.flags = mExtractor.getSampleFlags();
				// While the video entry has no format the muxer has not started, so each audio
				// sample is copied into its own buffer with its own BufferInfo and held until
				// addAllTracksAndStartMuxer writes it.
				if (mVideoInputIndex >= 0 && mTracks.get(mVideoIndexInTracks).format == null) {
					// 这里的audio output format不应保证已经准备好，应将数据保存下来以后再用
					// 因为有可能是视频在后，音频在前的情况
					TrackInfo trackInfo = mTracks.get(mAudioIndexInTracks);
					ByteBuffer buffer = ByteBuffer.allocate(MAX_SAMPLE_SIZE);
					bufferInfo.size = mExtractor.readSampleData(buffer, 0);
					trackInfo.leftSamples.add(new Sample(buffer, bufferInfo));
				} else {
					// 一般audio output format已经准备好，所以这里最终都执行这个分支
					bufferInfo.size = mExtractor.readSampleData(dstBuf, 0);
					mMuxer.writeSampleData(mTracks.get(mAudioIndexInTracks).outputTrackIndex, dstBuf, bufferInfo);
				}

				if (bufferInfo.size < 0) {
					bufferInfo.size = 0;
				}
			}

			if (readNext) {
				// advance returns false once no samples remain, which ends the loop.
				EOS = (!mExtractor.advance());
			}
		}

		if (mVideoInputIndex >= 0) {
			// Reached at end of data or on stop; an empty end-of-stream input makes decode drain
			// the decoder and encoder so their pending frames reach the muxer.
			int inIndex = mDecoder.dequeueInputBuffer(10000);
			decode(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}

		if (null != mDecoder) {
			mDecoder.stop();
			mDecoder.release();
			mDecoder = null;
		}

		if (null != mEncoder) {
			mEncoder.stop();
			mEncoder.release();
			mEncoder = null;
		}

		// Stopping the muxer finishes the MP4 file.
		mMuxer.stop();
		mMuxer.release();
		mMuxer = null;

		mExtractor.release();
		mExtractor = null;
	}

	private void prepare() throws Exception {
		mExtractor = new MediaExtractor();
		mExtractor.setDataSource(mInputFile);
		int trackCount = mExtractor.getTrackCount();	// 文件中一共有几条轨

		// 第一步，创建muxer对象
		mMuxer = new MediaMuxer(mOutputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		// 设置视频的旋转角度信息
		String rotateString = mMediaInfo.getVideoStreamInfo("TAG:rotate");
		if (null != rotateString) {
			int rotateInt = 0;
			try {
				// A rotation that is not an integer leaves 0, which is still set as the hint.
				rotateInt = Integer.parseInt(rotateString);
			} catch (NumberFormatException e) {
				CDVLog.e(TAG, "this file has a wrong STREAM_TAG_ROTATE info, is " + rotateString);
			}

			mMuxer.setOrientationHint(rotateInt);
		}

		mVideoInputIndex = -1;
		mAudioInputIndex = -1;
		mVideoIndexInTracks = -1;
		mAudioIndexInTracks = -1;

		// 第二步，找到可用的Video输入， audio输入，并配置对应的编解码器
		for (int i = 0; i < trackCount; i++) {
			// Every track is selected, so samples of tracks that are neither chosen video nor
			// chosen audio match no branch and are passed over by advance.
			mExtractor.selectTrack(i);
			MediaFormat format = mExtractor.getTrackFormat(i);

			String mime = format.getString(MediaFormat.KEY_MIME);
			if (mime.indexOf("video/") == 0 && mVideoInputIndex < 0) {
				// 只选取第一条video流
				mVideoInputIndex = i;

				// COLOR_FormatSurface makes the encoder take frames from its input surface; the
				// I-frame interval is given in seconds.
				MediaFormat formatNew = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);// 输出的宽高
				formatNew.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);// 色格式
				formatNew.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);// 比特率
				formatNew.setFloat(MediaFormat.KEY_FRAME_RATE, mFrameRate);// 帧频,一秒钟多少帧
				formatNew.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 500);// I 帧间隔几秒
				mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
				mEncoder.configure(formatNew, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				// The input surface is created after configure and before start, the window
				// MediaCodec allows for it.
				mInputSurface = new InputSurface(mEncoder.createInputSurface());
				mInputSurface.makeCurrent();
				mEncoder.start();

				mDecoder = MediaCodec.createDecoderByType(mime);
				mOutputSurface = new OutputSurface();
				// The decoder renders into the output surface rather than into byte buffers, so
				// frames reach the encoder by being drawn.
				mDecoder.configure(format, mOutputSurface.getSurface(), null, 0);
				mDecoder.start();

				mVideoIndexInTracks = mTracks.size();

				// The real format is only known when the encoder reports it in drainEncoder, so
				// the muxer waits until then.
				mTracks.add(new TrackInfo(null));	// 这个format要在后面添加
			} else if (mime.indexOf("audio/") == 0 && mAudioInputIndex < 0) {
				mAudioInputIndex = i;

				mAudioIndexInTracks = mTracks.size();
				mTracks.add(new TrackInfo(format));

			}
		}

		// 如果没有video可用，则所有的format现在就全部add到muxer中，否则，等到video启动完成后，统一添加
		if (mVideoInputIndex < 0) {
			// With no video every format is already known, so the muxer starts at once.
			addAllTracksAndStartMuxer(null);
		}
	}

	/**
	 * Queues one input buffer, then takes decoder output until none arrives within 10 ms, or at
	 * end of stream until the decoder's end-of-stream buffer. Each frame that has data is drawn
	 * onto the encoder's input surface and the encoder is drained after it.
	 */
	private void decode(int index, int offset, int size, long presentationTimeUs, int flags) throws IOException {
		mDecoder.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

		while (true) {
			int decoderStatus = mDecoder.dequeueOutputBuffer(bufferInfo, 10000);
			if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// At end of stream the decoder is waited on until its output carries the
				// end-of-stream flag.
				if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
					return;
				}
			} else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// 解码Buffer变化了
			} else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// The new format is read but not used; frames go through the surface.
				mDecoder.getOutputFormat();
			} else if (decoderStatus >= 0) {
				// Empty buffers, such as one carrying only the end-of-stream flag, are released
				// without rendering.
				boolean doRender = (bufferInfo.size != 0);
				mDecoder.releaseOutputBuffer(decoderStatus, doRender);
				if (doRender) {
					mOutputSurface.awaitNewImage();
					mOutputSurface.drawImage();

					// Surface timestamps are in nanoseconds: 33 366 us becomes 33 366 000 ns.
					mInputSurface.setPresentationTime(bufferInfo.presentationTimeUs * 1000);
					mInputSurface.swapBuffers();

					drainEncoder(false);
				}
				// Then the encoder is told through its surface and drained to its own end.
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					mEncoder.signalEndOfInputStream();
					drainEncoder(true);
					return;
				}
			}
		}
	}

	/**
	 * Takes encoder output into the muxer until none arrives within 10 ms, or with endOfStream
	 * until the encoder's end-of-stream buffer.
	 */
	private void drainEncoder(boolean endOfStream) throws IOException {
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
		while (true) {
			int encoderStatus = mEncoder.dequeueOutputBuffer(bufferInfo, 10000);
			if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (!endOfStream) {
					break;
				}
			} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// The buffer array is fetched again when the codec says it changed, so indexes
				// keep pointing at live buffers.
				encoderOutputBuffers = mEncoder.getOutputBuffers();
			} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// The encoder gives this once, before its first data buffer, and the muxer needs
				// it to add the video track.
				MediaFormat newFormat = mEncoder.getOutputFormat();

				// 在这里，现在拿到了第一个video track的format信息，所以muxer可以启动了
				// 所有其他的track必须紧随其后启动。
				addAllTracksAndStartMuxer(newFormat);
			} else if (encoderStatus < 0) {
				CDVLog.d(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
			} else { // encoderStatus >= 0
				ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
				if (encodedData == null) {
					CDVLog.d(TAG, "encoderOutputBuffer " + encoderStatus + " was null");
				}

				if (bufferInfo.size != 0) {
					// Position and limit mark only the valid bytes for the muxer.
					encodedData.position(bufferInfo.offset);
					encodedData.limit(bufferInfo.offset + bufferInfo.size);

					mMuxer.writeSampleData(mTracks.get(mVideoIndexInTracks).outputTrackIndex, encodedData, bufferInfo);
				}

				// Buffers are returned to the encoder even when nothing was written.
				mEncoder.releaseOutputBuffer(encoderStatus, false);
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					break;
				}
			}
		}
	}

	/**
	 * MediaMuxer needs every addTrack before start and samples only after it, so all tracks are
	 * added, the muxer started, then held samples are written track by track and cleared; called
	 * from prepare without video, else from drainEncoder.
	 */
	private void addAllTracksAndStartMuxer(MediaFormat newVideoFormat) {
		if (mVideoInputIndex >= 0) {
			mTracks.get(mVideoIndexInTracks).format = newVideoFormat;
		}

		for (TrackInfo thisTrack : mTracks) {
			thisTrack.outputTrackIndex = mMuxer.addTrack(thisTrack.format);
		}

		mMuxer.start();

		for (TrackInfo thisTrack : mTracks) {
			for (Sample sample : thisTrack.leftSamples) {
				mMuxer.writeSampleData(thisTrack.outputTrackIndex, sample.buffer, sample.info);
			}
			thisTrack.leftSamples.clear();
		}
	}

	/**
	 * Parses a "num/den" rate: "30000/1001" gives about 29.97; a missing value, a string without
	 * exactly one slash, unparsable parts or a part of 0 or less fall back to 30.
	 */
	private void getFrameRate() {
		String frameRate = mMediaInfo.getVideoStreamInfo("r_frame_rate");
		if (null == frameRate) {
			CDVLog.e(TAG, mInputFile + " has no frame rate ");
			haveNoFrameRate();
		} else {
			String[] numArray = frameRate.split("/");
			if (numArray.length != 2) {
				haveNoFrameRate();
			} else {
				float numerator;	// 分子
				float denominator;	// 分母
				try {
					numerator = Float.parseFloat(numArray[0]);
					denominator = Float.parseFloat(numArray[1]);
				} catch (Exception e) {
					haveNoFrameRate();
					return;
				}

				if (numerator <= 0 || denominator <= 0) {
					haveNoFrameRate();
				} else {
					mFrameRate = numerator / denominator;
				}
			}
		}
	}

	private void haveNoFrameRate() {
		CDVLog.e(TAG, mInputFile + " has no frame rate ");
		mFrameRate = 30;
	}

	@Override
	public void stop() {
		synchronized (this) {
			mStop = true;

			synchronized (mPausingEvent) {
				mPausingEvent.notify();
			}

			mLastCommand = true;
		}
	}

	@Override
	public void pause() {
		// The loop sees the flag at its next sample and waits on mPausingEvent until resume or
		// stop.
		synchronized (this) {
			if (!mLastCommand) {
				synchronized (mPausing) {
					mPausing = true;
				}
			}
		}
	}

	@Override
	public void resume() {
		synchronized (this) {
			// The notify wakes a loop waiting on mPausingEvent; the flag is cleared first so the
			// woken loop leaves its wait.
			if (!mLastCommand) {
				synchronized (mPausing) {
					mPausing = false;
				}

				synchronized (mPausingEvent) {
					mPausingEvent.notify();
				}
			}
		}
	}

	@Override
	public boolean isBusy() {
		synchronized (mBusy) {
			return mBusy;
		}
	}

	/**
	 * Per output track: its muxer format, the index addTrack returned, and samples held until the
	 * muxer starts.
	 */
	class TrackInfo {
		public MediaFormat format;
		public int outputTrackIndex;
		public ArrayList<Sample> leftSamples = new ArrayList<Sample>();

		public TrackInfo() {

		}

		public TrackInfo(MediaFormat format) {
			this.format = format;
		}
	}

	/**
	 * A held sample: its data buffer and its own BufferInfo with size, time and flags.
	 */
	class Sample {
		public ByteBuffer buffer;
		public MediaCodec.BufferInfo info;

		Sample(ByteBuffer _buffer, MediaCodec.BufferInfo _info) {
			buffer = _buffer;
			info = _info;
		}
	}
}
