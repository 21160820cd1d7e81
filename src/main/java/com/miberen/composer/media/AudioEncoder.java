/*
 * Records microphone PCM with AudioRecord, encodes it to AAC-LC with MediaCodec and writes the
 * packets into an MPEG-4 file through MediaMuxer. Calls go prepare, start, then encodeUntil
 * repeatedly with a growing time, then isFinished until it returns true, then release. encodeUntil
 * feeds recorded chunks to the encoder until the recorded frame count nears the requested time,
 * then drains encoded output into the muxer; samplesWritten is the shared clock behind getElapsed
 * and the presentation timestamps.
 */
package com.miberen.composer.media;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AudioEncoder {

	private String				outputPath		= null;
	
	private AudioFormat			format			= null;
	private MediaMuxer 			muxer 			= null;
	private MediaFormat 		audioFormat		= null;
	private MediaCodec 			encoder			= null;
	/**
	 * Stays -1 until the encoder reports its output format; the muxer can only be started once
	 * this track exists.
	 */
	private int					trackIndex		= -1;	
	private AudioRecord			recorder		= null;
	private ByteBuffer			pcmBuffer		= null;
	private int					bufferSize		= 0;
	/**
	 * Frames, one sample per channel, handed to the encoder since prepare; reset by release.
	 */
	private long				samplesWritten	= 0;
	private boolean				muxerStarted	= false;
	private MediaCodec.BufferInfo bufferInfo	= new MediaCodec.BufferInfo();
	
	
	
	
	//--------------------------------------------------------------------------
	public final float getElapsed() {
		
		// Frames over sample rate, e.g. 88200 frames at 44100 Hz give 2.0 seconds.
		return (1.0f*this.samplesWritten) / this.format.sampleRate;
	}
	
	//--------------------------------------------------------------------------
	public final void encodeUntil(float time) {
		
		if ( this.encoder == null ) {
			return;
		}
		
		//	Start the muxer only once the audio track is known.
		//----------------------------------------------------------------------
		if ( !this.muxerStarted && this.trackIndex >= 0 ) {
			this.muxer.start();
			this.muxerStarted = true;
		}
		
		// Example: 44100 Hz, 16-bit stereo and a 4096-byte buffer give frameSize 4 and frameAmount
		// 1024, and time 1.0 gives sampleUntil 44100.
		int		sampleUntil = (int)(this.format.sampleRate * time);
		int		frameSize	= this.format.channels*this.format.bitDepth/8;
		int		frameAmount = this.bufferSize / frameSize;
		int		sizePerPass = 1024;
		
		if ( frameAmount > sizePerPass ) {
			frameAmount = sizePerPass;
		}
		
		// Reads only while a whole chunk stays below the target, so up to one chunk of frames is
		// left for a later call instead of overshooting time.
		while( (this.samplesWritten + frameAmount) < sampleUntil ) {
			
			// Read audio from input.
			//------------------------------------------------------------------
			((Buffer)this.pcmBuffer).position(0);
			((Buffer)this.pcmBuffer).limit(this.pcmBuffer.capacity());
			
			// read leaves the buffer's position unchanged, so position and limit are set right
			// after to expose exactly the bytes read to the put below; a negative error code gives
			// limit 0.
			int		sizeRead = this.recorder.read(pcmBuffer, frameAmount*frameSize);
			
			((Buffer)this.pcmBuffer).position(0);
			((Buffer)this.pcmBuffer).limit(Math.max(sizeRead, 0));
			
			// Stop when the recorder gave no data.
			//------------------------------------------------------------------
			if ( sizeRead <= 0 ) {
				Log.w( "MIBEREN", "audio recorder has no data !!!");
				break;
			}
			
			int	sampleRead = sizeRead / frameSize;
			
			// Get an encoder input buffer.
			//------------------------------------------------------------------
			int inputBufferId = this.encoder.dequeueInputBuffer( 0 );
			
			// Non-blocking dequeue; with no free input buffer, reading stops for this call and the
			// drain below still runs.
			if ( inputBufferId < 0 ) {
				Log.w( "MIBEREN", "audio encoder is busy !!!");
				break;
			}
			
			ByteBuffer inputBuffer = this.encoder.getInputBuffers()[ inputBufferId ];
			
			// Queue the PCM data if it fits.
			//------------------------------------------------------------------
			
			if ( inputBuffer.remaining() >= sizeRead ) {
				// The offset passed to the codec is where the copy begins; put then advances the
				// position by sizeRead.
				int i = inputBuffer.position();
				inputBuffer.put( this.pcmBuffer );
				this.samplesWritten += sampleRead;
				
				// Timestamp of the end of this chunk, e.g. 1024 frames written at 44100 Hz give
				// 1024*1000000/44100 = 23219 µs.
				long presentationTimeUs = this.samplesWritten * 1000000 / this.format.sampleRate;
				this.encoder.queueInputBuffer( inputBufferId, i, sizeRead, presentationTimeUs, 0 );
			}
			else {
				// The buffer is handed back empty, so this chunk's frames are dropped and
				// samplesWritten does not advance.
				this.encoder.queueInputBuffer( inputBufferId, 0, 0, 0, 0 );
				Log.e( "MIBEREN", String.format("audio encoder input buffer is not enough (buffer=%d, length=%d)!!!", inputBuffer.remaining(), sizeRead) );
			}
		}
		
		// Drain encoded output.
		//----------------------------------------------------------------------
		for(;;) {
			int	outputBufferId = this.encoder.dequeueOutputBuffer(this.bufferInfo, 0);
			
			// The drain returns right after adding the track, so buffers still pending wait for
			// the next call, which starts the muxer first.
			if ( outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ) {
				this.trackIndex = this.muxer.addTrack( this.encoder.getOutputFormat() );
				return;
			}
			else if ( outputBufferId >= 0 ) {
				ByteBuffer outputBuffer = this.encoder.getOutputBuffers()[ outputBufferId ];
				
				if ( this.trackIndex >= 0 && this.muxerStarted ) {
					this.muxer.writeSampleData( this.trackIndex, outputBuffer, this.bufferInfo );
				}
				this.encoder.releaseOutputBuffer( outputBufferId, false);
			}
			else {
				// Any other negative id, such as no output ready yet, ends the drain.
				return;
			}
		}
	}
	
	//--------------------------------------------------------------------------
	public final boolean prepare(String outputPath, AudioFormat format) {
		
		Log.d( "MIBEREN", String.format("recorder format A(c=%d,r=%d,s=%d,b=%d)", format.channels, format.sampleRate, format.bitDepth, format.bitrate ) );
		
		this.outputPath		= outputPath;
		this.format			= format;
		
		// Create media muxer. 
		//----------------------------------------------------------------------
		try {
			this.muxer = new MediaMuxer( outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4 );
		} catch (Exception e) {
			Log.e( "MIBEREN", "create video writer failure !!!" );
			Log.e( "MIBEREN", e.getLocalizedMessage() );
			e.printStackTrace();
			return false;
		}

		// Create audio encoder.
		//----------------------------------------------------------------------
		try {
			this.encoder = MediaCodec.createEncoderByType( MediaFormat.MIMETYPE_AUDIO_AAC );
			this.audioFormat = MediaFormat.createAudioFormat( MediaFormat.MIMETYPE_AUDIO_AAC, format.sampleRate, format.channels);
			this.audioFormat.setInteger( MediaFormat.KEY_BIT_RATE, format.bitrate );
			this.audioFormat.setInteger( MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			this.encoder.configure( this.audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		} catch (Exception e) {
			Log.e( "MIBEREN", "create audio encoder failure !!!" );
			Log.e( "MIBEREN", e.getLocalizedMessage() );
			e.printStackTrace();
			return false;
		}

		// Two channels map to stereo input and any other count to mono; a 16-bit depth maps to
		// 16-bit PCM and any other depth to 8-bit.
		int	audioChannelMask = format.channels == 2 ? android.media.AudioFormat.CHANNEL_IN_STEREO : android.media.AudioFormat.CHANNEL_IN_MONO;
		int audioFormatEnc	 = format.bitDepth == 16 ? android.media.AudioFormat.ENCODING_PCM_16BIT : android.media.AudioFormat.ENCODING_PCM_8BIT;
		this.audioFormat.setInteger( "channel-mask", audioChannelMask );
				
		this.bufferSize = android.media.AudioRecord.getMinBufferSize(format.sampleRate, audioChannelMask, audioFormatEnc);
		// Guarantees room for at least 1024 frames, e.g. 2*1024*16/8 = 4096 bytes for 16-bit
		// stereo, even when the platform minimum is smaller or a negative error code.
		this.bufferSize = Math.max(this.bufferSize, format.channels*1024*format.bitDepth/8);
		this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, format.sampleRate, audioChannelMask, audioFormatEnc, this.bufferSize );

		this.pcmBuffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
		
		
		Log.d( "MIBEREN", String.format("recorder buffer = %d", bufferSize) );
		
		return true;
	}
	
	//--------------------------------------------------------------------------
	public final boolean start() {
		
		if ( this.encoder == null ) {
			return false;
		}
		
		this.encoder.start();
	
		this.recorder.startRecording();
		
		return true;
	}

	//--------------------------------------------------------------------------
	public final boolean  isFinished() {
		
		boolean result = false;
		
		// Drain one encoded buffer.
		//----------------------------------------------------------------------
		int	outputBufferId = this.encoder.dequeueOutputBuffer(this.bufferInfo, 0);
		if ( outputBufferId >= 0 ) {
			ByteBuffer outputBuffer = this.encoder.getOutputBuffers()[ outputBufferId ];
			
			if ( this.trackIndex >= 0 && this.muxerStarted ) {
				this.muxer.writeSampleData( this.trackIndex, outputBuffer, this.bufferInfo );
			}
			this.encoder.releaseOutputBuffer( outputBufferId, false);
		}
		
		if ( outputBufferId < 0 ) {
			Log.i( "MIBEREN", "recorder is finish !!!!");
			result = true;
		}
		else {
			Log.i( "MIBEREN", "recorder is not finish !!!!");
			result = false;
		}
		
		return result;
	}
	
	//--------------------------------------------------------------------------
	public final boolean  release() {
		
		// Release codecs. 
		//----------------------------------------------------------------------
		if ( this.encoder != null ) {
			this.encoder.stop();
			this.encoder.release();
			this.encoder = null;
		}
				
		if ( this.recorder != null ) {
			this.recorder.stop();
			this.recorder.release();
			this.recorder = null;
		}
		
		// Stop muxer. 
		//----------------------------------------------------------------------
		if ( this.muxerStarted ) {
			this.muxer.stop();
		}
		this.muxer.release();
		this.muxer = null;
		
		// Reset state.
		//----------------------------------------------------------------------
		this.trackIndex		= -1;
		this.samplesWritten = 0;
		this.muxerStarted	= false;
		
		return true;
	}	
}
