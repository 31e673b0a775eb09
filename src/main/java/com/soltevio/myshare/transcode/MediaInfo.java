/*
 * Parses probe output, made of blocks of key=value lines between a header such as [STREAM] and a
 * footer such as [/STREAM], into string maps. getMediaInfo walks the lines and finds each header.
 * getMapFromsSession reads that block up to its footer, and the map goes to addStreamInfo for
 * [STREAM] or addFormatInfo for [FORMAT]; any other section is read and then dropped. The result
 * keeps the indexed streams in order, the first video and first audio stream, and the first format
 * block. It is returned only if it has a format block and at least one stream, and lookups go
 * through getValue, so a missing block or key gives null.
 */
package com.soltevio.myshare.transcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaInfo
{
	/**
	 * Keys of the [FORMAT] map; TAG: entries keep their prefix as part of the key.
	 */
	public static final String FORMAT_BIT_RATE = "bit_rate";
    public static final String FORMAT_DURATION = "duration";
    public static final String FORMAT_FILENAME = "filename";
    public static final String FORMAT_FORMAT_LONG_NAME = "format_long_name";
    public static final String FORMAT_FORMAT_NAME = "format_name";
    public static final String FORMAT_NB_PROGRAMS = "nb_programs";
    public static final String FORMAT_NB_STREAMS = "nb_streams";
    public static final String FORMAT_PROBE_SCORE = "probe_score";
    public static final String FORMAT_SIZE = "size";
    public static final String FORMAT_START_TIME = "start_time";
    public static final String FORMAT_TAG_COMPATIBLE_BRANDS = "TAG:compatible_brands";
    public static final String FORMAT_TAG_CREATION_TIME = "TAG:creation_time";
    public static final String FORMAT_TAG_MAJOR_BRAND = "TAG:major_brand";
    public static final String FORMAT_TAG_MINOR_VERSION = "TAG:minor_version";
    
    /**
     * Keys of each [STREAM] map; several share spellings with FORMAT_ keys, so the map a key is
     * used on decides which block is read.
     */
    public static final String STREAM_AVG_FRAME_RATE = "avg_frame_rate";
    public static final String STREAM_BITS_PER_RAW_SAMPLE = "bits_per_raw_sample";
    public static final String STREAM_BITS_PER_SAMPLE = "bits_per_sample";
    public static final String STREAM_BIT_RATE = "bit_rate";
    public static final String STREAM_CHANNELS = "channels";
    public static final String STREAM_CHANNEL_LAYOUT = "channel_layout";
    public static final String STREAM_CODEC_LONG_NAME = "codec_long_name";
    public static final String STREAM_CODEC_NAME = "codec_name";
    public static final String STREAM_CODEC_TAG = "codec_tag";
    public static final String STREAM_CODEC_TAG_STRING = "codec_tag_string";
    public static final String STREAM_CODEC_TIME_BASE = "codec_time_base";
    public static final String STREAM_CODEC_TYPE = "codec_type";
    public static final String STREAM_COLOR_RANGE = "color_range";
    public static final String STREAM_COLOR_SPACE = "color_space";
    public static final String STREAM_DISPLAY_ASPECT_RATIO = "display_aspect_ratio";
    public static final String STREAM_DISPOSITION_ATTACHED_PIC = "DISPOSITION:attached_pic";
    public static final String STREAM_DISPOSITION_CLEAN_EFFECTS = "DISPOSITION:clean_effects";
    public static final String STREAM_DISPOSITION_COMMENT = "DISPOSITION:comment";
    public static final String STREAM_DISPOSITION_DEFAULT = "DISPOSITION:default";
    public static final String STREAM_DISPOSITION_DUB = "DISPOSITION:dub";
    public static final String STREAM_DISPOSITION_FORCED = "DISPOSITION:forced";
    public static final String STREAM_DISPOSITION_HEARING_IMPAIRED = "DISPOSITION:hearing_impaired";
    public static final String STREAM_DISPOSITION_KARAOKE = "DISPOSITION:karaoke";
    public static final String STREAM_DISPOSITION_LYRICS = "DISPOSITION:lyrics";
    public static final String STREAM_DISPOSITION_ORIGINAL = "DISPOSITION:original";
    public static final String STREAM_DISPOSITION_VISUAL_IMPAIRED = "DISPOSITION:visual_impaired";
    public static final String STREAM_DURATION = "duration";
    public static final String STREAM_DURATION_TS = "duration_ts";
    public static final String STREAM_HAS_B_FRAMES = "has_b_frames";
    public static final String STREAM_HEIGHT = "height";
    public static final String STREAM_ID = "id";
    public static final String STREAM_INDEX = "index";
    public static final String STREAM_LEVEL = "level";
    public static final String STREAM_MAX_BIT_RATE = "max_bit_rate";
    public static final String STREAM_NB_FRAMES = "nb_frames";
    public static final String STREAM_NB_READ_FRAMES = "nb_read_frames";
    public static final String STREAM_NB_READ_PACKETS = "nb_read_packets";
    public static final String STREAM_PIX_FMT = "pix_fmt";
    public static final String STREAM_PROFILE = "profile";
    public static final String STREAM_R_FRAME_RATE = "r_frame_rate";
    public static final String STREAM_SAMPLE_ASPECT_RATIO = "sample_aspect_ratio";
    public static final String STREAM_SAMPLE_FMT = "sample_fmt";
    public static final String STREAM_SAMPLE_RATE = "sample_rate";
    public static final String STREAM_START_PTS = "start_pts";
    public static final String STREAM_START_TIME = "start_time";
    public static final String STREAM_TAG_CREATION_TIME = "TAG:creation_time";
    public static final String STREAM_TAG_HANDLER_NAME = "TAG:handler_name";
    public static final String STREAM_TAG_LANGUAGE = "TAG:language";
    public static final String STREAM_TAG_ROTATE = "TAG:rotate";
    public static final String STREAM_TIMECODE = "timecode";
    public static final String STREAM_TIME_BASE = "time_base";
    public static final String STREAM_WIDTH = "width";
	
	
	/**
	 * First [FORMAT] block found; null until one is parsed.
	 */
	private Map<String, String> mFormat;
	/**
	 * Accepted stream blocks in output order; positions in this list are what SelectStream
	 * indexes.
	 */
	private List<Map<String, String>> mStreams = new ArrayList<Map<String, String>>();
	/**
	 * Same map object as an entry of mStreams: the first stream whose codec_type is video,
	 * ignoring case.
	 */
	private Map<String, String> mVideoStream;
	private Map<String, String> mAudioStream;
	/**
	 * Position in mStreams read by the selected-stream getters; starts at 0 and is not
	 * range-checked when set.
	 */
	private int mSelectedStream = 0;
	private String mRaw;
	
	/**
	 * Builds a MediaInfo from the whole probe text, or returns null when no format block or no
	 * stream was accepted. Example: a text with one [STREAM] block holding index=0 and
	 * codec_type=audio, then a [FORMAT] block, gives one stream, an audio stream, no video stream
	 * and a format map.
	 */
	static MediaInfo getMediaInfo(String raw)
	{
		String[] lines = raw.split("\n");
		MediaInfo result = new MediaInfo();
		for(int linesIndex = 0; linesIndex < lines.length; linesIndex++)
		{
			// Lines outside any section, and footers, fail this test and are passed over one at a
			// time.
			if(isSectonHeader(lines[linesIndex]))
			{
				String sectionHeader = lines[linesIndex];
				// A null map means the section was malformed or had no footer; it is skipped, and
				// scanning carries on from the next line.
				Map<String, String> info = getMapFromsSession(lines, linesIndex);
				if(info != null)
				{
					// skip the key=value lines already consumed by this section
					linesIndex+=info.size();
					// Headers are compared exactly, so a section such as [stream] is read but
					// stored nowhere.
					if(sectionHeader.equals("[STREAM]"))
					{
						result.addStreamInfo(info);
					}
					else if(sectionHeader.equals("[FORMAT]"))
					{
						result.addFormatInfo(info);
					}
				}
			}
		}
		// Set before the check because isHealth requires mRaw.
		result.mRaw = raw;
		
		if(!result.isHealth())
		{
			result = null;
		}
		return result;
	}
	
	/**
	 * Reads the key=value lines after the header at indexStart, up to its footer, into a map with
	 * keys and values trimmed. Returns null if indexStart is not a header, if any line does not
	 * split on = into exactly two parts, or if the lines run out before the footer. A value
	 * containing a second =, an empty value, or a blank line breaks the two-part rule, because
	 * split drops trailing empty strings.
	 */
	private static Map<String, String> getMapFromsSession(String[] lines, int indexStart)
	{
		String sectionHeader = lines[indexStart];
		String sectionName = getSectionFooter(sectionHeader);
		
		if(sectionName != null)
		{
			Map<String, String> result = new HashMap<String, String>();
			int lineIndex = indexStart + 1;
			while(lineIndex < lines.length && !lines[lineIndex].equals(sectionName))
			{
				String[] valueStrings = lines[lineIndex].split("=");
				if(valueStrings.length != 2)
				{
					return null;
				}
				// N/A values are left out of the map, so looking them up returns null, as for an
				// absent key.
				if(!valueStrings[1].equals("N/A"))
				{
					result.put(valueStrings[0].trim(), valueStrings[1].trim());
				}
				lineIndex++;
			}
			// Running off the end means no line matched the footer exactly.
			if(lineIndex == lines.length)
			{
				result = null;
			}
			return result;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Derives the footer by inserting a slash after the bracket: [FORMAT] becomes [/FORMAT]. A
	 * non-header gives null.
	 */
	private static String getSectionFooter(String sectionHeader)
	{
		
		String result = null;
		if(isSectonHeader(sectionHeader))
		{
			result = "[/" + sectionHeader.substring(1);
		}
		return result;
	}
	
	/**
	 * True for a line of at least three characters that starts with [, ends with ] and does not
	 * start with [/. Example: [STREAM] passes, while [/STREAM] and [] fail.
	 */
	private static Boolean isSectonHeader(String maybeHeader)
	{
		if(maybeHeader.length() < 3)
		{
			return false;
		}
		else if(!maybeHeader.substring(0, 1).equals("["))
		{
			return false;
		}
		else if(maybeHeader.substring(0, 2).equals("[/"))
		{
			return false;
		}
		else if(!maybeHeader.substring(maybeHeader.length() - 1 , maybeHeader.length()).equals("]"))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Instances are created only by getMediaInfo.
	 */
	private MediaInfo()
	{
	}
	
	/**
	 * Ignores a stream block that has no index key. Accepted blocks are appended to mStreams, and
	 * the first video and first audio blocks are also remembered; later blocks of the same type
	 * appear only in the list. A block without codec_type is listed but never chosen as video or
	 * audio.
	 */
	private void addStreamInfo(Map<String, String>info)
	{
		
		if(info.get(STREAM_INDEX) != null)
		{
			mStreams.add(info);
			
			String streamType = info.get(STREAM_CODEC_TYPE);
			if(streamType != null)
			{
				if(streamType.equalsIgnoreCase("video") && mVideoStream == null)
				{
					mVideoStream = info;
				}
				else if(streamType.equalsIgnoreCase("audio") && mAudioStream == null)
				{
					mAudioStream = info;
				}
			}
		}
	}
	
	/**
	 * Keeps only the first [FORMAT] block; later ones are ignored.
	 */
	private void addFormatInfo(Map<String, String> info)
	{
		if(mFormat == null)
		{
			mFormat = info;
		}
	}
	
	public String getRaw()
	{
		return mRaw;
	}
	
	/**
	 * Returns the stored map itself, so changes made by the caller show in later lookups.
	 */
	public Map<String, String> getVideoStreamInfo()
	{
		return mVideoStream;
	}
	
	public String getVideoStreamInfo(String key)
	{
		return getValue(mVideoStream, key);
	}
	
	public Map<String, String> getAudioStreamInfo()
	{
		return mAudioStream;
	}
	
	public String getAudioStreamInfo(String key)
	{
		return getValue(mAudioStream, key);
	}
	
	public int GetStreamCount()
	{
		return mStreams.size();
	}
	
	/**
	 * Any int is accepted; the selected-stream getters then throw IndexOutOfBoundsException from
	 * List.get if it is outside 0 to GetStreamCount() - 1.
	 */
	public void SelectStream(int number)
	{
		mSelectedStream = number;
	}
	
	public Map<String, String> getSelectStreamInfo()
	{
		return mStreams.get(mSelectedStream);
	}
	
	public String getSelectStreamInfo(String key)
	{
		return getValue(mStreams.get(mSelectedStream), key);
	}
	
	public Map<String, String> getFormatInfo()
	{
		return mFormat;
	}
	
	public String getFormatInfo(String key)
	{
		return getValue(mFormat, key);
	}
	
	/**
	 * A file with streams but no [FORMAT] block, or a format block with no indexed stream, fails
	 * this check.
	 */
	private boolean isHealth()
	{
		boolean result;
		result = mRaw != null;
		result = result && mStreams.size() != 0;
		result = result && mFormat != null;
		return result;
	}
	
	/**
	 * A null-safe lookup shared by the per-block getters: a missing block, as with a file that has
	 * no audio stream, gives null just as a missing key does.
	 */
	private String getValue(Map<String, String> map, String key)
	{
		if(map != null)
		{
			return map.get(key);
		}
		else
		{
			return null;
		}
	}
}
