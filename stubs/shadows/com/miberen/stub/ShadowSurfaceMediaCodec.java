package com.miberen.stub;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Robolectric's MediaCodec has no input surface. This one gives an encoder a Surface; every frame
 * the GL stand-in swaps onto that Surface reaches the codec as one input buffer, and
 * signalEndOfInputStream queues the end of stream, as a device's encoder would see them.
 */
@Implements(MediaCodec.class)
public class ShadowSurfaceMediaCodec extends ShadowMediaCodec {

	private static final Map<Object, MediaCodec> inputs = Collections.synchronizedMap(new WeakHashMap<Object, MediaCodec>());

	@RealObject private MediaCodec codec;
	private long frames = 0;

	@Implementation
	protected Surface createInputSurface() {
		Surface surface = new Surface(new SurfaceTexture(false));
		inputs.put(surface, codec);
		return surface;
	}

	@Implementation
	protected void signalEndOfInputStream() {
		queue(codec, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
	}

	/** A frame swapped onto this surface, if it is an encoder's. */
	static void frame(Object surface) {
		MediaCodec codec = surface == null ? null : inputs.get(surface);
		if (codec != null) {
			queue(codec, 1, 0);
		}
	}

	private static void queue(MediaCodec codec, int size, int flags) {
		int index = codec.dequeueInputBuffer(0);
		if (index >= 0) {
			ShadowSurfaceMediaCodec shadow = org.robolectric.shadow.api.Shadow.extract(codec);
			codec.queueInputBuffer(index, 0, size, shadow.frames++ * 1000000L / 30, flags);
		}
	}
}
