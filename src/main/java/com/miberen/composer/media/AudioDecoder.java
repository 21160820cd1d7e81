/*
 * Decodes the first audio track of a media file into raw PCM, one time window at a time, using
 * MediaExtractor and MediaCodec. The calls go in this order: open finds the track and allocates
 * buffers, then startDecoder builds the codec from that track's format. After that, seekTo
 * positions the extractor, readUntil refills the shared pcmBuffer with decoded output up to a
 * target time, and getPcmBuffer hands that buffer out. stopDecoder releases the codec and close
 * releases the extractor, so both are needed for a full teardown. Each readUntil call overwrites
 * pcmBuffer, so its contents are only good until the next call.
 */
package com.miberen.composer.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.miberen.composer.AudioRecorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AudioDecoder {

    private String filePath;
    private AudioFormat audioConfig;
    private ByteBuffer pcmBuffer;

	/**
	 * Position in seconds. seekTo sets it and open and close zero it. readUntil only reads it as
	 * the lower bound for kept output and never advances it.
	 */
	private float currentTime = 0;
    private MediaExtractor extractor = null;
    private int trackIndex = -1;
    private MediaFormat format = null;
    private MediaCodec decoder = null;
    /**
     * Reused for every dequeueOutputBuffer call. It holds the offset, size, timestamp and flags of
     * the last decoded frame.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	/**
	 * Staging buffer. Each compressed sample is read here by the extractor and then copied into
	 * the codec's own input buffer.
	 */
	private ByteBuffer inputBuffer = null;
    

    public AudioDecoder(String path) {
    	filePath = path;
    }

    
    public final boolean open()
    {
    	// Rebuilt on every open and filled from the chosen track's format, so buffer sizing always
    	// follows the latest file.
    	audioConfig = new AudioFormat();
    	
    	try {
    		
    		/* 创建一个媒体提取对象，并将媒体文件于该对象关联 */
            extractor = new MediaExtractor();
            extractor.setDataSource(filePath);

            /* 遍历该文件中的所有轨道信息，直到找到找到一个音频轨道退出 */
            int count = extractor.getTrackCount();
            for(int i = 0; i < count; i++) {
                
            	MediaFormat format = extractor.getTrackFormat(i);
                // Lowercasing the MIME type makes the "audio/" prefix test case-insensitive.
                String mime = format.getString(MediaFormat.KEY_MIME).toLowerCase();
                if(mime.startsWith("audio/")) {
                    trackIndex = i;
                    this.format = format;
                    // Selecting the track makes readSampleData and advance step only through this
                    // track's samples.
                    extractor.selectTrack(trackIndex);
                    AudioRecorder.fillAudioFormat(format, audioConfig);
                    break;
                }
                
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        	Log.e("MIBEREN", "audio track reader error = " + ex.getLocalizedMessage());
        	return false;
        }

    	// Sizes the shared PCM buffer from the track parameters; for example 44100 Hz, 2 channels,
    	// 16 bit gives 44100*2*16/18 = 78400 bytes. readUntil drops any decoded frame that no
    	// longer fits, so this capacity caps one window's output.
    	int maxSize = audioConfig.sampleRate * audioConfig.channels * audioConfig.bitDepth / 18;
        pcmBuffer = ByteBuffer.allocateDirect(maxSize).order(ByteOrder.LITTLE_ENDIAN);
        currentTime = 0;
        
        inputBuffer = ByteBuffer.allocateDirect(10 * 1024).order(ByteOrder.LITTLE_ENDIAN);
        
        return true;
    }

    public final boolean readUntil(float targetTime)
    {
    	/* 清空缓存 */
		pcmBuffer.position(0);
		// An empty limit means that when readUntil returns early below, getPcmBuffer yields no
		// bytes rather than the previous window's data.
		pcmBuffer.limit(0);
		
    	/* 判断当前源是否达到最后位置 */
        if( extractor.getSampleTrackIndex() < 0 ) {
			Log.w("MIBEREN", "A source media is end, index invalid !!");
			// End of track still returns true; the caller sees the end only as an empty pcmBuffer.
			return true;
		}

		// Converts seconds to the microseconds the codec uses, e.g. 1.5 s becomes 1500000.
		long beginTime = (long)(currentTime * 1000000);
        long endTime = (long)(targetTime * 1000000);
        
        /* 判断当前读取的文件是否已经到最后 */
		if(extractor.getSampleTime() < 0) {
			Log.w("MIBEREN", "A source media is end, time invalid !!");
			return true;
		}
		
		/* 重置pcmBuffer缓存区，用于读取解码后的PCM数据 */
		pcmBuffer.position(0);
        // Opens the whole capacity so decoded frames can be appended with put.
        pcmBuffer.limit(pcmBuffer.capacity());
        
        /* 循环获取数据，知道文件为空或者已经获取到期望的音频数据为止 */
        while( true ) {
        	
        	/* 到达轨道末尾时不再继续送入数据，转去取解码结果 */
        	boolean reachedTrackEnd = false;
        	
        	/* 获取解码队列中空闲的存储下标 */
            int inputBufferIndex = decoder.dequeueInputBuffer(0);
            // Feeding phase: while the codec has a free input slot, one extractor sample is copied
            // in per pass.
            if (inputBufferIndex >= 0) {
            	
            	/* 将文件中的一帧数据读取出来 */
                inputBuffer.position(0);
        		inputBuffer.limit(inputBuffer.capacity());
                extractor.selectTrack(trackIndex);
            	
            	// The timestamp is read before readSampleData and advance so the queued buffer
            	// carries the time of this exact sample.
            	long presentationTimeUs = extractor.getSampleTime();
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                // readSampleData gives a non-positive size when no sample is left, so an empty
                // buffer flagged end-of-stream is queued instead.
                if (sampleSize > 0) {
                	
                	inputBuffer.position(0);
                	inputBuffer.limit(sampleSize);
                	ByteBuffer decoderBuffer = decoder.getInputBuffers()[inputBufferIndex];
                	decoderBuffer.position(0);
                	decoderBuffer.put(inputBuffer);
                	decoderBuffer.position(0);
                	decoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, 0);
                	
                } else {
                	
                	inputBuffer.position(0);
                	inputBuffer.limit(0);
                	decoder.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                	
                }

                // advance returns false once the track has no further sample. That ends feeding
                // and lets the loop move on to draining output.
                if(!extractor.advance()) {
                	Log.d("MIBEREN", "reach the track end !!");
                	reachedTrackEnd = true;
                }
                
            }
            
            // Output is drained only when the codec has no free input slot or the track has ended,
            // so input is pushed as far ahead as the codec allows.
            if( inputBufferIndex >= 0 && !reachedTrackEnd ) continue;
            
            /* 将解码队列中完成的结果取一帧出来 */
            int outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 0);
            if(outputBufferIndex >= 0) {
            	
            	// Frames at or before the start time are released without copying. For example,
            	// seekTo(2.0) may land on an earlier sync sample at 1.9 s, and frames up to
            	// 2000000 µs are then dropped.
            	if(bufferInfo.presentationTimeUs > beginTime ) {
            		
            		ByteBuffer decodecBuffer = decoder.getOutputBuffers()[outputBufferIndex];
            		decodecBuffer.position(bufferInfo.offset);
            		decodecBuffer.limit(bufferInfo.offset + bufferInfo.size);
        			// A frame larger than the space left is skipped whole and logged, never copied
        			// in part.
        			if(decodecBuffer.remaining() > pcmBuffer.remaining()) {
        				Log.e("MIBEREN", "audio buffer is too big");
            		} else {
            			pcmBuffer.put(decodecBuffer);
            		}
            		
            	}

                // Every dequeued output buffer is released, kept or not, so the codec can reuse
                // its slot.
                decoder.releaseOutputBuffer(outputBufferIndex, false);
                
                // Stops after the first frame whose time reaches endTime, or on end-of-stream.
                // That frame itself has already been kept if it was after beginTime.
                if( bufferInfo.presentationTimeUs >= endTime || (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
                	break;
                }
                
            }
        }
        
        /* 将当前刷新位置修改为最后一次读取的位置上去 */
        pcmBuffer.limit(pcmBuffer.position());
        // Flips the buffer so a reader gets bytes from position 0 to the last write.
        pcmBuffer.position(0);
        
        return true;
    }
    
	/**
	 * Moves the extractor to the sync sample at or before beginTime and records beginTime.
	 * readUntil uses it to trim the pre-roll that the snap leaves.
	 */
	public final boolean seekTo(float beginTime, float endTime)
	{
		currentTime = beginTime;
		extractor.selectTrack(trackIndex);
		extractor.seekTo((long)(currentTime * 1000000), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
		
		return true;
	}
	
	public final ByteBuffer getPcmBuffer() { return pcmBuffer; }

    /**
     * Builds a decoder for the MIME type of the format that open stored, so it needs a prior open
     * that found an audio track. readUntil uses the decoder directly and must not run before this.
     */
    public final boolean startDecoder() 
    {
    	
        try {
        	
        	/* 创建解码器并取打开，准备开始存储解码数据 */
        	decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            
        } catch (Exception ex) {
        	ex.printStackTrace();
        	Log.e("MIBEREN", "audio track decoder error = " + ex.getLocalizedMessage());
        	return false;
        }

    	return true;
    }
    
    /**
     * Stops and releases the codec and then nulls it, so a second call does nothing.
     */
    public final boolean stopDecoder()
    {
    	if(decoder != null ) {
        	decoder.stop();
        	decoder.release();
        	decoder = null;
        }
    	
    	return true;
    }

    /**
     * Releases only the extractor and buffers and resets track state. The decoder is left alone
     * and needs stopDecoder.
     */
    public final boolean close()
    {
    	/* 关闭音频轨道读取类 */
        if(extractor != null) {
            extractor.release();
            extractor = null;
        }
        
        pcmBuffer = null;
		inputBuffer = null;
        
        format = null;
        trackIndex = -1;
        currentTime = 0;
        
        return true;
    }
    
}
