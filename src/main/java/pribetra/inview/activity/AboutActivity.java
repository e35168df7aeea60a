/*
 * Shows the installed version name on the about screen and closes it when the back control is
 * tapped.
 */
package pribetra.inview.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pribetra.InviewProThree.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// The lookup is for this app's own package, so failure is only caught and printed; the
		// version text then stays as the layout set it.
		try {
			((TextView) findViewById(R.id.about_version)).setText(getString(R.string.TK_Version,
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
