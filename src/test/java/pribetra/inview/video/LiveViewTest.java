/*
 * Robolectric tests of live video: devices chosen in MainActivity get one play window each, and
 * LiveVideoPlayer's calls, touch gestures and PTZ modes reach the device layer. Results are
 * checked through the text log that TestData collects and waits on; each log line names the call,
 * the device id, the camera number and often a return code. chooseDevices drives the device
 * chooser and hands its result back by hand. openPlayer prepares one player with an open stream on
 * a 400 by 300 surface. touch builds the multi-pointer MotionEvents that every gesture check uses.
 */
package pribetra.inview.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pribetra.InviewProThree.R;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import pribetra.inview.TestData;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DevicePreviewActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

	private static Intent chooseDevices(MainActivity p_Activity, int... p_nRows) {
		p_Activity.findViewById(R.id.main_choose_device).performClick();
		// The chooser is started for a result, so its intent is taken from the shadow and the
		// chooser is built from it by hand.
		Intent objIntent = shadowOf(p_Activity).getNextStartedActivityForResult().intent;
		DevicePreviewActivity objChooser = Robolectric.buildActivity(DevicePreviewActivity.class, objIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView objList = (ListView) objChooser.findViewById(R.id.activity_device_preview_default_list);
		// The adapter's items are the row views themselves, so the check box in each requested row
		// can be clicked directly.
		for (int nRow : p_nRows) {
			((View) objList.getAdapter().getItem(nRow)).findViewById(R.id.base_item_chose_check).performClick();
		}
		objChooser.findViewById(R.id.activity_device_preview_LinearLayout_bottoom_add).performClick();
		// Robolectric does not return results by itself, so the chooser's result code and intent
		// are fed back to MainActivity under the original request intent.
		shadowOf(p_Activity).receiveResult(objIntent, shadowOf(objChooser).getResultCode(),
				shadowOf(objChooser).getResultIntent());
		return objIntent;
	}

	private static String windowText(ViewGroup p_objArea, int p_nIndex) {
		// Each play window is a ViewGroup. Child 0 is the video surface that the touch checks use,
		// and child 1 is the TextView showing the device name and stream state.
		return ((TextView) ((ViewGroup) p_objArea.getChildAt(p_nIndex)).getChildAt(1)).getText().toString();
	}

	@Test
	public void chosenDevicesPlayInWindowsThatShowTheirOwnEvents() throws Exception {
		TestData.storeDevices(TestData.DEVICES);
		MainActivity objActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		chooseDevices(objActivity, 1, 4);
		ViewGroup objArea = (ViewGroup) objActivity.findViewById(R.id.main_play_area);
		assertEquals(2, objArea.getChildCount());
		TestData.waitForOutput("registerDeviceInfo handle=");
		String strOutput = TestData.output();
		// (?s) lets .* span the whole multi-line log. The two lines show that nvr1 and ipc1
		// register with different type, netType and port values, and ipc1 with an empty user.
		assertTrue(strOutput.matches("(?s).*dev=nvr1 cam=1 type=2 ip=127.0.0.1 user=admin netType=1 port=6036 .*"));
		assertTrue(strOutput.matches("(?s).*dev=ipc1 cam=1 type=1 ip=127.0.0.1 user= netType=2 port=9100 .*"));
		TestData.waitForOutput("openVideo dev=nvr1 cam=1 -> 0");
		TestData.waitForOutput("openVideo dev=ipc1 cam=1 -> 0");
		TestData.waitFor(() -> windowText(objArea, 1).equals("Yard: video opened"));

		// An event for ipc1 must change only the Yard window while the Office NVR window keeps its
		// text, so events reach only the window of the device that sent them.
		MessageReceiver.onEvent("ipc1", 1, EventInfo.EVENT_VIDEO_CLOSED);
		TestData.waitFor(() -> windowText(objArea, 1).equals("Yard: video closed"));
		assertEquals("Office NVR: video opened", windowText(objArea, 0));
		View objSurface = ((ViewGroup) objArea.getChildAt(0)).getChildAt(0);
		// The second pointer starts 10 px from the first and then moves to 30 px away. Spreading
		// the two fingers must make window 0's surface request a digital zoom from nvr1.
		objSurface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		objSurface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 20, 10));
		objSurface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10, 40, 10));
		assertTrue(TestData.output().contains("digitalRegionZoom dev=nvr1 cam=1 "));

		// A new choice that clicks only row 4 must leave just the first window, both on screen and
		// in LiveVideoManager's private liveVideoWindowList, which is read by reflection. That
		// window must still show its stream as opened.
		chooseDevices(objActivity, 4);
		assertEquals(Arrays.asList(objArea.getChildAt(0)),
				ReflectionHelpers.getField(LiveVideoManager.getInstance(), "liveVideoWindowList"));
		TestData.waitFor(() -> windowText(objArea, 0).equals("Office NVR: video opened"));
	}

	private static LiveVideoPlayer openPlayer(String p_strDeviceID) throws Exception {
		LiveVideoSurface objSurface = new LiveVideoSurface(RuntimeEnvironment.getApplication());
		// Zoom regions below are logged in this surface's pixels, so its 400 by 300 size matters.
		objSurface.layout(0, 0, 400, 300);
		LiveVideoPlayer objPlayer = new LiveVideoPlayer();
		// The JSON gives only id and port, so the other registration fields are logged with the
		// values type=1, netType=1 and an empty ip and user.
		objPlayer.registerPlayInfor(objSurface, new DeviceBaseInfo(new JSONObject("{id:" + p_strDeviceID + ",port:80}")));
		// Before any video is open, a touch is not consumed.
		assertFalse(objPlayer.handleEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));
		objPlayer.openVideo(p_strDeviceID, 1);
		TestData.waitForOutput("openVideo dev=" + p_strDeviceID + " cam=1 -> 0");
		Thread.sleep(200);
		return objPlayer;
	}

	/** A touch with one pointer per x, y pair. */
	private static MotionEvent touch(int p_nAction, float... p_fXY) {
		// Values come as x, y pairs, so an odd trailing value is dropped. For example,
		// touch(ACTION_MOVE, 10, 10, 40, 10) gives pointer 0 at (10,10) and pointer 1 at (40,10).
		int nCount = p_fXY.length / 2;
		MotionEvent.PointerProperties[] objProps = new MotionEvent.PointerProperties[nCount];
		MotionEvent.PointerCoords[] objCoords = new MotionEvent.PointerCoords[nCount];
		for (int i = 0; i < nCount; i++) {
			objProps[i] = new MotionEvent.PointerProperties();
			objProps[i].id = i;
			objCoords[i] = new MotionEvent.PointerCoords();
			objCoords[i].x = p_fXY[2 * i];
			objCoords[i].y = p_fXY[2 * i + 1];
		}
		// Both times are 0, the x and y precision are 1, and metaState, buttonState, deviceId,
		// edgeFlags, source and flags are all 0.
		return MotionEvent.obtain(0, 0, p_nAction, nCount, objProps, objCoords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void playerCallsReachTheOpenStream() throws Exception {
		LiveVideoPlayer objPlayer = openPlayer("cam-a");
		assertTrue(TestData.output().contains("dev=cam-a cam=1 type=1 ip= user= netType=1 port=80 "));
		File objDir = RuntimeEnvironment.getApplication().getCacheDir();
		assertEquals(0, objPlayer.screenShot("cam-a", 1, objDir + "/shot.bmp"));
		// The screenshot must be written as a 58-byte file and the recording file must exist, so
		// these calls produce files on disk.
		assertEquals(58, new File(objDir, "shot.bmp").length());
		assertEquals(0, objPlayer.startRecord("cam-a", 1, objDir + "/rec.mp4"));
		assertTrue(new File(objDir, "rec.mp4").exists());
		objPlayer.stopRecord("cam-a", 1);
		assertEquals(0, objPlayer.setQuality("cam-a", 1, 2));
		assertEquals(0, objPlayer.startAudio("cam-a", 1));
		// A screenshot of a device with no open stream must fail.
		assertNotEquals(0, objPlayer.screenShot("cam-x", 1, objDir + "/none.bmp"));
		// The greedy .* leaves the last handle logged for cam-a in $1.
		String strHandle = TestData.output().replaceAll("(?s).*handle=(\\d+) dev=cam-a .*", "$1");
		// A second player is created and discarded. The next check shows that closeAllDevice on
		// the first player still logs the handle captured above.
		new LiveVideoPlayer();
		objPlayer.closeAllDevice();
		assertTrue(TestData.output().contains("closeAllDevice handle=" + strHandle + "\n"));
		assertNotEquals(0, objPlayer.startAudio("cam-a", 1));
	}

	@Test
	public void touchesZoomUntilBackAtOriginalThenDriveThePtz() throws Exception {
		LiveVideoPlayer objPlayer = openPlayer("cam-b");
		// Without PTZ mode, a single finger down is not consumed.
		assertFalse(objPlayer.handleEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));
		objPlayer.handleEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		// The spread grows from 100 px to 200 px. The logged region is 200 wide (75 to 275) and
		// 150 high (50 to 200), which is half of the 400 by 300 surface each way.
		assertTrue(objPlayer.handleEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100)));
		assertTrue(TestData.output().contains("digitalRegionZoom dev=cam-b cam=1 top=50 left=75 right=275 bottom=200 -> 0"));
		objPlayer.handleEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100));
		// After the second finger lifts, one finger moving 40 px right (50 to 90) shifts the
		// region 20 px left, from 75..275 to 55..255, while top and bottom stay the same.
		assertTrue(objPlayer.handleEvent(touch(MotionEvent.ACTION_MOVE, 90, 100)));
		assertTrue(TestData.output().contains("digitalRegionZoom dev=cam-b cam=1 top=50 left=55 right=255 bottom=200 -> 0"));
		objPlayer.handleEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100));
		// Pinching back from a 200 px to a 100 px spread returns to the original size, and this
		// move is no longer consumed.
		assertFalse(objPlayer.handleEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100)));

		// PTZ can only be opened for a device with an open stream.
		assertNotEquals(0, objPlayer.openPTZ("cam-none", 1));
		assertEquals(0, objPlayer.openPTZ("cam-b", 1));
		// With PTZ open, even a single finger down is consumed.
		assertTrue(objPlayer.handleEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));
		objPlayer.handleEvent(touch(MotionEvent.ACTION_MOVE, 150, 95));
		objPlayer.handleEvent(touch(MotionEvent.ACTION_MOVE, 40, 160));
		objPlayer.handleEvent(touch(MotionEvent.ACTION_UP, 40, 160));
		// A drag right with little vertical change logs speedX=4 speedY=0. The drag to the lower
		// left logs speedX=-4 speedY=4, and lifting the finger logs stopPTZ.
		assertTrue(TestData.output().contains("movePTZ dev=cam-b cam=1 speedX=4 speedY=0 -> 0"));
		assertTrue(TestData.output().contains("movePTZ dev=cam-b cam=1 speedX=-4 speedY=4 -> 0"));
		assertTrue(TestData.output().contains("stopPTZ dev=cam-b cam=1 -> 0"));
		objPlayer.closePTZ("cam-b", 1);
		assertFalse(objPlayer.handleEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));

		assertEquals(0, objPlayer.openPTZ3D("cam-b", 1));
		objPlayer.handleEvent(touch(MotionEvent.ACTION_DOWN, 120, 80));
		objPlayer.handleEvent(touch(MotionEvent.ACTION_UP, 122, 81));
		// The tap from (120,80) to (122,81) logs x=121 and y=81 (the midpoint's y of 80.5 is
		// logged as 81) with zoomRate=1. The drag box from (100,100) to (200,150) logs its centre
		// (150,125) with zoomRate=4.
		assertTrue(TestData.output().contains("threeDimensionalPositioning dev=cam-b cam=1 x=121 y=81 zoomRate=1 -> 0"));
		objPlayer.handleEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		objPlayer.handleEvent(touch(MotionEvent.ACTION_UP, 200, 150));
		assertTrue(TestData.output().contains("threeDimensionalPositioning dev=cam-b cam=1 x=150 y=125 zoomRate=4 -> 0"));
		objPlayer.closePTZ3D("cam-b", 1);
		// PTZ was closed above, so a direct movePTZ call must fail.
		assertNotEquals(0, objPlayer.movePTZ("cam-b", 1, 1, 1));
		objPlayer.stop("cam-b", 1);
		// After stop, touches are no longer consumed.
		assertFalse(objPlayer.handleEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));
	}
}
