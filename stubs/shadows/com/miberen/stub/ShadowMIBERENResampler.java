package com.miberen.stub;

import com.miberen.ntive.MIBERENResampler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/** Binds the natives of MIBERENResampler to the stand-in MiberenResampler (stubs/). */
@Implements(MIBERENResampler.class)
public class ShadowMIBERENResampler {
	@Implementation protected static long native_samplerCreate(int sr1, int ch1, int bt1, int sr2, int ch2, int bt2) { return MiberenResampler.create(sr1, ch1, bt1, sr2, ch2, bt2); }
	@Implementation protected static void native_samplerDestory(long swr) { MiberenResampler.destroy(swr); }
	@Implementation protected static int native_samplerResample(long swr, ByteBuffer out, ByteBuffer in, int samples) { return MiberenResampler.resample(swr, out, in, samples); }
	@Implementation protected static int native_samplerFlush(long swr, ByteBuffer out) { return MiberenResampler.flush(swr, out); }
}
