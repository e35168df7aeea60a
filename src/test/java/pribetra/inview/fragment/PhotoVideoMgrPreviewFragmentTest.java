/*
 * Robolectric tests of the photos and videos screen reached from the main menu. Files in the app's
 * external media folder are grouped by modification date with the newest date first, and they can
 * be filtered by type. Selected files are deleted through a confirming sheet. A tapped recording
 * opens a player activity, whose calls are checked in the printed output.
 */
package pribetra.inview.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pribetra.InviewProThree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pribetra.inview.TestData;
import pribetra.inview.activity.LocalVideoActivity;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.DatePhotoBucket;
import pribetra.inview.common.PhotoVideoListAdapter;
import pribetra.inview.video.LiveVideoSurface;
import pribetra.inview.video.LocalVideoPlayer;

@RunWith(RobolectricTestRunner.class)
public class PhotoVideoMgrPreviewFragmentTest {
	private static final long DAY1 = 1767355200000L; // 2026-01-02 12:00 UTC
	private static final long DAY2 = 1772625600000L; // 2026-03-04 12:00 UTC

	private MainActivity m_Activity;
	private File m_Dir;

	/** Two photos and two recordings on two dates, then the photos and videos screen. */
	private PhotoVideoListAdapter openScreen() throws Exception {
		// All five files hold the same small PNG bytes. Names containing 1 get the first time and
		// the rest get the second, with recordings one minute later than photos. notes.txt lands
		// on the second date, yet the screen must leave it out, since each date holds only two
		// items.
		m_Dir = RuntimeEnvironment.getApplication().getExternalFilesDir("media");
		for (String strName : new String[] { "p1.jpg", "v1.mp4", "p2.png", "v2.mp4", "notes.txt" }) {
			File objFile = new File(m_Dir, strName);
			try (FileOutputStream objOut = new FileOutputStream(objFile)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, objOut);
			}
			objFile.setLastModified((strName.contains("1") ? DAY1 : DAY2) + (strName.startsWith("v") ? 60000 : 0));
		}
		m_Activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		m_Activity.findViewById(R.id.main_menu_photo).performClick();
		// Waits until the list shows two date rows before it returns the list's adapter.
		TestData.waitFor(() -> list() != null && list().getAdapter() != null && list().getChildCount() == 2);
		return (PhotoVideoListAdapter) list().getAdapter();
	}

	private ListView list() {
		return (ListView) m_Activity.findViewById(R.id.griditem_list);
	}

	/**
	 * Item counts per date, newest date first, joined as for example "2 2".
	 */
	private static String shape(List<DatePhotoBucket> p_objBuckets) {
		StringBuilder objShape = new StringBuilder();
		for (DatePhotoBucket objDate : p_objBuckets) {
			objShape.append(objDate.getPhotoBucketList().size()).append(' ');
		}
		return objShape.toString().trim();
	}

	private void click(int p_nId) throws Exception {
		m_Activity.findViewById(p_nId).performClick();
		// A condition that always holds makes waitFor idle the main looper once.
		TestData.waitFor(() -> true);
	}

	/** Taps item p_nItem of date row p_nRow. */
	private void tapItem(int p_nRow, int p_nItem) throws Exception {
		// The item views are in the row's second child, and p_nItem indexes them.
		ViewGroup objRow = (ViewGroup) list().getChildAt(p_nRow);
		((ViewGroup) objRow.getChildAt(1)).getChildAt(p_nItem).performClick();
		TestData.waitFor(() -> true);
	}

	private String deleteLabel() {
		return ((TextView) m_Activity.findViewById(R.id.video_button)).getText().toString();
	}

	private void answerSheet(String p_strItem) throws Exception {
		// Clicks each item in the latest dialog's sheet whose text matches, then idles so the
		// answer takes effect.
		ViewGroup objItems = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < objItems.getChildCount(); i++) {
			if (((TextView) objItems.getChildAt(i)).getText().toString().equals(p_strItem)) {
				objItems.getChildAt(i).performClick();
			}
		}
		TestData.waitFor(() -> true);
	}

	@Test
	public void savedMediaIsListedByDateAndFiltered() throws Exception {
		PhotoVideoListAdapter objAdapter = openScreen();
		// Both dates hold one photo and one recording, and the later date is listed first.
		assertEquals("2 2", shape(objAdapter.getBuckets()));
		assertEquals("2026-03-04", objAdapter.getBuckets().get(0).getDate());
		// The photo filter keeps one item per date, and so does the video filter.
		click(R.id.photo_button);
		assertEquals("p2.png", objAdapter.getBuckets().get(0).getPhotoBucketList().get(0).getFile().getName());
		assertEquals("1 1", shape(objAdapter.getBuckets()));
		click(R.id.video_button);
		assertTrue(objAdapter.getBuckets().get(1).getPhotoBucketList().get(0).isVideo());
		assertEquals("1 1", shape(objAdapter.getBuckets()));
		click(R.id.all_button);
		assertEquals("2 2", shape(objAdapter.getBuckets()));
	}

	@Test
	public void selectedItemsAreDeletedAfterTheSheetAsks() throws Exception {
		PhotoVideoListAdapter objAdapter = openScreen();
		click(R.id.photo_button);
		click(R.id.choose_button);
		// Delete with nothing selected must open no new dialog, so the latest dialog stays the one
		// captured here.
		Dialog objWaitDialog = ShadowDialog.getLatestDialog();
		click(R.id.delete_text);
		assertSame(objWaitDialog, ShadowDialog.getLatestDialog());
		// In select mode the home button selects every shown item, and a second press clears them
		// all.
		click(R.id.home_button);
		assertEquals("Delete(2)", deleteLabel());
		click(R.id.home_button);
		assertEquals("Delete(0)", deleteLabel());
		tapItem(0, 0);
		assertEquals("Delete(1)", deleteLabel());

		// Cancel keeps the file. Delete removes it, shows a toast, drops the emptied date and
		// resets the count.
		click(R.id.delete_text);
		answerSheet("Cancel");
		assertTrue(new File(m_Dir, "p2.png").exists());
		click(R.id.delete_text);
		answerSheet("Delete");
		assertFalse(new File(m_Dir, "p2.png").exists());
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("1", shape(objAdapter.getBuckets()));
		assertEquals("Delete(0)", deleteLabel());

		// Leaving select mode clears the selection, and the video button shows its filter label
		// again.
		tapItem(0, 0);
		click(R.id.choose_button);
		assertFalse(objAdapter.hasSelected());
		assertEquals("Videos", deleteLabel());
	}

	@Test
	public void aTappedRecordingPlaysUntilLeft() throws Exception {
		openScreen();
		// With no filter, the first item of the newest date is v2.mp4, the newer file of that
		// date.
		tapItem(0, 0);
		Intent objIntent = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals(new File(m_Dir, "v2.mp4").getPath(), objIntent.getStringExtra(LocalVideoActivity.EXTRA_FILE_PATH));
		ActivityController<LocalVideoActivity> objPlayer = Robolectric.buildActivity(LocalVideoActivity.class, objIntent).setup();
		// Takes the handle number from the printed getNewHandler line, so "getNewHandler
		// file=/m/v2.mp4 -> 7" yields 7; (?s) lets .* span several lines.
		String strHandle = TestData.output().replaceAll("(?s).*getNewHandler file=\\S*v2.mp4 -> (\\d+).*", "$1");
		TestData.waitForOutput("registerRecordPlayer file=" + new File(m_Dir, "v2.mp4") + " -> 0");
		// After start, two taps on the player's content view pause and then resume the same
		// handle.
		TestData.waitForOutput("start handle=" + strHandle);
		((ViewGroup) objPlayer.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
		TestData.waitForOutput("pause handle=" + strHandle);
		((ViewGroup) objPlayer.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
		TestData.waitForOutput("resume handle=" + strHandle);
		// Destroying the activity stops the handle, and that stop must find the handle still live.
		objPlayer.pause().stop().destroy();
		TestData.waitForOutput("stop handle=" + strHandle);
		assertFalse(TestData.output().contains("stop handle=" + strHandle + " (no such handle)"));

		String strPath = new File(m_Dir, "v1.mp4").getPath();
		// Drives LocalVideoPlayer directly: its end time equals the file's length here, seeking to
		// 20 returns 0 and sets the current time to 20, and seeking past the end returns non-zero.
		LocalVideoPlayer objLocal = new LocalVideoPlayer(strPath);
		objLocal.registerRecordPlayer(strPath, new LiveVideoSurface(m_Activity));
		assertEquals(new File(strPath).length(), objLocal.getEndPlayTime());
		assertEquals(0, objLocal.locateFrameWithTimeStamp(20));
		assertEquals(20, objLocal.getCurrentPlayTime());
		assertNotEquals(0, objLocal.locateFrameWithTimeStamp(objLocal.getEndPlayTime() + 1));
	}
}
