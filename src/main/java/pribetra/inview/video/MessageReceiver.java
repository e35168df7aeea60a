package pribetra.inview.video;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The Java end where the native library reports device events.
 */
public class MessageReceiver {
	private static ConcurrentLinkedQueue<EventInfo> s_objEventQueue = new ConcurrentLinkedQueue<EventInfo>();

	/**
	 * Called by the native library for each event.
	 */
	public static void onEvent(String p_strDeviceID, int p_nChannelID, int p_nEventType) {
		s_objEventQueue.add(new EventInfo(p_strDeviceID, p_nChannelID, p_nEventType));
	}

	/**
	 * The next event, or null when none waits.
	 */
	public EventInfo getReturnEventInfo() {
		return s_objEventQueue.poll();
	}
}
