/*
 * Runs a listener's callbacks on a java.util.Timer thread. setup creates the timer, start
 * schedules this task at a fixed period and blocks until the first tick has called onStart, and
 * each tick in the running state delivers queued messages, then calls onTick. Other threads reach
 * the timer thread through post, which queues under the queue lock, and through the volatile
 * started, stopRequest and state flags that start, setPaused and stop write and poll.
 */
package com.miberen.audio.timer;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public final class ComposerWorker extends TimerTask {
	
	private Timer			timer			= null;
	private Worker			listener		= null;
	private float			interval		= 1.0f;
	private boolean 		first			= true;
	/**
	 * Set to 1 by the first tick; start polls it every 5 ms.
	 */
	private volatile int 	started			= 0;
	/**
	 * 0 idle, 1 requested by stop, 2 acknowledged by the tick after onStop.
	 */
	private volatile int 	stopRequest		= 0;
	/**
	 * 0 not started, 1 running, 2 paused; run does work only in state 1.
	 */
	private volatile int 	state			= 0;
	private LinkedList 		queue			= new LinkedList();
	
	private void drainQueue() {
		
		Message		message = null;
				
		// The lock is held while onMessage runs, so a post from another thread waits for the drain
		// to finish; a post made inside onMessage re-enters the lock and is delivered in this same
		// drain because size is checked again.
		synchronized( queue ) {
			while ( queue.size() > 0 ) {
				message = (Message)queue.removeFirst();
				if ( listener != null ) {
					listener.onMessage(message.code, message.payload);
				}
			}
		}
	}
	
	//------------------------------------------------------------------------------------------------------
	public final void post(int code) {
		synchronized( queue ) {
			queue.add( new Message(this, code, null ) );
		}
	}
	
	//------------------------------------------------------------------------------------------------------
	public final void post(int code, Object payload) {
		synchronized( queue ) {
			queue.add( new Message(this, code, payload ) );
		}
	}
	
	//------------------------------------------------------------------------------------------------------
	public final boolean start() {
		this.started = 0;
		this.state = 1;
		// The interval is in seconds and becomes both delay and period in milliseconds, e.g. 0.5
		// gives a first tick after 500 ms and one every 500 ms after that.
		this.timer.schedule( this, (long)( this.interval * 1000.0f ), (long)( this.interval * 1000.0f ) );
		while( this.started == 0 ) {
			try {
				Thread.sleep( 5 );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	//------------------------------------------------------------------------------------------------------
	public final boolean setup(float interval, Worker listener) {
		this.interval = interval;
		this.listener = listener;
		this.timer = new Timer();
		return true;
	}

	//--------------------------------------------------------------------------------------------------
	public final boolean setPaused(boolean paused) {
		boolean	changed = this.state == 2;
		this.state = paused ? 2 : 1;
		// True only when the state changes, e.g. running then paused=true, or paused then
		// paused=false.
		return (changed ^ paused);
	}
	
	//------------------------------------------------------------------------------------------------------
	public final boolean stop() {
		this.stopRequest = 1;
		// A paused worker is resumed so a tick can handle the request. A worker that was never
		// started gets no tick, so there is nothing to wait for.
		if ( this.state == 2 ) {
			this.state = 1;
		}
		while( this.stopRequest == 1 && this.state == 1 ) {
			try {
				Thread.sleep( 5 );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		// When a tick handles the request, the timer is cancelled only after the acknowledgement,
		// so onStop has already run on the timer thread.
		if ( this.timer != null ) {
			this.timer.cancel();
		}
		return true;
	}

	//------------------------------------------------------------------------------------------------------
	public final boolean reset() {
		this.interval = 1.0f;
		this.listener = null;
		this.timer = null;
		this.first = true;
		this.stopRequest = 0;
		this.started = 0;
		this.state = 0;
		return true;
	}

	//------------------------------------------------------------------------------------------------------
	@Override
	public final void run() {
		if ( this.state == 1 ) {
			if (this.first) {
				this.first = false;
				if (this.listener != null) {
					this.listener.onStart();
				}
				this.started = 1;
			}
			this.drainQueue();
			
			if (this.listener != null && this.stopRequest == 0 ) {
				this.listener.onTick(this.interval);
			}
			// Messages posted after the first drain still reach the listener before onStop; the
			// value 2 ends stop's wait loop.
			if (this.stopRequest == 1) {
				this.drainQueue();
				if (this.listener != null) {
					this.listener.onStop();
				}
				this.stopRequest = 2;
			}
		}
	}
}
