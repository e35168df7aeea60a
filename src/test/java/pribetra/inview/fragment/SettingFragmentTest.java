/*
 * Robolectric tests of the settings screen, which is reached from MainActivity's settings menu
 * item. openSettings builds and starts MainActivity, clicks that item and drains the main looper.
 * label reads the language text the screen shows. Robolectric does not launch started activities,
 * so each test takes the next started intent from the shadow and builds the target activity
 * itself. One test covers choosing a language and applying it at application start; the other
 * covers the About screen.
 */
package pribetra.inview.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pribetra.InviewProThree.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pribetra.inview.StartApp;
import pribetra.inview.activity.AboutActivity;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.SelectLanguageActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	private static ActivityController<MainActivity> openSettings() {
		ActivityController<MainActivity> objController = Robolectric.buildActivity(MainActivity.class).setup();
		objController.get().findViewById(R.id.main_menu_setting).performClick();
		// Runs the tasks the click posted to the main looper, so that the settings views exist
		// before callers look them up.
		shadowOf(Looper.getMainLooper()).idle();
		return objController;
	}

	private static String label(MainActivity p_Activity) {
		return ((TextView) p_Activity.findViewById(R.id.setting_language_show)).getText().toString();
	}

	@Test
	public void aChosenLanguageIsStoredShownAndAppliedAtStart() {
		ActivityController<MainActivity> objController = openSettings();
		MainActivity objActivity = objController.get();
		assertEquals("English", label(objActivity));
		objActivity.findViewById(R.id.setting_language_show).performClick();
		// The intent that opens the language chooser must carry the currently shown language under
		// "LanguageName".
		Intent objIntent = shadowOf(objActivity).getNextStartedActivity();
		assertEquals("English", objIntent.getStringExtra("LanguageName"));
		SelectLanguageActivity objSelect = Robolectric.buildActivity(SelectLanguageActivity.class, objIntent).setup().get();
		// The test expects the chooser's ListView to be the first child of the content view, with
		// no layout around it.
		ListView objList = (ListView) ((ViewGroup) objSelect.findViewById(android.R.id.content)).getChildAt(0);
		// Row 0 starts checked, which matches the English label read above.
		assertEquals(0, objList.getCheckedItemPosition());
		// Clicking row 8 must store "Deutsch" under InViewSystemLanguage and finish the chooser.
		objList.performItemClick(null, 8, 8);
		assertTrue(objSelect.isFinishing());
		assertEquals("Deutsch", PreferenceManager.getDefaultSharedPreferences(objSelect).getString("InViewSystemLanguage", ""));

		// The label is read again only after a pause and resume, which is when MainActivity is
		// expected to show the stored language again.
		objController.pause().resume();
		assertEquals("Deutsch", label(objActivity));
		Resources objResources = RuntimeEnvironment.getApplication().getResources();
		Configuration objConfig = objResources.getConfiguration();
		// The locale is forced to English first, so a German locale after onCreate can only come
		// from the application applying the stored preference.
		objConfig.setLocale(Locale.ENGLISH);
		objResources.updateConfiguration(objConfig, null);
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("de", objResources.getConfiguration().getLocales().get(0).getLanguage());
	}

	@Test
	public void aboutShowsTheNameAndVersion() {
		MainActivity objActivity = openSettings().get();
		objActivity.findViewById(R.id.setting_about_group).performClick();
		AboutActivity objAbout = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(objActivity).getNextStartedActivity()).setup().get();
		String strTexts = StartApp.visibleTexts(objAbout.getWindow().getDecorView());
		// The collected texts are also the assertion message, so a failure shows what the About
		// screen did display.
		assertTrue(strTexts, strTexts.contains("[InView] [Version 1.0]"));
		objAbout.findViewById(R.id.about_back).performClick();
		assertTrue(objAbout.isFinishing());
	}
}
