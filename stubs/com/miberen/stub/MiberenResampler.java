// Stand-in for the resampler of the native library libmiberen (the natives of
// com.miberen.ntive.MIBERENResampler), which can't be had. Like the library's own order, a
// resampler is made with the output format first and the input format second; resample reads
// frames of the input format from the input buffer's position, converts sample size (8-bit
// unsigned, 16- or 32-bit signed little-endian), channel count (mix down or repeat) and rate
// (linear between neighbouring frames), and writes whole output frames from offset 0 of the output
// buffer, as many as fit. It returns the number of output frames.
package com.miberen.stub;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MiberenResampler {

	private static final class Format {
		final int rate, channels, bits;
		Format(int rate, int channels, int bits) {
			this.rate = rate;
			this.channels = channels;
			this.bits = bits;
		}
		int frameSize() {
			return channels * bits / 8;
		}
	}

	private static final AtomicLong handles = new AtomicLong(0);
	private static final Map<Long, Format[]> resamplers = new ConcurrentHashMap<Long, Format[]>();

	private static boolean valid(int rate, int channels, int bits) {
		return rate > 0 && channels > 0 && (bits == 8 || bits == 16 || bits == 32);
	}

	public static long create(int outRate, int outChannels, int outBits, int inRate, int inChannels, int inBits) {
		if (!valid(outRate, outChannels, outBits) || !valid(inRate, inChannels, inBits)) {
			return 0;
		}
		long handle = handles.incrementAndGet();
		resamplers.put(handle, new Format[] {
				new Format(outRate, outChannels, outBits), new Format(inRate, inChannels, inBits) });
		return handle;
	}

	public static void destroy(long resampler) {
		resamplers.remove(resampler);
	}

	/** Nothing is held back between calls, so there is nothing to flush. */
	public static int flush(long resampler, ByteBuffer out) {
		return 0;
	}

	public static int resample(long resampler, ByteBuffer out, ByteBuffer in, int samples) {
		Format[] formats = resamplers.get(resampler);
		if (formats == null || out == null || in == null || samples <= 0) {
			return 0;
		}
		Format dst = formats[0], src = formats[1];
		ByteBuffer input = in.duplicate().order(ByteOrder.LITTLE_ENDIAN);
		ByteBuffer output = out.duplicate().order(ByteOrder.LITTLE_ENDIAN);
		int base = input.position();
		samples = Math.min(samples, input.remaining() / src.frameSize());

		int frames = (int) ((long) samples * dst.rate / src.rate);
		frames = Math.min(frames, output.capacity() / dst.frameSize());

		float[] a = new float[src.channels], b = new float[src.channels];
		for (int i = 0; i < frames; i++) {
			double at = (double) i * src.rate / dst.rate;
			int first = (int) at;
			int second = Math.min(first + 1, samples - 1);
			float weight = (float) (at - first);
			read(input, base + first * src.frameSize(), src, a);
			read(input, base + second * src.frameSize(), src, b);
			for (int c = 0; c < dst.channels; c++) {
				float value;
				if (dst.channels == 1 && src.channels > 1) {
					float sa = 0, sb = 0;
					for (int k = 0; k < src.channels; k++) {
						sa += a[k];
						sb += b[k];
					}
					value = (sa + (sb - sa) * weight) / src.channels;
				} else {
					int k = c % src.channels;
					value = a[k] + (b[k] - a[k]) * weight;
				}
				write(output, i * dst.frameSize() + c * dst.bits / 8, dst.bits, value);
			}
		}
		return frames;
	}

	private static void read(ByteBuffer in, int offset, Format format, float[] frame) {
		for (int c = 0; c < format.channels; c++) {
			int at = offset + c * format.bits / 8;
			if (format.bits == 8) {
				frame[c] = ((in.get(at) & 0xff) - 128) / 128.0f;
			} else if (format.bits == 16) {
				frame[c] = in.getShort(at) / 32768.0f;
			} else {
				frame[c] = (float) (in.getInt(at) / 2147483648.0);
			}
		}
	}

	private static void write(ByteBuffer out, int at, int bits, float value) {
		value = Math.max(-1.0f, Math.min(1.0f, value));
		if (bits == 8) {
			out.put(at, (byte) (Math.min(255, Math.round(value * 128) + 128)));
		} else if (bits == 16) {
			out.putShort(at, (short) Math.max(-32768, Math.min(32767, Math.round(value * 32768))));
		} else {
			out.putInt(at, (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(value * 2147483648.0))));
		}
	}
}
