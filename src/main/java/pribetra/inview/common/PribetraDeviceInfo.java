/*
 * Holds the connection settings of one device as private fields with setters only; each setter
 * stores its argument unchanged.
 */
package pribetra.inview.common;

/**
 * What LiveVideoPlayer.registerPlayInfor hands to the native player, which reads the fields.
 */
public class PribetraDeviceInfo {
	private int m_nDeviceType;
	private String m_strUserName;
	private String m_strUserPassword;
	private String m_strDeviceIp;
	private String m_strDeviceID;
	private int m_nNetType;// 1 直连, 2 P2P
	private int m_nDevicePort;
	private int m_nCameraID;

	public void setDeviceType(int p_nDeviceType) {
		m_nDeviceType = p_nDeviceType;
	}

	public void setUserName(String p_strUserName) {
		m_strUserName = p_strUserName;
	}

	public void setUserPassword(String p_strUserPassword) {
		m_strUserPassword = p_strUserPassword;
	}

	public void setDeviceIp(String p_strDeviceIp) {
		m_strDeviceIp = p_strDeviceIp;
	}

	public void setDeviceID(String p_strDeviceID) {
		m_strDeviceID = p_strDeviceID;
	}

	public void setNetType(int p_nNetType) {
		m_nNetType = p_nNetType;
	}

	public void setDevicePort(int p_nDevicePort) {
		m_nDevicePort = p_nDevicePort;
	}

	public void setCameraID(int p_nCameraID) {
		m_nCameraID = p_nCameraID;
	}
}
