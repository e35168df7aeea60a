/*
 * Builds the whole device chooser list as ready-made views. A header is followed by one
 * GroupItemRow per entry, with NVR channels first, then IPCs, then each group. Rows are keyed by
 * device id and channel, and group rows also carry a group index prefix. setDeviceList reuses the
 * old row for each key, so ticks survive a refresh. Row clicks go through a per-section handler to
 * the notify handler, and linkDeviceListChecked and linkGroupListChecked copy a tick to the rows
 * with the same key on the other side.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Lists NVR channels, IPCs and groups under type headers. Rows of the same device and channel
 * are kept across refreshes, so their ticks stay.
 */
public class DeviceGroupAdatper extends BaseAdapter {
	/**
	 * The what values the notify handler receives, one per section: NVR channel rows, IPC rows and
	 * group rows.
	 */
	private static final int MSG_MESSAGE_ROWCLICK = 10001;
	private static final int MSG_MESSAGE_IPCROWCLICK = 10002;
	private static final int MSG_MESSAGE_GROUPROWCLICK = 10003;

	private Context m_Context;
	private Handler m_NotifyHandler = null;
	/**
	 * Headers and rows in display order; getView hands these exact views out.
	 */
	private ArrayList<View> m_objRowList = new ArrayList<View>();
	/**
	 * Insertion order is kept, so ticked devices come back in the order they are shown.
	 */
	private HashMap<String, GroupItemRow> m_objDeviceRows = new LinkedHashMap<String, GroupItemRow>();
	private HashMap<String, GroupItemRow> m_objGroupRows = new LinkedHashMap<String, GroupItemRow>();
	/**
	 * New rows take this mode on; edit mode is set to its opposite.
	 */
	private boolean m_bChoseModel = false;
	/**
	 * Counts devices, not channels; for example, two NVRs of four channels each plus one IPC give
	 * 3.
	 */
	private int m_nDeviceCount = 0;

	public DeviceGroupAdatper(Context p_Context) {
		m_Context = p_Context;
	}

	public void registerMessageNotifyHandler(Handler p_Handler) {
		m_NotifyHandler = p_Handler;
	}

	/**
	 * Gives the device id, a colon, then 1 for a type 1 device or the chosen channel id otherwise;
	 * for example, "A:3" is channel 3 of NVR A.
	 */
	private static String getKey(DeviceBaseInfo p_objDevice) {
		return p_objDevice.getDeviceID() + ":" + (p_objDevice.getDeviceType() == 1 ? 1
				: p_objDevice.getChoosedChannel().getLocalChannelID());
	}

	public void setDeviceList(ArrayList<DeviceBaseInfo> p_objNVRList,
			ArrayList<DeviceBaseInfo> p_objIPCList, ArrayList<DeviceGroupInfo> p_objGroupList) {
		m_nDeviceCount = p_objNVRList.size() + p_objIPCList.size();
		// The old maps are kept aside so addRows can take rows from them; rows whose key no longer
		// appears are dropped.
		HashMap<String, GroupItemRow> objOldDeviceRows = m_objDeviceRows;
		HashMap<String, GroupItemRow> objOldGroupRows = m_objGroupRows;
		m_objDeviceRows = new LinkedHashMap<String, GroupItemRow>();
		m_objGroupRows = new LinkedHashMap<String, GroupItemRow>();
		m_objRowList = new ArrayList<View>();
		ArrayList<DeviceBaseInfo> objChannelList = new ArrayList<DeviceBaseInfo>();
		for (DeviceBaseInfo objNVR : p_objNVRList) {
			for (ChannelInfo objChannel : objNVR.getChannelList()) {
				// Each NVR is expanded into one copy per channel, so each channel gets its own row
				// and key.
				objChannelList.add(objNVR.copyWithChannel(objChannel));
			}
		}
		addRows("NVR", "", objChannelList, objOldDeviceRows, m_objDeviceRows, MSG_MESSAGE_ROWCLICK);
		addRows("IPC", "", p_objIPCList, objOldDeviceRows, m_objDeviceRows, MSG_MESSAGE_IPCROWCLICK);
		for (int i = 0; i < p_objGroupList.size(); i++) {
			// The "i/" prefix keeps the same device apart across groups, as in "0/A:3" and
			// "1/A:3"; a group moving to another index gets new rows without their old ticks.
			addRows(p_objGroupList.get(i).getGroupName(), i + "/", p_objGroupList.get(i).getDeviceList(),
					objOldGroupRows, m_objGroupRows, MSG_MESSAGE_GROUPROWCLICK);
		}
	}

