/*
 * Wraps a native converter between sample rate, channel count and bit depth, held as a long
 * handle. open creates it together with a direct output buffer, resample and flush write into that
 * buffer, and close frees the handle.
 */
package com.miberen.ntive;

import java.nio.ByteBuffer;

public class MIBERENResampler {
	/**
	 * 0 means no native converter exists; resample and flush then return 0 without touching native
	 * code.
	 */
	private long 			handler = 0;
	private ByteBuffer      buffer  = null;

	private static native long  native_samplerCreate(int sr1, int ch1, int bt1,
													 int sr2, int ch2, int bt2);
	
	private static native void native_samplerDestory(long swr);
	
	private static native int 	native_samplerResample(long swr, ByteBuffer out,
								ByteBuffer in, int samples);
	
	private static native int 	native_samplerFlush(long swr,
								ByteBuffer out);

	public ByteBuffer buffer() {
        return buffer;
    }

	public void close() {
		if(handler != 0) {
			native_samplerDestory(handler);
			handler = 0;
		}
	}

	public int flush() {
		return (handler==0 ? 0 : native_samplerFlush(handler, buffer));
	}

    public boolean open(int srcRate, int srcChannel, int srcBits, int dstRate,
						int dstChannel, int dstBits) {
		handler = native_samplerCreate(srcRate, srcChannel, srcBits, dstRate,
									   dstChannel, dstBits);
        if(handler != 0) {
            // The buffer holds a quarter second of source audio: 44100 Hz, 2 channels and 16 bits
            // give 44100*2*16/8/4 = 44100 bytes.
            int size = (srcRate * srcChannel * srcBits) / 8 / 4;
            buffer = ByteBuffer.allocateDirect(size);
        }
        return handler != 0;
    }

	public int resample(ByteBuffer in, int samples) {
        return (handler==0 ? 0 : native_samplerResample(handler, buffer, in, samples));
	}
}
