/*
 * Carries one posted message's code and payload through a worker's queue.
 */
package com.miberen.audio.timer;

public final class Message {
	
	public int				code;
	public Object			payload;
	
	public Message(ComposerWorker worker, int code, Object payload) {
		this.code		= code;
		this.payload	= payload;
	}
}
