/*
 * Loads the miberen native library and offers static helpers over the Android media APIs: a
 * per-file codec support probe, factories for the composer, audio recorder, recorder and retriever
 * implementations, a detached SurfaceTexture, frame grabbing and a track-format reader. On its
 * first call, checkPlatformSupport fills four static MIME-type sets from MediaCodecList, then
 * checks a file's tracks against the decoder sets. getMediaFormat walks the tracks with
 * MediaExtractor and hands each track to fillVideoFormat or fillAudioFormat, which write into the
 * NXMediaFormat it returns.
 */
package com.miberen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.miberen.engine.AudioRecImpl;
import com.miberen.engine.ComposerImpl;
import com.miberen.engine.RecorderImpl;
import com.miberen.engine.RetrieverImpl;
import com.miberen.export.IAudioRec;
import com.miberen.export.IComposer;
import com.miberen.export.IRecorder;
import com.miberen.export.IRetriever;
import com.miberen.format.NXMediaFormat;
import com.miberen.format.NXMediaFormat.NXAudioFormat;
import com.miberen.format.NXMediaFormat.NXVideoFormat;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class MIBEREN {

	/**
	 * Values placed in each slot of the array returned by checkPlatformSupport. NODATA remains
	 * when the file is missing or unreadable, or has no track of that kind.
	 */
	public static final int CHECK_SUPPORT_TYPE_UNSUPPORT 	= 0;
	public static final int CHECK_SUPPORT_TYPE_SUPPORT 	= 1;
	public static final int CHECK_SUPPORT_TYPE_NODATA 	= -1;
	
	static {
		// Runs when the class is initialised, so every use of this class first requires the native
		// library to load.
		System.loadLibrary("miberen");
	}

	/**
	 * MIME types seen across all platform codecs, split by audio or video and by encoder or
	 * decoder. They stay null until the first checkPlatformSupport call fills all four together,
	 * and are reused after that.
	 */
	private static Set PLATFORM_AUDIO_DECODERS = null;
	private static Set PLATFORM_VIDEO_DECODERS = null;
	private static Set PLATFORM_AUDIO_ENCODERS = null;
	private static Set PLATFORM_VIDEO_ENCODERS = null;
	
	/**
	 * Returns {video, audio} status codes for the file. For example, a video track whose MIME type
	 * is in the decoder set plus an audio track whose type is not gives {SUPPORT, UNSUPPORT}. A
	 * missing path gives {NODATA, NODATA}.
	 */
	public static int[] checkPlatformSupport(String videoPath) {
		if (PLATFORM_AUDIO_DECODERS == null) {
			PLATFORM_AUDIO_DECODERS = new HashSet();
			PLATFORM_VIDEO_DECODERS = new HashSet();
			PLATFORM_AUDIO_ENCODERS = new HashSet();
			PLATFORM_VIDEO_ENCODERS = new HashSet();
			for (int i = 0, ni = MediaCodecList.getCodecCount(); i < ni; i++) {
				final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				String[] types = codecInfo.getSupportedTypes();
				for (String type: types) {
					// A codec reporting several types adds each one. Types starting with neither
					// video/ nor audio/ are ignored.
					if (codecInfo.isEncoder()){
						if (type.startsWith("video/")) {
							PLATFORM_VIDEO_ENCODERS.add(type);
						}
						else
						if (type.startsWith("audio/")) {
							PLATFORM_AUDIO_ENCODERS.add(type);
						}
					}
					else{
						if (type.startsWith("video/")) {
							PLATFORM_VIDEO_DECODERS.add(type);
						}
						else
						if (type.startsWith("audio/")) {
							PLATFORM_AUDIO_DECODERS.add(type);
						}
					}
				}
			}
		}

		int[] res = {CHECK_SUPPORT_TYPE_NODATA, CHECK_SUPPORT_TYPE_NODATA};
		if (videoPath != null && new File(videoPath).exists()) {
			try {
				boolean hasVideo = false;
				boolean supportVideo = false;
				boolean hasAudio = false;
				boolean supportAudio = false;

				MediaExtractor ext = new MediaExtractor();
				ext.setDataSource(videoPath);
				for (int i = 0, nt = ext.getTrackCount(); i < nt; i++) {
					MediaFormat fmt = ext.getTrackFormat(i);
					String mime = fmt.getString(MediaFormat.KEY_MIME);
					// A later track of the same kind overwrites the flag, so the last video or
					// audio track scanned decides its slot.
					if (mime.startsWith("video/")) {
						hasVideo = true;
						if (PLATFORM_VIDEO_DECODERS.contains(mime))
							supportVideo = true;
						else
							supportVideo = false;
					}
					else
					if (mime.startsWith("audio/")) {
						hasAudio = true;
						if (PLATFORM_AUDIO_DECODERS.contains(mime))
							supportAudio = true;
						else
							supportAudio = false;
					}

					if (hasVideo && supportVideo)  res[0] = CHECK_SUPPORT_TYPE_SUPPORT;
					else
					if (hasVideo && !supportVideo) res[0] = CHECK_SUPPORT_TYPE_UNSUPPORT;

					if (hasAudio && supportAudio)  res[1] = CHECK_SUPPORT_TYPE_SUPPORT;
					else
					if (hasAudio && !supportAudio) res[1] = CHECK_SUPPORT_TYPE_UNSUPPORT;

					// The scan stops early only once both slots are SUPPORT. Otherwise a later
					// track can still change a slot.
					if (res[0] > 0 && res[1] > 0)
						break;
				}
				ext.release();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return res;
	}

	public static IComposer createComposer(Context context) {
		return new ComposerImpl(context);
	}

	public static IAudioRec createAudioRec(Context context) {
		return new AudioRecImpl(context);
	}

	public static IRecorder createRecorder(Context context) {
		return new RecorderImpl(context);
	}

	public static IRetriever createRetriever(Context context) {
		return new RetrieverImpl();
	}

	/**
	 * First tries the SurfaceTexture(boolean) constructor through reflection, which creates the
	 * texture detached from any GL context. If that lookup or call throws, it binds texture name 0
	 * instead and detaches at once.
	 */
	public static SurfaceTexture createSurface() {
		SurfaceTexture surface = null;
		try {
			surface = (SurfaceTexture) Class.forName("android.graphics.SurfaceTexture").getConstructor(boolean.class).newInstance(false);
		}
		catch (Exception ex) {
			surface = new SurfaceTexture(0);
			surface.detachFromGLContext();
		}
		return surface;
	}

	public static Bitmap getImageFromVideoAtTime(String videoFile, float seconds) {
		Bitmap bitmap = null;

		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(videoFile);

			// Seconds are converted to microseconds, e.g. 2.5 becomes 2500000. OPTION_CLOSEST
			// takes the frame nearest that time, not just a sync frame. Any failure yields null.
			bitmap = retriever.getFrameAtTime((long)(seconds * 1000000), MediaMetadataRetriever.OPTION_CLOSEST);

			retriever.release();
		} 
		catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Returns null when opening or reading the file throws. After the track scan, a duration under
	 * 0.00001 s on one side is replaced by the other side's, e.g. a video-only 12.5 s file also
	 * reports an audio duration of 12.5.
	 */
	public static NXMediaFormat getMediaFormat(String videoFile) {
		NXMediaFormat mediaFormat = new NXMediaFormat();

		MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(videoFile);

			boolean hasVideo = false;
			boolean hasAudio = false;
			// The loop stops once one track of each kind has been seen. Until then, a later track
			// of the same kind overwrites the earlier values.
			for (int i = 0, nt = extractor.getTrackCount(); i < nt; i++) {
				MediaFormat fmt = extractor.getTrackFormat(i);

				if (fmt.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    fillVideoFormat(fmt, mediaFormat.video_format);
                    mediaFormat.has_video = true;
                    hasVideo = true;
                } 
                else if (fmt.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                   	fillAudioFormat(fmt, mediaFormat.audio_format);
                   	mediaFormat.has_audio = true;
                   	hasAudio = true;
                }

                if(hasVideo && hasAudio)
                	break;
			}

			// 兼容处理
			if (mediaFormat.audio_format.duration < 0.00001)
				mediaFormat.audio_format.duration = mediaFormat.video_format.duration;
			else
			if (mediaFormat.video_format.duration < 0.00001)
				mediaFormat.video_format.duration = mediaFormat.audio_format.duration;

        } 
        catch (Exception ex) {
        	mediaFormat = null;
        	ex.printStackTrace();
        }
        finally {
        	if (extractor != null) 
        		extractor.release();
        }

        return mediaFormat;
	}

	private static void fillVideoFormat(MediaFormat format, NXVideoFormat video_format) {
		try {
            // Frame rate defaults to 30 when the key is absent. Width, height and duration keep
            // their prior values when their keys are missing.
            if(format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                try {
                    video_format.frame_rate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                } catch (ClassCastException e) {
                    video_format.frame_rate = Math.round(format.getFloat(MediaFormat.KEY_FRAME_RATE));
                }
            }
            else
                video_format.frame_rate = 30;

            if(format.containsKey(MediaFormat.KEY_WIDTH))
                video_format.width = format.getInteger(MediaFormat.KEY_WIDTH);
            if(format.containsKey(MediaFormat.KEY_HEIGHT))
                video_format.height = format.getInteger(MediaFormat.KEY_HEIGHT);
            // KEY_DURATION is in microseconds, e.g. 4500000 becomes 4.5 seconds.
            if(format.containsKey(MediaFormat.KEY_DURATION))
                video_format.duration = 1.0f * format.getLong(MediaFormat.KEY_DURATION) / 1000000;

		} catch (Exception ex) {
			// fillInStackTrace prints and rethrows nothing, so a failing read keeps the fields set
			// before it.
			ex.fillInStackTrace();
		}
	}

	private static void fillAudioFormat(MediaFormat format, NXAudioFormat audio_format) {
	    try {
			if(format.containsKey(MediaFormat.KEY_SAMPLE_RATE))
				 audio_format.sample_rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			if(format.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
				audio_format.channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			if(format.containsKey(MediaFormat.KEY_DURATION))
				 audio_format.duration = 1.0f * format.getLong(MediaFormat.KEY_DURATION) / 1000000;
			
			try {
				 audio_format.sample_bits = format.getInteger("bit-width");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				// Reached only when bit-width supplied no depth. pcm-encoding 3 gives 8 bits, 2
				// gives 16, and any other value gives 32, matching the platform 8-bit and 16-bit
				// PCM encoding constants.
				if (audio_format.sample_bits == 0) {
					int encoding = format.getInteger("pcm-encoding");
					if (encoding == 3)
						audio_format.sample_bits = 8;
					else
					if (encoding == 2)
						audio_format.sample_bits = 16;
					else
						audio_format.sample_bits = 32;
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

			// If neither key produced a depth, 16 bits is assumed.
			if (audio_format.sample_bits == 0)
				audio_format.sample_bits = 16;
	    }
	    catch (Exception e) {
	        e.fillInStackTrace();
	    }
	}
}
