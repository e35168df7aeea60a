/*
 * Carries the chosen devices as one Serializable object so the whole list can travel as an intent
 * extra; the setter replaces the list reference and does not copy it.
 */
package pribetra.inview.devicemanager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The devices chosen for preview.
 */
public class DevicePlayerList implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<DeviceBaseInfo> m_objDevicePlayList = new ArrayList<DeviceBaseInfo>();

	public void setDevciePlayList(ArrayList<DeviceBaseInfo> p_objList) {
		m_objDevicePlayList = p_objList;
	}

	public ArrayList<DeviceBaseInfo> getDevciePlayList() {
		return m_objDevicePlayList;
	}
}
