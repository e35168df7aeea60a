/*
 * Robolectric tests of the device chooser. It lists devices with their channels and then groups
 * with their members, and it links a channel's tick between its device row and its group row. It
 * returns the ticked channels, refuses none or more than 32, keeps ticks across a reload, and
 * switches push work with the screen's visibility. Devices come from a JSON file written before
 * the activity starts.
 */
package pribetra.inview.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.pribetra.InviewProThree.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pribetra.inview.TestData;

@RunWith(RobolectricTestRunner.class)
public class DevicePreviewActivityTest {

	/**
	 * setup drives the activity to resumed, and idling lets the list fill before it is read.
	 */
	private static ActivityController<DevicePreviewActivity> open(Intent p_objIntent) {
		ActivityController<DevicePreviewActivity> objController = Robolectric
				.buildActivity(DevicePreviewActivity.class, p_objIntent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return objController;
	}

	/**
	 * Rows are read by position as GroupItemRow items from the list's adapter.
	 */
	private static GroupItemRow row(DevicePreviewActivity p_Activity, int p_nPosition) {
		return (GroupItemRow) ((ListView) p_Activity.findViewById(R.id.activity_device_preview_default_list))
				.getAdapter().getItem(p_nPosition);
	}

	private static String previewText(DevicePreviewActivity p_Activity) {
		return ((TextView) p_Activity.findViewById(R.id.activity_device_preview_TextView_preview)).getText().toString();
	}

	private static void clickPreview(DevicePreviewActivity p_Activity) {
		p_Activity.findViewById(R.id.activity_device_preview_LinearLayout_bottoom_add).performClick();
	}

	// rows: 0 NVR, 1 Door, 2 Channel 2, 3 IPC, 4 Yard, 5 Front, 6 Door, 7 Yard
	@Test
	public void tickedDevicesAreReturnedForPreview() throws Exception {
		TestData.storeDevices(TestData.DEVICES);
		DevicePreviewActivity objActivity = open(new Intent()).get();
		assertEquals(8, ((ListView) objActivity.findViewById(R.id.activity_device_preview_default_list)).getCount());
		// A channel row shows the channel name, with its device's name as the detail; a channel
		// with an empty name is shown as Channel plus its ID.
		assertEquals("Door", row(objActivity, 1).itemName.getText().toString());
		assertEquals("Office NVR", row(objActivity, 1).itemDecripeDetail.getText().toString());
		assertEquals("Channel 2", row(objActivity, 2).itemName.getText().toString());
		assertEquals("Yard", row(objActivity, 4).itemName.getText().toString());

		// Ticking Door under the device also ticks Door in the group, yet Preview counts the
		// channel once.
		row(objActivity, 1).choseCheckImg.performClick();
		assertTrue(row(objActivity, 6).isChoiced());
		assertEquals("Preview(1)", previewText(objActivity));
		clickPreview(objActivity);
		// Preview finishes with result code 100 and a DevicePlayerList under the DeviceList extra,
		// holding the NVR's ID and local channel 1.
		assertEquals(100, shadowOf(objActivity).getResultCode());
		ArrayList<DeviceBaseInfo> objChosen = ((DevicePlayerList) shadowOf(objActivity).getResultIntent()
				.getSerializableExtra("DeviceList")).getDevciePlayList();
		assertEquals(1, objChosen.size());
		assertEquals("nvr1", objChosen.get(0).getDeviceID());
		assertEquals(1, objChosen.get(0).getChoosedChannel().getLocalChannelID());
	}

	@Test
	public void groupTicksLinkToDeviceRowsAndSurviveARefresh() throws Exception {
		TestData.storeDevices(TestData.DEVICES);
		ActivityController<DevicePreviewActivity> objController = open(new Intent());
		DevicePreviewActivity objActivity = objController.get();
		// Links work both ways: a group tick ticks the device row, a device tick ticks the group
		// row, and unticking either clears both.
		row(objActivity, 7).choseCheckImg.performClick();
		assertTrue(row(objActivity, 4).isChoiced());
		row(objActivity, 6).choseCheckImg.performClick();
		assertTrue(row(objActivity, 1).isChoiced());
		assertEquals("Preview(2)", previewText(objActivity));
		row(objActivity, 4).choseCheckImg.performClick();
		assertFalse(row(objActivity, 7).isChoiced());

		// Renames Door to Gate in the stored file; pause and resume reload it, and waitFor lets
		// the reload finish.
		TestData.storeDevices(TestData.DEVICES.replace("Door", "Gate"));
		objController.pause().resume();
		TestData.waitFor(() -> row(objActivity, 1).itemName.getText().toString().equals("Gate"));
		// Ticks survive the reload by device and channel rather than by name, the cleared Yard
		// stays clear, and the count is rebuilt.
		assertTrue(row(objActivity, 1).isChoiced());
		assertTrue(row(objActivity, 6).isChoiced());
		assertFalse(row(objActivity, 4).isChoiced());
		assertEquals("Preview(1)", previewText(objActivity));
	}

	@Test
	public void previewWithNoneOrMoreThan32StaysWithAToast() throws Exception {
		// Writes 33 devices that have only an ID and a name, one more than the 32 that Preview
		// accepts.
		StringBuilder objJson = new StringBuilder("{'devices':[");
		for (int i = 0; i < 33; i++) {
			objJson.append(i > 0 ? "," : "").append("{'id':'ipc").append(i).append("','name':'C").append(i).append("'}");
		}
		TestData.storeDevices(objJson + "]}");
		DevicePreviewActivity objActivity = open(new Intent()).get();
		// With nothing ticked, Preview shows a toast instead of returning a result.
		clickPreview(objActivity);
		assertEquals(objActivity.getString(R.string.TK_NoteChooseDevice), ShadowToast.getTextOfLatestToast());

		// Reopens with every known device passed under playlist, which ticks all 33 at once.
		ArrayList<DeviceBaseInfo> objAll = DeviceAndPreviewManager.getInstance().getDeviceInfoList();
		objActivity = open(new Intent().putExtra("playlist", objAll)).get();
		assertEquals("Preview(33)", previewText(objActivity));
		clickPreview(objActivity);
		assertEquals(objActivity.getString(R.string.TK_DeviceNoMoreThan32), ShadowToast.getTextOfLatestToast());
		// Too many ticks give a toast, and the activity stays open.
		assertFalse(objActivity.isFinishing());
	}

	@Test
	public void withoutStoredDevicesTheListShowsTheNoDeviceBackgroundAndHomeCloses() {
		// Nothing is stored in this test, so the list is empty and its background is a drawable
		// rather than a plain colour.
		DevicePreviewActivity objActivity = open(new Intent()).get();
		ListView objList = (ListView) objActivity.findViewById(R.id.activity_device_preview_default_list);
		assertEquals(0, objList.getCount());
		assertFalse(objList.getBackground() instanceof ColorDrawable);
		objActivity.findViewById(R.id.activity_device_preview_ImageView_home).performClick();
		assertTrue(objActivity.isFinishing());
	}

	@Test
	public void eachPollPushesAlarmsForEveryDeviceAndPushWorkFollowsTheScreen() throws Exception {
		TestData.storeDevices(TestData.DEVICES);
		ActivityController<DevicePreviewActivity> objController = open(new Intent());
		// Each poll prints an alarmPush line for every stored device, so both IDs must appear.
		TestData.waitForOutput("alarmPush dev=nvr1");
		TestData.waitForOutput("alarmPush dev=ipc1");
		// Push work is stopped while the screen is resumed and is started once the screen is
		// paused or destroyed.
		assertFalse(PushManager.isWorkStarted());
		objController.pause();
		assertTrue(PushManager.isWorkStarted());
		objController.resume();
		assertFalse(PushManager.isWorkStarted());
		objController.pause().stop().destroy();
		assertTrue(PushManager.isWorkStarted());
	}
}
