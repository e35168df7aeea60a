/*
 * Carries one tick change from a row, with device id and channel id as text. DeviceGroupAdatper
 * joins the two with a colon to find matching rows, so for an IPC the channel text must be "1".
 * The type has a setter but no getter.
 */
package pribetra.inview.devicemanager;

/**
 * A row's tick, reported to the device list.
 */
public class DeviceCheckStatus {
	private boolean m_bCheck;
	private int m_nDeviceType;
	private String m_strDeviceID;
	private String m_strChannelID;

	public void setCheck(boolean p_bCheck) {
		m_bCheck = p_bCheck;
	}

	public boolean isCheck() {
		return m_bCheck;
	}

	public void setDeviceType(int p_nDeviceType) {
		m_nDeviceType = p_nDeviceType;
	}

	public void setDeviceID(String p_strDeviceID) {
		m_strDeviceID = p_strDeviceID;
	}

	public String getDeviceID() {
		return m_strDeviceID;
	}

	public void setChannelID(String p_strChannelID) {
		m_strChannelID = p_strChannelID;
	}

	public String getChannelID() {
		return m_strChannelID;
	}
}
