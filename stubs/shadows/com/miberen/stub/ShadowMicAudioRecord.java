package com.miberen.stub;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * A silent microphone in place of Robolectric's AudioRecord, whose minimum buffer of a 16-bit
 * source ignores the channel count and so is no whole number of stereo frames (the platform then
 * refuses the AudioRecord). Here the minimum is a quarter second of whole frames, as a device
 * gives, and a read into a direct buffer hands back that many bytes of silence.
 */
@Implements(AudioRecord.class)
public class ShadowMicAudioRecord {

	@Implementation
	protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
		int bytes = audioFormat == android.media.AudioFormat.ENCODING_PCM_8BIT ? 1
				: audioFormat == android.media.AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
		return sampleRate / 4 * channelCount * bytes;
	}

	@Implementation
	protected int native_start(int syncEvent, int sessionId) {
		return AudioRecord.SUCCESS;
	}

	@Implementation
	protected int native_read_in_direct_buffer(Object buffer, int sizeInBytes, boolean isBlocking) {
		ByteBuffer pcm = (ByteBuffer) buffer;
		int size = Math.min(sizeInBytes, pcm.capacity());
		for (int i = 0; i < size; i++) {
			pcm.put(i, (byte) 0);
		}
		return size;
	}
}