	private void addRows(String p_strName, String p_strPrefix, ArrayList<DeviceBaseInfo> p_objDevices,
			HashMap<String, GroupItemRow> p_objOldRows, HashMap<String, GroupItemRow> p_objRows, int p_nWhat) {
		// An empty section adds no header.
		if (p_objDevices.isEmpty()) {
			return;
		}
		DeviceTypeRow objTypeRow = new DeviceTypeRow(m_Context);
		objTypeRow.setName(p_strName);
		m_objRowList.add(objTypeRow);
		for (DeviceBaseInfo objDevice : p_objDevices) {
			String strKey = p_strPrefix + getKey(objDevice);
			GroupItemRow objRow = p_objOldRows.get(strKey);
			if (objRow == null) {
				objRow = new GroupItemRow(m_Context, objDevice);
				objRow.registerHandler(createRowHandler(p_nWhat));
				// A new row takes the current mode; a reused row already has it, because
				// enterChoseModel sets it on every row.
				objRow.enterEditModel(!m_bChoseModel);
			} else {
				// A reused row is given the fresh device object, and the row view itself is kept.
				objRow.updateDeviceInfo(objDevice);
			}
			p_objRows.put(strKey, objRow);
			m_objRowList.add(objRow);
		}
	}

	/**
	 * A row reports what 1 with its DeviceCheckStatus; it goes on to the activity as p_nWhat.
	 */
	private Handler createRowHandler(final int p_nWhat) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what 1 is forwarded; handleMessage is called directly, so the notify
				// handler runs at once on this thread instead of through the queue.
				if (msg.what == 1 && m_NotifyHandler != null) {
					Message objMsg = new Message();
					objMsg.what = p_nWhat;
					objMsg.obj = msg.obj;
					m_NotifyHandler.handleMessage(objMsg);
				}
			}
		};
	}

	public void enterChoseModel(boolean p_bFlag) {
		m_bChoseModel = p_bFlag;
		for (GroupItemRow objRow : getAllRows()) {
			objRow.enterEditModel(!p_bFlag);
		}
	}

	private ArrayList<GroupItemRow> getAllRows() {
		ArrayList<GroupItemRow> objRows = new ArrayList<GroupItemRow>(m_objDeviceRows.values());
		objRows.addAll(m_objGroupRows.values());
		return objRows;
	}

	public int getDeviceCount() {
		return m_nDeviceCount;
	}

	/**
	 * Each ticked device and channel once: group rows follow the device rows, so these count.
	 */
	public ArrayList<DeviceBaseInfo> getChoseCheckedDeviceList() {
		ArrayList<DeviceBaseInfo> objChecked = new ArrayList<DeviceBaseInfo>();
		// Returns the rows' own device objects, which for NVRs are the per-channel copies made in
		// setDeviceList.
		for (GroupItemRow objRow : m_objDeviceRows.values()) {
			if (objRow.isChoiced()) {
				objChecked.add(objRow.getDeviceInfo());
			}
		}
		return objChecked;
	}

	public void choiceDevice(ArrayList<DeviceBaseInfo> p_objDevices) {
		for (DeviceBaseInfo objDevice : p_objDevices) {
			// Compares each row's key without the group prefix, so device rows and group rows of
			// that device and channel are all ticked.
			setChecked(getAllRows(), getKey(objDevice), true);
		}
	}

	public void linkGroupListChecked(DeviceCheckStatus p_objStatus) {
		// Rows are matched by getKey of their device, with no prefix, so the same device and
		// channel is ticked in every group.
		setChecked(m_objGroupRows.values(), p_objStatus.getDeviceID() + ":" + p_objStatus.getChannelID(),
				p_objStatus.isCheck());
	}

	public void linkDeviceListChecked(DeviceCheckStatus p_objStatus) {
		setChecked(m_objDeviceRows.values(), p_objStatus.getDeviceID() + ":" + p_objStatus.getChannelID(),
				p_objStatus.isCheck());
	}

	private void setChecked(Iterable<GroupItemRow> p_objRows, String p_strKey, boolean p_bCheck) {
		for (GroupItemRow objRow : p_objRows) {
			if (getKey(objRow.getDeviceInfo()).equals(p_strKey)) {
				objRow.setCheckBoxView(p_bCheck);
			}
		}
	}

	@Override
	public int getCount() {
		return m_objRowList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_objRowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The stored row is returned and convertView is not used, so each row keeps its own state.
		return m_objRowList.get(position);
	}
}
