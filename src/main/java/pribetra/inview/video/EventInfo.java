/*
 * Immutable record of one reported event: device ID, channel ID and event type, where 1 means
 * video opened and 2 video closed. The constructor checks nothing, and VideoPlayWindow uses the
 * type as an index into its event names.
 */
package pribetra.inview.video;

/**
 * An event that the native library reports for a device channel.
 */
public class EventInfo {
	public static final int EVENT_VIDEO_OPENED = 1;
	public static final int EVENT_VIDEO_CLOSED = 2;

	private String m_strDeviceID;
	private int m_nChannelID;
	private int m_nEventType;

	public EventInfo(String p_strDeviceID, int p_nChannelID, int p_nEventType) {
		m_strDeviceID = p_strDeviceID;
		m_nChannelID = p_nChannelID;
		m_nEventType = p_nEventType;
	}

	public String getDeviceID() {
		return m_strDeviceID;
	}

	public int getChannelID() {
		return m_nChannelID;
	}

	public int getEventType() {
		return m_nEventType;
	}
}
