/*
 * A static event bus: IExec listeners register into a shared list, and each sendMessage overload
 * passes the event to every registered listener in registration order. SingleMessage adds a time
 * window: while a message with the same event is held in singles, later ones are dropped, and a
 * Timer removes each held message after its delay.
 */
package com.velnotia.xpai.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageCenter {
	static List<IExec> s_exelist = new ArrayList<IExec>();
	static List<SingleMessage> singles = Collections.synchronizedList(new ArrayList<SingleMessage>());

	public static void register(IExec exec) {
		s_exelist.add(exec);
	}

	public static void unregister(IExec exec) {
		s_exelist.remove(exec);
	}

	public static void sendMessage(SingleMessage sm) {
		// indexOf relies on SingleMessage.equals, which compares only the events' hash codes, so
		// the value is ignored. For example, after event E is sent with a 500 ms delay, a second E
		// with another value within that 500 ms is filtered out.
		int index = singles.indexOf(sm);
		if (index < 0) {
			NLog.i("SM add:"+sm);
			singles.add(sm);
			sendMessage(sm.e, sm.v);
			sm.start();
		} else {
			NLog.i("SM filter:"+sm);
		}
	}
	public static void sendMessage(Event event, Object args) {
		for (IExec s_exec : s_exelist) {
			s_exec.todo(event,args);
		}
	}

	public static void sendMessage(Class form, Event event, Object value) {

		for (IExec s_exec : s_exelist) {
			s_exec.todo(form, event, value);
		}
	}

	public static void log(Event event, Object value) {
		if (Event.REQ_VIDEO_PLAY_INFO != event)
			NLog.i("Message deal:event:%s ", event.toString());
	}
	public static class SingleMessage {
		public Event e;
		public Object v;
		/**
		 * Despite its name, this holds milliseconds, which start passes straight to Timer.schedule
		 * as the delay.
		 */
		public int second;
		public SingleMessage(Event event, Object value, int millisecond) {
			e = event;
			v = value;
			second = millisecond;
		}
		public void start(){
			new Timer().schedule(new TimerTask() {
				
				@Override
				public void run() {
					NLog.i("SM remove:"+SingleMessage.this);
					singles.remove(SingleMessage.this);
				}
			}, second);
		}
		@Override
		public int hashCode() {
			return e.hashCode();
		}
		
		@Override
		 public String toString() {
			 return "event:"+e.toString()+ " second:" +second;
		}
		@Override
		public boolean equals(Object o) {
			return hashCode()==o.hashCode();
		}
	}
}
