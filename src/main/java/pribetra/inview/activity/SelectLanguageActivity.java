/*
 * Shows R.array.language_names as a single-choice list with the caller's current language checked.
 * A tap saves the name under InViewSystemLanguage, the key MainApplication reads in onCreate. It
 * then applies the name through MainApplication.applyLanguage and closes the screen.
 */
package pribetra.inview.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pribetra.InviewProThree.R;

import java.util.Arrays;

import pribetra.inview.MainApplication;

/**
 * Lists the languages, the current one marked; choosing one stores and applies it.
 */
public class SelectLanguageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] strNames = getResources().getStringArray(R.array.language_names);
		ListView objList = new ListView(this);
		objList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, strNames));
		objList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The caller passes the current name as "LanguageName"; a name that is missing from the
		// array gives index -1.
		objList.setItemChecked(Arrays.asList(strNames).indexOf(getIntent().getStringExtra("LanguageName")), true);
		objList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PreferenceManager.getDefaultSharedPreferences(SelectLanguageActivity.this).edit()
						.putString("InViewSystemLanguage", strNames[position]).commit();
				// The locale is applied to the application context's resources, not only to this
				// activity's.
				MainApplication.applyLanguage(getApplicationContext(), strNames[position]);
				finish();
			}
		});
		setContentView(objList);
	}
}
