/*
 * Encodes video drawn onto an input surface as H.264 and PCM passed in by the caller as AAC, and
 * muxes both into an MP4 file. prepare creates the muxer, configures both encoders and obtains the
 * surface, and start starts the encoders. Each writeAudio call first takes encoded video, then
 * feeds the given PCM to the audio encoder, then drains encoded audio. signalEndOfStream and
 * repeated drain calls flush the rest, and release tears everything down. Tracks are added when
 * each encoder reports INFO_OUTPUT_FORMAT_CHANGED, the muxer starts only once both tracks exist,
 * and encoded data dequeued before that is released without being written.
 */
package com.miberen.composer.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public final class MediaWriter {
	
	private String outputPath = null;
	private MediaInfo config = null;
	private MediaMuxer muxer = null;
	private Surface inputSurface = null;
	private boolean muxerStarted = false;

	private MediaFormat videoFormat = null;
	private MediaCodec videoEncoder = null;
	private int videoTrack = -1;
	private MediaFormat audioFormat = null;
	private MediaCodec audioEncoder = null;
	private int audioTrack = -1;

	/**
	 * Counts video frames actually written to the muxer. Video timestamps are derived from it, not
	 * taken from the encoder.
	 */
	private long videoFrameCount = 0;
	/**
	 * Cumulative PCM sample frames queued to the audio encoder; it drives the audio timestamps.
	 */
	private long audioSampleCount = 0;
	private MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
	private MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

	/**
	 * Valid after a successful prepare; the caller renders frames onto it to feed the video
	 * encoder.
	 */
	public final Surface getInputSurface() {
		return inputSurface;
	}

	public final boolean prepare(String savePath, MediaInfo mediaInfo) {

		Log.d("MIBEREN",
				String.format(
				        "writer format V(w=%d,h=%d,f=%d,i=%d,b=%d);A(c=%d,r=%d,s=%d,b=%d)",
						mediaInfo.video.width, mediaInfo.video.height,
						mediaInfo.video.frameRate,
						mediaInfo.video.keyFrameInterval,
						mediaInfo.video.bitrate, mediaInfo.audio.channels,
						mediaInfo.audio.sampleRate, mediaInfo.audio.bitDepth,
						mediaInfo.audio.bitrate));

		outputPath = savePath;
		config = mediaInfo;

		/* 创建一个视频编码封装类 */
		try {
			// The muxer is created first. If a later step fails, the objects already made stay
			// allocated until release.
			muxer = new MediaMuxer(outputPath,
					MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (Exception ex) {
			Log.e("MIBEREN", "create video writer failure !!!");
			Log.e("MIBEREN", ex.getLocalizedMessage());
			ex.printStackTrace();
			return false;
		}

		/* 创建一个视频编码类，采用系统自带的编码器，并配置编码属性 */
		try {
			videoEncoder = MediaCodec
					.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			videoFormat = MediaFormat.createVideoFormat(
					MediaFormat.MIMETYPE_VIDEO_AVC, mediaInfo.video.width,
					mediaInfo.video.height);
			videoFormat.setInteger(MediaFormat.KEY_BIT_RATE,
					mediaInfo.video.bitrate);
			videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE,
					mediaInfo.video.frameRate);
			// The surface colour format plus createInputSurface means video arrives through the
			// surface, not input buffers. createInputSurface has to come after configure and
			// before start.
			videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
					MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
					mediaInfo.video.keyFrameInterval);
			videoEncoder.configure(videoFormat, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
			inputSurface = videoEncoder.createInputSurface();
		} catch (Exception ex) {
			Log.e("MIBEREN", "create video encoder failure !!!");
			Log.e("MIBEREN", ex.getLocalizedMessage());
			ex.printStackTrace();
			return false;
		}

		/* 创建一个音频编码类，采用系统自带的编码器，并配置编码属性 */
		try {
			audioEncoder = MediaCodec
					.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
					mediaInfo.audio.sampleRate, mediaInfo.audio.channels);
			audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 
					mediaInfo.audio.bitrate);
			audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
					MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			audioEncoder.configure(audioFormat, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
		} catch (Exception ex) {
			Log.e("MIBEREN", "create audio encoder failure !!!");
			Log.e("MIBEREN", ex.getLocalizedMessage());
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * Uses the track state from earlier calls, so the muxer starts at the beginning of the first
	 * call after both tracks are known.
	 */
	public final boolean writeAudio(ByteBuffer audioDataSource) {

		/* 先启动封装类，开始写入视频和音频数据 */
		if (!muxerStarted && videoTrack >= 0 && audioTrack >= 0) {
			muxer.start();
			muxerStarted = true;
		}

		/* 等待取出一帧编码后的视频数据并写入封装类中 */
		while (true) {
			
			/* 从编码器中获取经过编码的视频数据 */
			int bufferIndex = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 0);
			if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { // 第一次需要设置视频Track *//
				videoTrack = muxer.addTrack(videoEncoder.getOutputFormat());
				break;
			} else if (bufferIndex >= 0) { // 只写入当前设备配置的视频数据 *//
				ByteBuffer encodedData = videoEncoder.getOutputBuffers()[bufferIndex];
				if (videoTrack >= 0 && muxerStarted) {
					// Replaces the encoder's timestamp with one from the frame counter; for
					// example, frame 30 at 30 fps gets 30*1000000/30 = 1000000 µs.
					videoBufferInfo.presentationTimeUs = (videoFrameCount++) * 1000000 / config.video.frameRate;
					muxer.writeSampleData(videoTrack, encodedData, videoBufferInfo);
				}
				videoEncoder.releaseOutputBuffer(bufferIndex, false);
			} else {
				Log.w("MIBEREN", String.format("video encoder is busy, error = %d!!!", bufferIndex));
			}
			
			if (bufferIndex >= 0)
				break;
		}

		// Bytes per sample frame, e.g. 2 channels at 16 bit give 4.
		int bytePerSample = config.audio.channels * config.audio.bitDepth / 8;
		int bufferStart = audioDataSource.position();
		// A byte count, not an absolute index. offset counts bytes consumed, and
		// bufferStart+bufferEnd rebuilds the original limit.
		int bufferEnd = audioDataSource.remaining();
		int offset = 0;
		
		/* 将传入的PCM数据分块送入音频编码器 */
		while(offset < bufferEnd) {
			
			int result = 0;
			int sampleCount = 0;
			
			/* 获取音频编码器中存储数据的缓存区  */
			int bufferIndex = audioEncoder.dequeueInputBuffer(0);
			if (bufferIndex >= 0) {
				ByteBuffer inputBuffers = audioEncoder.getInputBuffers()[bufferIndex];
				// Each chunk is the smaller of the bytes still unsent and the free space in the
				// codec's input buffer.
				result = Math.min(bufferEnd - offset, inputBuffers.remaining());
				sampleCount = result / bytePerSample;
				
				int encoderStart = inputBuffers.position();
				// Narrows the limit so put copies exactly result bytes. put also advances the
				// source position, which is where the next chunk starts.
				audioDataSource.limit(audioDataSource.position() + result);
				inputBuffers.put(audioDataSource); // 此句会将audioDataSource的读取位置推到result位置 *//
				audioSampleCount += sampleCount;
				// The count is raised before the timestamp is computed, so the time marks the
				// chunk's end. At 44100 Hz, a first chunk of 1024 frames gets 1024000000/44100 =
				// 23219 µs.
				audioEncoder.queueInputBuffer(bufferIndex, encoderStart, result, 1000000 * audioSampleCount / config.audio.sampleRate, 0);
				
				offset += result;
				// Restores the caller's limit so the next pass sees the remaining bytes.
				audioDataSource.limit(bufferStart + bufferEnd);
				
			} else {
				Log.w("MIBEREN", "audio encoder is busy !!!");
				// With no input slot free, one output buffer is drained. This frees encoder
				// capacity and can register the audio track, so the feed loop can make progress.
				int outIndex = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 0);
				if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					audioTrack = muxer.addTrack(audioEncoder.getOutputFormat());
				} else if (outIndex >= 0) {
					ByteBuffer encodedData = audioEncoder.getOutputBuffers()[outIndex];
					if (audioTrack >= 0 && muxerStarted) {
						muxer.writeSampleData(audioTrack, encodedData, audioBufferInfo);
					}
					audioEncoder.releaseOutputBuffer(outIndex, false);
				}
			}
			
		}

		/* 获取经过编码的音频数据，并将它写入封装类中 */
		while (true) {

			// Drains encoded audio until none is ready. After a format change it adds the track
			// and stops, so the remaining output is taken on a later call.
			int bufferIndex = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 0);
			if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				audioTrack = muxer.addTrack(audioEncoder.getOutputFormat());
				break;
			} else if (bufferIndex >= 0) {
				ByteBuffer encodedData = audioEncoder.getOutputBuffers()[bufferIndex];
				if (audioTrack >= 0 && muxerStarted) {
					muxer.writeSampleData(audioTrack, encodedData, audioBufferInfo);
				}
				audioEncoder.releaseOutputBuffer(bufferIndex, false);
			} else {
				break;
			}
		}

		return true;

	}

	/**
	 * Must follow a successful prepare; it starts both encoders but not the muxer.
	 */
	public final boolean start() {
		videoEncoder.start();
		audioEncoder.start();
		return true;
	}
	
	/* 发送视频结束信号 */
	public final boolean signalEndOfStream() {
		videoEncoder.signalEndOfInputStream();
		return true;
	}

	/**
	 * Returns true only once a video buffer carrying the end-of-stream flag has been dequeued, so
	 * the caller repeats drain until it does. Each call takes at most one video buffer.
	 */
	public final boolean drain() {

		/* 将音频编码器中所有的数据都取出来 */
		int bufferIndex = 0;
		do {

			// Stops at the first negative code, including a format change, which is not registered
			// here.
			bufferIndex = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 0);
			if (bufferIndex >= 0) {
				ByteBuffer encodedData = audioEncoder.getOutputBuffers()[bufferIndex];
				if (audioTrack >= 0 && muxerStarted) {
					muxer.writeSampleData(audioTrack, encodedData, audioBufferInfo);
				}
				audioEncoder.releaseOutputBuffer(bufferIndex, false);
			}

		} while (bufferIndex >= 0);

		/* 将编码器中剩余的编码数据都送入封装类中 */
		if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
			bufferIndex = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 0);
			if (bufferIndex >= 0) {
				ByteBuffer encodedData = videoEncoder.getOutputBuffers()[bufferIndex];
				if (videoTrack >= 0 && muxerStarted) {
					videoBufferInfo.presentationTimeUs = (videoFrameCount++) * 1000000 / config.video.frameRate;
					muxer.writeSampleData(videoTrack, encodedData, videoBufferInfo);
				}
				videoEncoder.releaseOutputBuffer(bufferIndex, false);
			}
		}

		/* 判断是否全部数据都取出 */
		if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
			Log.i("MIBEREN", "codec encoder is finish !!!!");
			return true;
		} else {
			Log.i("MIBEREN", "codec encoder is not finish !!!!");
			return false;
		}

	}

	/**
	 * Order: encoders, then the muxer (stopped only if it was started), then the surface. Counters
	 * and track indices are reset so prepare can be called again.
	 */
	public final boolean release() {

		/* 释放编码相关的所有组件 */
		if (videoEncoder != null) {
			videoEncoder.stop();
			videoEncoder.release();
			videoEncoder = null;
		}

		if (audioEncoder != null) {
			audioEncoder.stop();
			audioEncoder.release();
			audioEncoder = null;
		}

		if (muxer != null) {
			if (muxerStarted) {
				muxer.stop();
			}
			muxer.release();
			muxer = null;
		}

		if (inputSurface != null ) {
			inputSurface.release();
			inputSurface = null;
		}

		videoTrack = -1;
		audioTrack = -1;
		videoFrameCount = 0;
		audioSampleCount = 0;
		muxerStarted = false;

		return true;
	}

}
