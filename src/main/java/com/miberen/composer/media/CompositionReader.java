/*
 * Plays a Composition back one frame at a time. Each renderFrame advances the clock by one frame,
 * finds the video range and audio range whose laid-out span covers that time, opens or switches
 * decoders when the range changes, draws the decoded frame into an offscreen canvas and copies the
 * range's PCM, resampled to the track format when they differ, into audioOut. layoutRanges stores
 * a VideoRangeInfo or AudioRangeInfo as each range's extra info, which renderFrame reads back.
 * Callers run prepare, then renderFrame until isFinished; seek and reload drop the decoders so the
 * next frame reopens them.
 */
package com.miberen.composer.media;

import android.opengl.GLES20;
import android.util.Log;

import com.miberen.composer.AudioRecorder;
import com.miberen.composer.render.ExternalTextureRenderer;
import com.miberen.data.Composition;
import com.miberen.data.RangeAudio;
import com.miberen.data.RangeVideo;
import com.miberen.ntive.MIBERENResampler;
import com.miberen.nx2d.engine.util.NX2DCanvas;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CompositionReader {

	private Composition composition = null;
	
	/**
	 * Offscreen canvas each frame is drawn into; its texture is what getTextureId returns.
	 */
	private NX2DCanvas	renderTarget = null;
		
	/**
	 * Holds one frame's PCM; after renderFrame its position is 0 and its limit is the byte count
	 * written.
	 */
	private ByteBuffer		audioOut = null;
	/**
	 * Copied into audioOut instead of the decoded data when audioDirect is false.
	 */
	private ByteBuffer		audioScratch = null;
	private boolean			audioDirect = true;
	
	private float 			duration = 0.0f;
	private float			currentTime = 0.0f;		// The current rendered time (end).
	private float			frameDuration = 0.0f;	// Frame duration.
	private int				width = 0;				// The width of target, for now it's same as video track width. 
	private int				height = 0;				// The height of target, for now it's same as video track height.
	
	// Video processing properties. 
	//--------------------------------------------------------------------------
	private RangeVideo					currentVideoRange = null;
	/**
	 * The decoder and drawer belong to the range last opened; renderFrame replaces both together
	 * when the covering range changes.
	 */
	private VideoDecoder				videoDecoder = null;
	private ExternalTextureRenderer		videoDrawer = null;
	
	// Audio processing properties. 
	//--------------------------------------------------------------------------
	private RangeAudio					currentAudioRange = null;
	private AudioDecoder				audioDecoder = null;
	/**
	 * Exists only while the open audio range's format differs from the audio track's.
	 */
	private MIBERENResampler				resampler = null;
	
	//--------------------------------------------------------------------------
	public CompositionReader(Composition composition) {
		
		// Only stores the composition; prepare must run before any frame is rendered.
		this.composition = composition;
	}
	
	//--------------------------------------------------------------------------
	private void releaseDecoders() {
		
		// Clearing the current ranges makes the next renderFrame treat the covering range as new
		// and reopen and seek its decoders; the canvas and audio buffers are kept.
		this.currentVideoRange = null;
		this.currentAudioRange = null;
	
		if ( this.videoDrawer != null ) {
			this.videoDrawer.release();
			this.videoDrawer = null;
		}
		
		if ( this.resampler != null ) {
			this.resampler.close();
			this.resampler = null;
		}
		
		if ( this.videoDecoder != null ) {
			this.videoDecoder.stopDecoder();
			this.videoDecoder.release();
			this.videoDecoder = null;
		}
		
		if ( this.audioDecoder != null ) {
			this.audioDecoder.stopDecoder();
			this.audioDecoder.close();
			this.audioDecoder = null;
		}
	}
	
	//--------------------------------------------------------------------------
	private float layoutRanges() {
		
		// Ranges are placed back to back from 0; a negative range duration means the source's full
		// duration from the probe, or 0 if probing failed. Example: ranges of 2.0 and -1 on a 3.5
		// s file get starts 0 and 2.0 and a total of 5.5.
		float	duration = 0.0f;
		
		// Read layout for video ranges. 
		//----------------------------------------------------------------------
		if ( this.composition.hasVideoTrack() ) {
			int			order = 0;
			int			count = this.composition.getTrackVideo().getRangeCount();
			
			duration = 0.0f;
			for ( order = 0; order < count; ++order ) {
				MediaInfo			probe = null;
				VideoRangeInfo		layout = null;
				RangeVideo			rangeVideo = this.composition.getTrackVideo().getRangeIndex(order);
				
				layout = new VideoRangeInfo();
				
				probe = AudioRecorder.readMediaInfo( rangeVideo.getVideo() );
				// MediaInfo creates both formats, so format is null only when probing returned
				// null.
				layout.format = (probe == null) ? null : probe.video;
				layout.start = duration;
				
				if ( rangeVideo.getDuration() < 0.0f ) {
					layout.duration = (layout.format == null) ? 0.0f : layout.format.duration;
				}
				else {
					layout.duration = rangeVideo.getDuration();
				}
				
				rangeVideo.setExtraInfo( layout );
				
				duration += layout.duration;
			}
		}

		// Read layout for audio ranges. 
		//----------------------------------------------------------------------
		if ( this.composition.hasAudioTrack() ) {
			int			order = 0;
			int			count = this.composition.getTrackAudio().getRangeCount();
			// Audio ranges get their own back-to-back starts; only the video total is returned,
			// and it stays 0 without a video track.
			float		duration2 = 0.0f;
			
			for ( order = 0; order < count; ++order ) {
				MediaInfo			probe = null;
				AudioRangeInfo		layout = null;
				RangeAudio			rangeAudio = this.composition.getTrackAudio().getRangeIndex(order);
				
				layout = new AudioRangeInfo();
				
				probe = AudioRecorder.readMediaInfo( rangeAudio.getAudio() );
				layout.format = (probe == null) ? null : probe.audio;
				layout.start = duration2;
				
				if ( rangeAudio.getDuration() < 0.0f ) {
					layout.duration = (layout.format == null) ? 0.0f : layout.format.duration;
				}
				else {
					layout.duration = rangeAudio.getDuration();
				}
				
				rangeAudio.setExtraInfo( layout );
				
				duration2 += layout.duration;
			}
		}
		
		
		return duration;
	}
	
	//--------------------------------------------------------------------------
	public final void setAudioDirect(boolean direct) {
		
		this.audioDirect = direct;
	}
	
	//--------------------------------------------------------------------------
	public final boolean prepare() {
		
		float totalDuration = 0.0f;
		
		if ( this.composition.hasVideoTrack() ) {
			this.width = this.composition.getTrackVideo().getWidth();
			this.height = this.composition.getTrackVideo().getHeight();
			this.renderTarget = new NX2DCanvas( this.width, this.height );
			this.renderTarget.create();
		}
		
		if ( this.composition.hasAudioTrack() ) {
			
			int		samples = this.composition.getTrackAudio().getSampleRate();
			int		channels = this.composition.getTrackAudio().getChannels(); 
			int		bitCount = this.composition.getTrackAudio().getBitCount();
			
			// Capacity is half a second of PCM: 44100 Hz, 2 channels and 16 bits give
			// 44100*2*16/16 = 88200 bytes, while one second takes 176400.
			this.audioOut = ByteBuffer.allocateDirect( (samples*channels*bitCount)/16 ).order(ByteOrder.LITTLE_ENDIAN);
			this.audioScratch = ByteBuffer.allocateDirect( (samples*channels*bitCount)/16 ).order(ByteOrder.LITTLE_ENDIAN);
		}
		
		totalDuration = this.layoutRanges();
		
		this.duration = totalDuration;
		this.currentTime = 0.0f;
		// Example: a frame rate of 30 gives steps of about 0.0333 s.
		this.frameDuration = 1.0f / this.composition.getTrackVideo().getFrameRate();
		
		
		return true;
	}
	
	//--------------------------------------------------------------------------
	public final boolean seek(float time) {
		
		this.currentTime = time;
		// Clamped to 0 through duration, e.g. seek(-1) gives 0; the next renderFrame advances by
		// one frame first, so it draws time plus frameDuration.
		this.currentTime = Math.min(this.currentTime, this.duration);
		this.currentTime = Math.max(this.currentTime, 0.0f);

		this.releaseDecoders();
		
		return true;
	}
	
	//--------------------------------------------------------------------------
	public final boolean reload() {
		
		float totalDuration = 0.0f;
		
		// Lays the ranges out again, restarts at time 0 and drops the decoders so they reopen
		// against the new layout.
		totalDuration = this.layoutRanges();
		
		this.duration = totalDuration;
		this.currentTime = 0.0f;

		this.releaseDecoders();
		
		return true;
	}
	
	//--------------------------------------------------------------------------
	public final int getTextureId() {
		
		// Valid only after prepare created the canvas, which needs a video track.
		return this.renderTarget.texture();
	}
	
	//--------------------------------------------------------------------------
	public final float getTime() {
		
		return this.currentTime;
	}
	
	//--------------------------------------------------------------------------
	public final float getFrameDuration() {
		
		return this.frameDuration;
	}
	
	//--------------------------------------------------------------------------
	public final float getDuration() {
		
		return this.duration;
	}
	
	//--------------------------------------------------------------------------
	public final ByteBuffer getAudioBuffer() {
		
		// Returns the same buffer each time; its contents are those of the last frame that filled
		// audio.
		return this.audioOut;
	}	
	
	//--------------------------------------------------------------------------
	public final boolean renderFrame() {
		
		boolean								audioIsOK = false;
		boolean								videoIsOK = false;
		
		// A time equal to duration still renders once without advancing; only a time past the end
		// returns false.
		if ( this.currentTime > this.duration ) {
			return false;
		}
		
		if ( this.currentTime < this.duration ) {
			// Time may overshoot duration: with duration 1.0 and steps of 0.3 the frames render at
			// 0.3, 0.6, 0.9 and 1.2, and the next call returns false.
			this.currentTime += this.frameDuration;
		}
		
		// Bind to frame buffer. 
		//----------------------------------------------------------------------
		this.renderTarget.begin();
		
		GLES20.glViewport(0, 0, this.width, height );
		GLES20.glClearColor( 0.0f, 1.0f, 0.0f, 1.0f );
		// Green is the clear color, so areas no video is drawn over stay green.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// Disable the depth test
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		// Alpha blending
		GLES20.glEnable(GLES20.GL_BLEND);
		// Color uses standard alpha blending; alpha adds the source alpha to the destination alpha
		// scaled by one minus source alpha.
		GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		// Process current video frame. 
		//----------------------------------------------------------------------
		float						videoTime = this.currentTime;
		int							order = 0;
		int							count = this.composition.getTrackVideo().getRangeCount();
		RangeVideo					rangeVideo = null;
		VideoRangeInfo				layoutVideo = null;
		
		for ( order = 0; order < count; ++order ) {
			rangeVideo = this.composition.getTrackVideo().getRangeIndex(order);
			layoutVideo = (VideoRangeInfo)rangeVideo.getExtraInfo();
			
			// Spans are half-open, start included and end excluded; a range that does not match is
			// reset to null, so after the loop null means no range covers this time.
			if ( videoTime >= layoutVideo.start && videoTime < (layoutVideo.start + layoutVideo.duration)  ) {
				break;
			}
			rangeVideo = null;
		}
		
		// Open decoder file. 
		//----------------------------------------------------------------------
		if ( rangeVideo != null && rangeVideo != this.currentVideoRange ) {
				
			// Release existing. 
			//--------------------------------------------------------------
			if ( this.videoDecoder != null ) {
				// Drawer and decoder are released as a pair, since the drawer reads from the
				// decoder's surface texture.
				this.videoDrawer.release();
				this.videoDrawer = null;
				this.videoDecoder.stopDecoder();
				this.videoDecoder.release();
				this.videoDecoder = null;
			}
		
			// Open decoder file.
			//--------------------------------------------------------------
			this.videoDecoder = new VideoDecoder(rangeVideo.getVideo());
			
			if ( !this.videoDecoder.open() ) {
				this.videoDecoder.release();
				this.videoDecoder = null;
				Log.e( "MIBEREN", String.format("cannot open media file = %s", rangeVideo.getVideo()) );
				// currentVideoRange still names the previous range, so the open is retried on
				// every following frame while time stays inside this range.
				rangeVideo = null;
				videoIsOK = false;
			}
			else if ( !this.videoDecoder.startDecoder() ) {
				this.videoDecoder.stopDecoder();
				this.videoDecoder.release();
				this.videoDecoder = null;
				Log.e( "MIBEREN", String.format("cannot read media file = %s", rangeVideo.getVideo()) );
				rangeVideo = null;
				videoIsOK = false;
			}
			else {
				// Positions the decoder at the range's start within the source, with the range's
				// duration.
				this.videoDecoder.seek( rangeVideo.getStart(), rangeVideo.getDuration() );
				
				// Create video renderer for this range. 
				//----------------------------------------------------------
				this.currentVideoRange = rangeVideo;
				
				int	targetWidth = this.composition.getTrackVideo().getWidth();
				int targetHeight = this.composition.getTrackVideo().getHeight();
			
				this.videoDrawer = new ExternalTextureRenderer();
				// The drawer reads the decoder's surface texture and receives the track size and
				// the range's input rectangle.
				this.videoDrawer.initialize(
						this.videoDecoder.getSurfaceTexture(), 
						targetWidth,
						targetHeight, 
						targetWidth, 
						targetHeight, 
						rangeVideo.getInputX(), 
						rangeVideo.getInputY(), 
						rangeVideo.getInputW(), 
						rangeVideo.getInputH(), 
						0.0f);
			}
		}
		else if ( rangeVideo == null && this.videoDecoder != null ) {
			
			// Time has left every video range, e.g. in a gap or past the end: the decoder is
			// closed and nothing is drawn.
			if ( this.videoDrawer != null ) {
				this.videoDrawer.release();
				this.videoDrawer = null;
			}
			this.videoDecoder.stopDecoder();
			this.videoDecoder.release();
			this.videoDecoder = null;
		}

		// Decode and draw the current video frame.
		//----------------------------------------------------------------------
		if ( this.currentVideoRange != null && this.videoDecoder != null ) {
			// Maps composition time to source time: a range laid out at 2.0 with source start 10.0
			// gives 10.5 at composition time 2.5.
			videoTime = videoTime - ((VideoRangeInfo)this.currentVideoRange.getExtraInfo()).start + this.currentVideoRange.getStart();
			this.videoDecoder.decodeUntil( videoTime ); 
			this.videoDrawer.draw( false, false );
			videoIsOK = true;
		}
		
		// Process current audio frame. 
		//----------------------------------------------------------------------
		order = 0;
		float						audioTime = this.currentTime;
		count = this.composition.getTrackAudio().getRangeCount();
		RangeAudio					rangeAudio = null;
		AudioRangeInfo				layoutAudio = null;
		
		for ( order = 0; order < count; ++order ) {
			rangeAudio = this.composition.getTrackAudio().getRangeIndex(order);
			layoutAudio = (AudioRangeInfo)rangeAudio.getExtraInfo();
			
			if ( audioTime >= layoutAudio.start && audioTime < (layoutAudio.start + layoutAudio.duration)  ) {
				break;
			}
			rangeAudio = null;
		}
		
		// Open decoder file. 
		//----------------------------------------------------------------------
		if ( rangeAudio != null && rangeAudio != this.currentAudioRange ) {
				
			// Release existing. 
			//--------------------------------------------------------------
			if ( this.audioDecoder != null ) {
				// Decoder and resampler are released together, since a resampler is made for one
				// range's source format.
				this.audioDecoder.stopDecoder();
				this.audioDecoder.close();
				this.audioDecoder = null;
				if ( this.resampler != null ) {
					this.resampler.close();
					this.resampler = null;
				}
			}
		
			// Open decoder file.
			//--------------------------------------------------------------
			this.audioDecoder = new AudioDecoder(rangeAudio.getAudio());
			
			if ( this.audioDecoder.open() == false ) {
				this.audioDecoder.close();
				this.audioDecoder = null;
				Log.e( "MIBEREN", String.format("cannot open media file = %s", rangeAudio.getAudio()) );
				rangeAudio = null;
				audioIsOK = false;
			}
			else if ( this.audioDecoder.startDecoder() == false ) {
				this.audioDecoder.stopDecoder();
				this.audioDecoder.close();
				this.audioDecoder = null;
				Log.e( "MIBEREN", String.format("cannot read media file = %s", rangeAudio.getAudio()) );
				rangeAudio = null;
				audioIsOK = false;
			}
			else {
				this.audioDecoder.seekTo( rangeAudio.getStart(), rangeAudio.getDuration() );
				
				// Create a resampler when the formats differ.
				//----------------------------------------------------------
				this.currentAudioRange = rangeAudio;
				
				int targetSampleRate = this.composition.getTrackAudio().getSampleRate();
				int targetChannels = this.composition.getTrackAudio().getChannels();
				int targetBitCount = this.composition.getTrackAudio().getBitCount();
				
				AudioRangeInfo layout = (AudioRangeInfo)rangeAudio.getExtraInfo();
				
				int	sourceSampleRate = layout.format.sampleRate;
				int sourceChannels = layout.format.channels;
				int sourceBitCount = layout.format.bitDepth;
				
				// Any difference in sample rate, channels or bit depth creates a resampler from
				// the source format to the track format; matching formats copy PCM unchanged.
				if ( targetSampleRate != sourceSampleRate || targetChannels != sourceChannels || targetBitCount != sourceBitCount ) {
					this.resampler = new MIBERENResampler();
					this.resampler.open( targetSampleRate, targetChannels, targetBitCount,  sourceSampleRate, sourceChannels, sourceBitCount );
				}
			}
		}
		else if ( rangeAudio == null && this.audioDecoder != null ) {
			
			if ( this.resampler != null ) {
				this.resampler.close();
				this.resampler = null;
			}
			this.audioDecoder.stopDecoder();
			this.audioDecoder.close();
			this.audioDecoder = null;
		}

		if ( this.currentAudioRange != null && this.audioDecoder != null ) {
			layoutAudio = (AudioRangeInfo)this.currentAudioRange.getExtraInfo();
			// Same mapping as video: composition time minus the range's layout start plus its
			// source start.
			audioTime = audioTime - layoutAudio.start + this.currentAudioRange.getStart();
			this.audioDecoder.readUntil(audioTime);
			
			// Read audio buffer. 
			//------------------------------------------------------------------
			ByteBuffer audioBuffer = this.audioDecoder.getPcmBuffer();
			
			// Fill audio buffer. 
			//------------------------------------------------------------------
			((Buffer)this.audioOut).position(0);
			((Buffer)this.audioOut).limit(this.audioOut.capacity());
			
			if ( this.resampler != null ) {
				// Sampling process. 
				//------------------------------------------------------------------
				int bytePerSample = layoutAudio.format.bitDepth/8; 
				int	sizePerFrame = layoutAudio.format.channels * bytePerSample;
				// Frames in the decoded data, e.g. 4096 bytes of 16-bit stereo give 4096 / (2*2) =
				// 1024 frames.
				int samplingBefore = audioBuffer.remaining() / sizePerFrame;
					
				int	samplingAfter = this.resampler.resample( audioBuffer, samplingBefore );
				// The limit set below exposes samplingAfter frames in the track format, e.g. 1114
				// frames of 16-bit stereo are 4456 bytes.
				ByteBuffer resampledBuffer = this.resampler.buffer();
				
				((Buffer)resampledBuffer).position(0);
				((Buffer)resampledBuffer).limit( this.composition.getTrackAudio().getChannels() * this.composition.getTrackAudio().getBitCount() / 8 * samplingAfter );
				
				if ( audioDirect == true ) {
					// put throws BufferOverflowException when a frame's PCM exceeds audioOut's
					// half-second capacity.
					this.audioOut.put(resampledBuffer);
				}
				else {
					((Buffer)this.audioScratch).limit( resampledBuffer.limit() );
					// Copies as many scratch bytes as the resampled data holds, in place of that
					// data.
					this.audioOut.put(this.audioScratch );
					((Buffer)this.audioScratch).position(0);
				}
				((Buffer)this.audioOut).limit(this.audioOut.position());
				((Buffer)this.audioOut).position(0);
			}
			else {
				if ( audioDirect == true ) {
					this.audioOut.put(audioBuffer);
				}
				else {
					((Buffer)this.audioScratch).limit( audioBuffer.limit() );
					this.audioOut.put(this.audioScratch );
					((Buffer)this.audioScratch).position(0);
				}
				((Buffer)this.audioOut).limit(this.audioOut.position());
				((Buffer)this.audioOut).position(0);
			}
				
			audioIsOK = true;
		}
		
		// Unbind frame buffer. 
		//------------------------------------------------------------------
		this.renderTarget.end();
		
		// True when a video frame was drawn or audio was filled; false for a time no range covers
		// or when opening failed, and the canvas has still been cleared.
		return ( videoIsOK || audioIsOK );
	}
	
	//--------------------------------------------------------------------------
	public final boolean isFinished() {
		
		// True once a frame has brought currentTime to or past duration, e.g. after the frame at
		// 1.2 with duration 1.0.
		return (this.currentTime >= this.duration);
	}
	
	//--------------------------------------------------------------------------
	public final boolean release() {
		
		// Unlike seek and reload, this also destroys the canvas, so prepare is needed before
		// rendering again.
		if ( this.videoDecoder != null ) {
			this.videoDecoder.stopDecoder();
			this.videoDecoder.release();
			this.videoDecoder = null;
		}
		
		if ( this.audioDecoder != null ) {
			this.audioDecoder.stopDecoder();
			this.audioDecoder.close();
			this.audioDecoder = null;
		}
		
		if ( this.videoDrawer != null ) {
			this.videoDrawer.release();
			this.videoDrawer = null;
		}
		
		if ( this.resampler != null ) {
			this.resampler.close();
			this.resampler = null;
		}

		if ( this.renderTarget != null ) {
			this.renderTarget.destroy();
			this.renderTarget = null;
		}
		
		return true;
	}
}
