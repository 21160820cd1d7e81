// Stand-in for the audio output of the native library libmiberen (the natives of
// com.miberen.ntive.MIBERENSpeaker), which can't be had: a silent streaming PCM sink. A speaker is
// a handle with its format; update accepts the bytes [position, position+remaining) of the buffer
// without moving it while the speaker is open, and plays nothing.
package com.miberen.stub;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MiberenSpeaker {

	private static final class Speaker {
		int sampleRate, channels, sampleBits;
		boolean open, paused;
	}

	private static final AtomicLong handles = new AtomicLong(0);
	private static final Map<Long, Speaker> speakers = new ConcurrentHashMap<Long, Speaker>();

	public static long create() {
		long handle = handles.incrementAndGet();
		speakers.put(handle, new Speaker());
		return handle;
	}

	public static void destroy(long speaker) {
		speakers.remove(speaker);
	}

	public static boolean open(long speaker, int sampleRate, int channels, int sampleBits) {
		Speaker s = speakers.get(speaker);
		if (s == null || sampleRate <= 0 || channels <= 0 || sampleBits % 8 != 0 || sampleBits <= 0) {
			return false;
		}
		s.sampleRate = sampleRate;
		s.channels = channels;
		s.sampleBits = sampleBits;
		s.open = true;
		return true;
	}

	public static boolean close(long speaker) {
		Speaker s = speakers.get(speaker);
		if (s == null) {
			return false;
		}
		s.open = false;
		return true;
	}

	public static boolean update(long speaker, ByteBuffer buffer, int position, int remaining) {
		Speaker s = speakers.get(speaker);
		if (s == null || !s.open || buffer == null || position < 0 || position + remaining > buffer.capacity()) {
			return false;
		}
		return true;
	}

	public static boolean clear(long speaker) {
		Speaker s = speakers.get(speaker);
		return s != null && s.open;
	}

	public static boolean pause(long speaker, boolean paused) {
		Speaker s = speakers.get(speaker);
		if (s == null || !s.open) {
			return false;
		}
		s.paused = paused;
		return true;
	}
}
