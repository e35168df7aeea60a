/*
 * Starts the activity that the package manager names as the launcher entry and lets the main
 * looper run the work setup posted. It then prints the texts of every shown TextView and saves a
 * PNG of the decor view. Class.forName and asSubclass fail the test if that class is missing or is
 * not an Activity.
 */
package pribetra.inview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, prints the texts of its first screen and saves it as
 * target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application objApp = RuntimeEnvironment.getApplication();
		Intent objIntent = objApp.getPackageManager().getLaunchIntentForPackage(objApp.getPackageName());
		Activity objActivity = Robolectric.buildActivity(
				Class.forName(objIntent.getComponent().getClassName()).asSubclass(Activity.class), objIntent)
				.setup().get();
		// Idling runs the messages posted during setup, so the printed texts and the drawing show
		// the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View objDecor = objActivity.getWindow().getDecorView();
		System.out.println("Screen texts: " + visibleTexts(objDecor));
		// createBitmap throws if the decor view has zero width or height.
		Bitmap objBitmap = Bitmap.createBitmap(objDecor.getWidth(), objDecor.getHeight(), Bitmap.Config.ARGB_8888);
		objDecor.draw(new Canvas(objBitmap));
		try (FileOutputStream objOut = new FileOutputStream("target/start.png")) {
			objBitmap.compress(Bitmap.CompressFormat.PNG, 100, objOut);
		}
		System.out.println("Screen saved as target/start.png");
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	public static String visibleTexts(View p_View) {
		if (!p_View.isShown()) {
			return "";
		}
		if (p_View instanceof TextView) {
			// A TextView, including subclasses such as buttons, ends the walk here, and its text
			// is bracketed, so two labels read as "[A] [B] ".
			return "[" + ((TextView) p_View).getText() + "] ";
		}
		StringBuilder objTexts = new StringBuilder();
		for (int i = 0; p_View instanceof ViewGroup && i < ((ViewGroup) p_View).getChildCount(); i++) {
			objTexts.append(visibleTexts(((ViewGroup) p_View).getChildAt(i)));
		}
		return objTexts.toString();
	}
}
