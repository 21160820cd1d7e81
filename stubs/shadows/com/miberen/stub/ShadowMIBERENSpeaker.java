package com.miberen.stub;

import com.miberen.ntive.MIBERENSpeaker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/** Binds the natives of MIBERENSpeaker to the stand-in MiberenSpeaker (stubs/). */
@Implements(MIBERENSpeaker.class)
public class ShadowMIBERENSpeaker {
	@Implementation protected static long native_speakerCreate() { return MiberenSpeaker.create(); }
	@Implementation protected static void native_speakerDestroy(long speaker) { MiberenSpeaker.destroy(speaker); }
	@Implementation protected static boolean native_speakerOpen(long speaker, int sampleRate, int channels, int sampleBits) { return MiberenSpeaker.open(speaker, sampleRate, channels, sampleBits); }
	@Implementation protected static boolean native_speakerClose(long speaker) { return MiberenSpeaker.close(speaker); }
	@Implementation protected static boolean native_speakerUpdate(long speaker, ByteBuffer buffer, int position, int remaining) { return MiberenSpeaker.update(speaker, buffer, position, remaining); }
	@Implementation protected static boolean native_speakerClear(long speaker) { return MiberenSpeaker.clear(speaker); }
	@Implementation protected static boolean native_speakerPause(long speaker, boolean pause) { return MiberenSpeaker.pause(speaker, pause); }
}
