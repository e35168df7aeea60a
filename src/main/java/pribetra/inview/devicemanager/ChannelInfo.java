/*
 * Reads one channel from JSON as id, name and state. Missing keys give 0, an empty name and 4097.
 * Serializable, so it travels inside DeviceBaseInfo lists put into intents.
 */
package pribetra.inview.devicemanager;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One channel of an NVR.
 */
public class ChannelInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int m_nLocalChannelID;
	private String m_strChannelName;
	private int m_nState;

	public ChannelInfo(JSONObject p_objJson) {
		m_nLocalChannelID = p_objJson.optInt("id");
		m_strChannelName = p_objJson.optString("name");
		m_nState = p_objJson.optInt("state", 4097);
	}

	public int getLocalChannelID() {
		return m_nLocalChannelID;
	}

	public String getChannelName() {
		return m_strChannelName;
	}

	public int getState() {
		return m_nState;
	}
}
