/*
 * One stored device parsed from JSON, with defaults for missing keys: type 1, state 4097, empty
 * strings and port 0. It is Serializable, so device lists can be put into intents. It is
 * Cloneable, so copyWithChannel can make per-channel copies that differ only in the chosen
 * channel. The channel list is filled once, in the constructor, and the chosen channel starts
 * null.
 */
package pribetra.inview.devicemanager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stored device. Type 1 is an IPC, types 2 and 3 are NVRs; an NVR's rows carry the channel
 * that is chosen.
 */
public class DeviceBaseInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private int m_nDeviceType;
	private String m_strDeviceID;
	private String m_strDeviceName;
	private int m_nState;// 4098 在线, 4097 离线
	private String m_strUserID;
	private String m_strPassword;
	private String m_strIP;
	private String m_strUUID;
	private int m_nDevicePort;
	private int m_nP2PDevicePort;
	private int m_nAlarmSwitch = 0;
	/**
	 * clone() copies fields shallowly, so a copy shares this list and its ChannelInfo objects with
	 * the device it came from.
	 */
	private ArrayList<ChannelInfo> m_objChannelList = new ArrayList<ChannelInfo>();
	/**
	 * Must be set on any device whose type is not 1 before it reaches DeviceGroupAdatper.getKey,
	 * which reads this channel's id.
	 */
	private ChannelInfo m_objChoosedChannel = null;

	public DeviceBaseInfo(JSONObject p_objJson) {
		m_nDeviceType = p_objJson.optInt("type", 1);
		m_strDeviceID = p_objJson.optString("id");
		m_strDeviceName = p_objJson.optString("name");
		m_nState = p_objJson.optInt("state", 4097);
		m_strUserID = p_objJson.optString("user");
		m_strPassword = p_objJson.optString("password");
		m_strIP = p_objJson.optString("ip");
		m_strUUID = p_objJson.optString("uuid");
		m_nDevicePort = p_objJson.optInt("port");
		m_nP2PDevicePort = p_objJson.optInt("p2pPort");
		JSONArray objChannels = p_objJson.optJSONArray("channels");
		for (int i = 0; objChannels != null && i < objChannels.length(); i++) {
			m_objChannelList.add(new ChannelInfo(objChannels.optJSONObject(i)));
		}
	}

	/**
	 * A copy of this device with the given channel chosen.
	 */
	public DeviceBaseInfo copyWithChannel(ChannelInfo p_objChannel) {
		try {
			// The clone copies every field, credentials included; only the copy's chosen channel
			// is then replaced, so the source keeps its own.
			DeviceBaseInfo objCopy = (DeviceBaseInfo) clone();
			objCopy.m_objChoosedChannel = p_objChannel;
			return objCopy;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this exception is not expected; it is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	public int getDeviceType() {
		return m_nDeviceType;
	}

	public String getDeviceID() {
		return m_strDeviceID;
	}

	public String getDeviceName() {
		return m_strDeviceName;
	}

	public int getState() {
		return m_nState;
	}

	public String getUserID() {
		return m_strUserID;
	}

	public String getPassword() {
		return m_strPassword;
	}

	public String getIP() {
		return m_strIP;
	}

	public String getUUID() {
		return m_strUUID;
	}

	public int getDevicePort() {
		return m_nDevicePort;
	}

	public int getP2PDevicePort() {
		return m_nP2PDevicePort;
	}

	public ArrayList<ChannelInfo> getChannelList() {
		return m_objChannelList;
	}

	public ChannelInfo getChoosedChannel() {
		return m_objChoosedChannel;
	}

	public void setChoosedChannel(ChannelInfo p_objChannel) {
		m_objChoosedChannel = p_objChannel;
	}

	public void setAlarmSwitch(int p_nAlarmSwitch) {
		m_nAlarmSwitch = p_nAlarmSwitch;
	}
}
