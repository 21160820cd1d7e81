/*
 * Records video drawn onto an input surface as H.264, and optionally microphone audio as AAC, into
 * an MP4 file. prepare creates the muxer, video encoder and surface, and with captureAudio also
 * the AAC encoder and an AudioRecord; start begins encoding and recording. writeAvFrames, called
 * repeatedly while frames are rendered, takes at most one encoded video buffer and then reads
 * microphone PCM until audio time catches up with video time. signalEndOfStream and repeated
 * finish calls flush the encoders, and stopRecording releases everything. A null audioEncoder
 * marks video-only mode, and each method checks it before touching audio.
 */
package com.miberen.composer.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class VideoRecorder {
	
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
	 * Created only when prepare is asked to capture audio.
	 */
	private AudioRecord audioRecord = null;
	/**
	 * Holds one microphone read; its capacity equals audioBufferSize.
	 */
	private ByteBuffer audioBuffer = null;
	private int audioBufferSize = 0;
	

	private long videoFrameCount = 0;
	private long audioSampleCount = 0;
	private MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
	private MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
	
	/**
	 * Valid after prepare; frames rendered here are what the video encoder records.
	 */
	public final Surface getInputSurface() { return inputSurface; }
	
	public final boolean prepare(String savePath, MediaInfo mediaInfo, boolean captureAudio) {
		
		Log.d("MIBEREN", String.format("recorder format V(w=%d,h=%d,f=%d,i=%d,b=%d);A(c=%d,r=%d,s=%d,b=%d)", 
				mediaInfo.video.width, mediaInfo.video.height, mediaInfo.video.frameRate, mediaInfo.video.keyFrameInterval, mediaInfo.video.bitrate, 
				mediaInfo.audio.channels, mediaInfo.audio.sampleRate, mediaInfo.audio.bitDepth, mediaInfo.audio.bitrate));
		
		outputPath = savePath;
		config = mediaInfo;
		
		/* 创建一个视频编码封装类 */
		try {
			// The muxer is created first. If a later step fails, the objects already made stay
			// allocated until stopRecording.
			muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch(Exception ex) {
			Log.e("MIBEREN", "create video writer failure !!!");
			Log.e("MIBEREN", ex.getLocalizedMessage());
			ex.printStackTrace();
			return false;
		}
		
		/* 创建一个视频编码类，采用系统自带的编码器，并配置编码属性 */
		try {
			videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 
					mediaInfo.video.width, mediaInfo.video.height);
			videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, mediaInfo.video.bitrate);
			videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mediaInfo.video.frameRate);
			videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mediaInfo.video.keyFrameInterval);
			videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			inputSurface = videoEncoder.createInputSurface();
		} catch(Exception ex) {
			Log.e("MIBEREN", "create video encoder failure !!!");
			Log.e("MIBEREN", ex.getLocalizedMessage());
			ex.printStackTrace();
			return false;
		}
		
		/* 不需要音频编码就直接退出 */
		if( !captureAudio ) return true;
		
		/* 创建一个音频编码类，采用系统自带的编码器，并配置编码属性 */
		try {
			audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 
					mediaInfo.audio.sampleRate, mediaInfo.audio.channels);
			audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, mediaInfo.audio.bitrate);
			audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		} catch(Exception ex) {
			Log.e("MIBEREN", "create audio encoder failure !!!");
			Log.e("MIBEREN", ex.getLocalizedMessage());
			ex.printStackTrace();
			return false;
		}
		
		/* 创建一个音频录音类，根据编码器的配置，配置录音的参数 */
		int audioChannel = (mediaInfo.audio.channels == 2) ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
		int audioFormat = (mediaInfo.audio.bitDepth == 16) ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
		this.audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, audioChannel);
		// getMinBufferSize can return a negative error code; in that case the floor on the next
		// line decides the size.
		audioBufferSize = AudioRecord.getMinBufferSize(mediaInfo.audio.sampleRate, audioChannel, audioFormat);
		// At least 1024 sample frames; for 2 channels at 16 bit that is 4096 bytes.
		audioBufferSize = Math.max(audioBufferSize, 1024 * mediaInfo.audio.channels * mediaInfo.audio.bitDepth / 8);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mediaInfo.audio.sampleRate, audioChannel, audioFormat, audioBufferSize);
		// Native byte order, matching how AudioRecord writes PCM into a direct buffer.
		audioBuffer = ByteBuffer.allocateDirect(audioBufferSize).order(ByteOrder.nativeOrder());
		Log.d("MIBEREN", String.format("recorder buffer = %d", audioBufferSize));
		
		
		return true;
	}
	
	/* 返回录像已经经过的秒数 */
	public final float getElapsedSeconds() { return 1.0f * (float)videoFrameCount / config.video.frameRate; }    
	
	/* 开始录像 */
	public final boolean start() {

		videoEncoder.start();
		
		// The microphone is started only when an audio encoder exists, so video-only recording
		// never opens it.
		if(audioEncoder != null) {
			audioEncoder.start();
			audioRecord.startRecording();
		}
		
		
		return true;
		
	}
	
	public final boolean writeAvFrames() {
		
		/* 先启动封装类，开始写入视频和音频数据 */
		if(!muxerStarted && videoTrack >= 0 && (audioEncoder == null || audioTrack >= 0)) {
			muxer.start();
			muxerStarted = true;
		}

		/* 从编码器中获取经过编码的视频数据 */
		int bufferIndex = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 0);
		if(bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {  //* 第一次需要设置视频Track 
			videoTrack = muxer.addTrack(videoEncoder.getOutputFormat());
		} else if(bufferIndex >= 0) {  //* 只写入当前设备配置的视频数据 
			ByteBuffer encodedData = videoEncoder.getOutputBuffers()[bufferIndex];
			if(videoTrack >= 0 && muxerStarted) {
				videoBufferInfo.presentationTimeUs = (videoFrameCount++) * 1000000 / config.video.frameRate;
				muxer.writeSampleData(videoTrack, encodedData, videoBufferInfo);
			}
			videoEncoder.releaseOutputBuffer(bufferIndex, false);
		} else {
			Log.w("MIBEREN", String.format("video encoder is busy, error = %d!!!", bufferIndex));
		}
		
		/* 没有音频编码,只写入视频信息 */
		if(audioEncoder == null || audioEncoder == null) return true;
		
		/* 根据视频的帧率来从音频录音类中获取对应的PCM数据 */
		int bytePerSample = config.audio.channels * config.audio.bitDepth / 8;
		// Sample frames one read can hold, e.g. 4096 bytes / 4 = 1024.
		int sampleSize = audioBufferSize / bytePerSample;    //* 计算PCM包能存放的帧的总数 *//
		// Audio sample frames the written video covers; 60 frames at 30 fps and 44100 Hz give
		// 88200.
		int fakeSampleCount = (int)(config.audio.sampleRate * videoFrameCount / config.video.frameRate);
		int readSampleCount = Math.min(sampleSize, 1024);
		
		/* 尽量将AV的时间戳对齐 */
		while( audioSampleCount + readSampleCount < fakeSampleCount ) {

			/* 从录音设备中获取PCM音频数据 */
			audioBuffer.position(0);
			audioBuffer.limit(audioBuffer.capacity());
			// Blocks until the requested bytes are read or an error occurs. It returns the byte
			// count or a negative code.
			int result = audioRecord.read(audioBuffer, readSampleCount * bytePerSample);
			
			/* 只保留实际录到的音频数据 */
			audioBuffer.position(0);
			// The max keeps the limit valid when read returns a negative error code.
			audioBuffer.limit(Math.max(result, 0));
			if( result <= 0 ) {
				Log.w("MIBEREN", "audio recorder has no data !!!");
				break;
			}
			int sampleCount = result / bytePerSample;
			
			/* 获取音频编码器中存储数据的缓存区  */
			bufferIndex = audioEncoder.dequeueInputBuffer(0);
			if(bufferIndex >= 0) {
				ByteBuffer inputBuffers = audioEncoder.getInputBuffers()[bufferIndex];
				// If the chunk does not fit, an empty buffer is queued to hand the slot back, and
				// these samples are neither counted nor encoded.
				if(inputBuffers.remaining() >= result) {
					int offset = inputBuffers.position();
					inputBuffers.put(audioBuffer); //* 此句会将audioBuffer的读取位置推到result位置，不能再使用 *//
					audioSampleCount += sampleCount;
					// The count is raised first, so the timestamp marks the end of this chunk.
					audioEncoder.queueInputBuffer(bufferIndex, offset, result, audioSampleCount * 1000000 / config.audio.sampleRate, 0);
				} else {
					audioEncoder.queueInputBuffer(bufferIndex, 0, 0, 0, 0);
					Log.e("MIBEREN", String.format("audio encoder input buffer is not enough (buffer=%d, length=%d)!!!", inputBuffers.remaining(), result));
				}
			} else {
				Log.w("MIBEREN", "audio encoder is busy !!!");
				// With no input slot free, feeding stops for this call; later calls try again,
				// because the video time keeps moving ahead.
				break;
			}
		}
		
		/* 获取经过编码的音频数据，并将它写入封装类中 */
		while( true ) {
			
			// Drains encoded audio until none is ready. A format change adds the track and ends
			// the loop, and the muxer then starts on the next call.
			bufferIndex = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 0);
			if( bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ) {
				audioTrack = muxer.addTrack(audioEncoder.getOutputFormat());
				break;
			} else if(bufferIndex >= 0) {
				ByteBuffer encodedData = audioEncoder.getOutputBuffers()[bufferIndex];
				if(audioTrack >= 0 && muxerStarted) {
					muxer.writeSampleData(audioTrack, encodedData, audioBufferInfo);
				}
				audioEncoder.releaseOutputBuffer(bufferIndex, false);
			} else {
				break;
			}
		}
		
		return true;
		
	}
	
	/* 发送视频结束信号 */
    public final boolean signalEndOfStream()
    {
    	videoEncoder.signalEndOfInputStream();
		return true;
    }
	
	/* 将编码器中所有的数据都取出 */
	public final boolean finish() {
		
		if(audioEncoder != null) {
			int bufferIndex;
			do {
				
				bufferIndex = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 0);
				if(bufferIndex >= 0) {
					ByteBuffer encodedData = audioEncoder.getOutputBuffers()[bufferIndex];
					if(audioTrack >= 0 && muxerStarted) {
						muxer.writeSampleData(audioTrack, encodedData, audioBufferInfo);
					}
					audioEncoder.releaseOutputBuffer(bufferIndex, false);
				}
				
			} while(bufferIndex >= 0);
		}
        
        /* 将编码器中剩余的编码数据都送入封装类中 */
        if((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
        	int bufferIndex = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 0);
            if(bufferIndex >= 0) {
            	ByteBuffer encodedData = videoEncoder.getOutputBuffers()[bufferIndex];
                if(videoTrack >= 0 && muxerStarted) {
                	videoBufferInfo.presentationTimeUs = (videoFrameCount++) * 1000000 / config.video.frameRate;
                    muxer.writeSampleData(videoTrack, encodedData, videoBufferInfo);
                }
                videoEncoder.releaseOutputBuffer(bufferIndex, false);
            }
        }
        
        /* 判断是否全部数据都取出 */
        if((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
        	Log.i("MIBEREN", "recorder is finish !!!!");
        	return true;
        } else {
        	Log.i("MIBEREN", "recorder is not finish !!!!");
        	return false;
        }
        
	}
	
	
	
	/**
	 * Expects videoEncoder, muxer and inputSurface to be non-null, as after a successful prepare.
	 * The audio parts are released only if they exist. State is reset so prepare can be called
	 * again.
	 */
	public final boolean stopRecording() {
		
        videoEncoder.stop();
        videoEncoder.release();
        videoEncoder = null;
        
        if(audioEncoder != null) {
        	audioEncoder.stop();
        	audioEncoder.release();
        	audioEncoder = null;
        }
        
        if(audioRecord != null ) {
        	audioRecord.stop();
        	audioRecord.release();
        	audioRecord = null;
        }
        
        // The muxer is stopped only if it was started.
        if(muxerStarted) muxer.stop();
        muxer.release();
        muxer = null;
        
        inputSurface.release();
        inputSurface = null;
        
        videoTrack = -1;
        audioTrack = -1;
        videoFrameCount = 0;
        audioSampleCount = 0;
        muxerStarted = false;
        
		return true;
	}

}
