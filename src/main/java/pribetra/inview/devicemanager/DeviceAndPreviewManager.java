/*
 * Singleton over the stored devices and groups in a JSON file in the app's private files
 * directory. init must run before any read, and MainApplication calls it in onCreate. Each getter
 * reads and parses the file afresh. A file that fails to read or parse is logged and treated as
 * empty. Group members are resolved against the device list parsed from the same read.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The stored devices and groups, read from a JSON file in the app's private files. A missing
 * file means no devices.
 */
public class DeviceAndPreviewManager {
	public static final String DEVICE_FILE = "devices.json";
	private static DeviceAndPreviewManager instance = new DeviceAndPreviewManager();
	private Context m_Context;

	private DeviceAndPreviewManager() {
	}

	public static DeviceAndPreviewManager getInstance() {
		return instance;
	}

	public void init(Context p_Context) {
		m_Context = p_Context;
	}

	/**
	 * A missing file, or one that fails to read or parse, gives an empty object, so callers simply
	 * see no devices or groups.
	 */
	private JSONObject readStore() {
		File objFile = new File(m_Context.getFilesDir(), DEVICE_FILE);
		try {
			if (objFile.exists()) {
				return new JSONObject(new String(Files.readAllBytes(objFile.toPath()),
						StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			Log.e("DeviceAndPreviewManager", "cannot read " + objFile, e);
		}
		return new JSONObject();
	}

	public ArrayList<DeviceBaseInfo> getDeviceInfoList() {
		return readDevices(readStore());
	}

	private ArrayList<DeviceBaseInfo> readDevices(JSONObject p_objStore) {
		ArrayList<DeviceBaseInfo> objList = new ArrayList<DeviceBaseInfo>();
		JSONArray objDevices = p_objStore.optJSONArray("devices");
		// Checking for null in the loop condition covers a store that has no "devices" array.
		for (int i = 0; objDevices != null && i < objDevices.length(); i++) {
			objList.add(new DeviceBaseInfo(objDevices.optJSONObject(i)));
		}
		return objList;
	}

	/**
	 * Each member names a device and a channel; an NVR member becomes that NVR with that channel
	 * chosen.
	 */
	public ArrayList<DeviceGroupInfo> getDeviceGroupInfoList() {
		// The file is read once for both devices and groups, so members are matched against the
		// same content.
		JSONObject objStore = readStore();
		ArrayList<DeviceBaseInfo> objDevices = readDevices(objStore);
		ArrayList<DeviceGroupInfo> objList = new ArrayList<DeviceGroupInfo>();
		JSONArray objGroups = objStore.optJSONArray("groups");
		for (int i = 0; objGroups != null && i < objGroups.length(); i++) {
			JSONObject objGroup = objGroups.optJSONObject(i);
			DeviceGroupInfo objGroupInfo = new DeviceGroupInfo(objGroup.optString("name"));
			JSONArray objMembers = objGroup.optJSONArray("members");
			for (int j = 0; objMembers != null && j < objMembers.length(); j++) {
				JSONObject objMember = objMembers.optJSONObject(j);
				for (DeviceBaseInfo objDevice : objDevices) {
					// A member naming no stored device adds nothing. For example,
					// {"device":"A","channel":2} with NVR A having channels 1 and 2 adds one copy
					// of A with channel 2 chosen. A member without "channel" matches channel id 0.
					if (!objDevice.getDeviceID().equals(objMember.optString("device"))) {
						continue;
					}
					// A type 1 device is added as it is; the channel loop below then runs for it
					// as well.
					if (objDevice.getDeviceType() == 1) {
						objGroupInfo.getDeviceList().add(objDevice);
					}
					for (ChannelInfo objChannel : objDevice.getChannelList()) {
						if (objChannel.getLocalChannelID() == objMember.optInt("channel")) {
							objGroupInfo.getDeviceList().add(objDevice.copyWithChannel(objChannel));
						}
					}
				}
			}
			objList.add(objGroupInfo);
		}
		return objList;
	}
}
