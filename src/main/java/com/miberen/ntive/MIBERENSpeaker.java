/*
 * Plays PCM audio through a native speaker object held as a long handle. open creates and opens
 * it, speak passes the unread bytes of a direct ByteBuffer to native code, clear and pause act on
 * the open speaker, and close closes and destroys it. Every method except open returns false when
 * there is no handle.
 */
package com.miberen.ntive;

import java.nio.ByteBuffer;

public class MIBERENSpeaker {
    private long nativeSpeaker = 0;
	
	private static native long native_speakerCreate();
	private static native void native_speakerDestroy(long speaker);
	
	private static native   boolean native_speakerOpen(long speaker, int sampleRate, int channels, int sampleBits);
    private static native   boolean native_speakerClose(long speaker);
    private static native   boolean native_speakerUpdate(long speaker, ByteBuffer buffer, int position, int remaining);
    private static native   boolean native_speakerClear(long speaker);
    private static native   boolean native_speakerPause(long speaker, boolean bPause);
	
    public MIBERENSpeaker() {
    	
    }
    
    public boolean open(int sampleRate, int channels, int sampleBits) {
        nativeSpeaker = native_speakerCreate();
		// If the later open call fails, the handle stays set, so close is still needed to destroy
		// the created speaker.
		if (nativeSpeaker == 0) {
			return false;
		}
		
		return native_speakerOpen(nativeSpeaker, sampleRate, channels, sampleBits);
    }
    
	public boolean close() {
		boolean bSuccess = false;
		if(nativeSpeaker != 0) {
			native_speakerClose(nativeSpeaker);
			// close resets nativeSpeaker to 0, so after close the other methods no longer pass
			// the old handle to native code.
			native_speakerDestroy(nativeSpeaker);
			nativeSpeaker = 0;
			
			bSuccess = true;
		}

        return bSuccess;
    }
	
	public boolean speak(ByteBuffer buffer) {
		// Heap buffers and empty buffers are refused before any native call; the position and
		// remaining count are then passed so only the unread span is handed over.
		if(nativeSpeaker == 0 || !buffer.isDirect() || buffer.remaining() == 0)
			return false;

        if(!native_speakerUpdate(nativeSpeaker, buffer, buffer.position(), buffer.remaining()))
            return false;

		return true;
	}
	
	public boolean clear() {
		if (nativeSpeaker == 0) {
			return false;
		}
		
	    return native_speakerClear(nativeSpeaker);
	}
	
	public boolean pause(boolean bPause) {
		if (nativeSpeaker == 0) {
			return false;
		}
		
		return native_speakerPause(nativeSpeaker, bPause);
	}
}
