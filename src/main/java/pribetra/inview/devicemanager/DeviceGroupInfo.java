/*
 * Holds a group name fixed at construction and a list of device entries; getDeviceList returns the
 * live list itself, so callers add members through it.
 */
package pribetra.inview.devicemanager;

import java.util.ArrayList;

/**
 * A named group of device channels.
 */
public class DeviceGroupInfo {
	private String m_strGroupName;
	private ArrayList<DeviceBaseInfo> m_objDeviceList = new ArrayList<DeviceBaseInfo>();

	public DeviceGroupInfo(String p_strGroupName) {
		m_strGroupName = p_strGroupName;
	}

	public String getGroupName() {
		return m_strGroupName;
	}

	public ArrayList<DeviceBaseInfo> getDeviceList() {
		return m_objDeviceList;
	}
}
