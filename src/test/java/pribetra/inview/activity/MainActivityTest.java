/*
 * Robolectric tests of the main activity's navigation. The home button toggles a menu that must
 * not cover it. Each menu entry puts its fragment into main_content or shows the live view, and
 * each screen's home button brings the menu back. Back in photo select mode must end selection
 * before it leaves the app.
 */
package pribetra.inview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.pribetra.InviewProThree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pribetra.inview.fragment.PhotoVideoMgrPreviewFragment;
import pribetra.inview.fragment.SettingFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Idles the main looper after the click, so anything the click posts runs before the next
	 * assertion.
	 */
	private static void click(MainActivity p_Activity, int p_nId) {
		p_Activity.findViewById(p_nId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeButtonsOpenTheMenuAndItsEntriesShowEachScreen() {
		MainActivity objActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View objMenu = objActivity.findViewById(R.id.main_menu);
		assertFalse(objMenu.isShown());
		click(objActivity, R.id.main_home);
		assertTrue(objMenu.isShown());
		// The menu's visible rectangle must not overlap the home button's, so the button stays
		// reachable to close the menu again.
		Rect objMenuRect = new Rect(), objHomeRect = new Rect();
		objMenu.getGlobalVisibleRect(objMenuRect);
		assertTrue(objActivity.findViewById(R.id.main_home).getGlobalVisibleRect(objHomeRect));
		assertFalse(Rect.intersects(objMenuRect, objHomeRect));
		click(objActivity, R.id.main_home);
		assertFalse(objMenu.isShown());
		click(objActivity, R.id.main_home);

		click(objActivity, R.id.main_menu_photo);
		assertFalse(objMenu.isShown());
		assertFalse(objActivity.findViewById(R.id.main_live_view).isShown());
		assertTrue(objActivity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PhotoVideoMgrPreviewFragment);
		// The photo screen's own home button reopens the menu.
		click(objActivity, R.id.home_button);
		assertTrue(objMenu.isShown());

		click(objActivity, R.id.main_menu_setting);
		assertTrue(objActivity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof SettingFragment);
		// The settings home button toggles the menu: the first press opens it and the second
		// closes it.
		click(objActivity, R.id.setting_home);
		assertTrue(objMenu.isShown());
		click(objActivity, R.id.setting_home);
		assertFalse(objMenu.isShown());

		click(objActivity, R.id.main_home);
		click(objActivity, R.id.main_menu_live);
		// Choosing live shows the live view and sets the fragment container to GONE, not just
		// INVISIBLE.
		assertTrue(objActivity.findViewById(R.id.main_live_view).isShown());
		assertEquals(View.GONE, objActivity.findViewById(R.id.main_content).getVisibility());
	}

	@Test
	public void backKeyLeavesPhotoSelectModeBeforeTheApp() {
		MainActivity objActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(objActivity, R.id.main_home);
		click(objActivity, R.id.main_menu_photo);
		// In select mode, back must be consumed by the activity and leave the choose button
		// reading Select.
		click(objActivity, R.id.choose_button);
		KeyEvent objBack = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(objActivity.onKeyDown(KeyEvent.KEYCODE_BACK, objBack));
		assertEquals(objActivity.getString(R.string.TK_Select),
				((android.widget.TextView) objActivity.findViewById(R.id.choose_button)).getText().toString());
	}
}
