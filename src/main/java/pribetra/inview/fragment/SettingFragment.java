/*
 * Builds the settings screen, which shows the current display language and links to the side-menu
 * toggle, the language picker and the about screen. onCreateView reads the stored language
 * preference first, then inflates the layout and wires its click listeners. onResume later
 * recomputes the language name from the current resource locale and updates the label only when
 * the name differs. mCurrentLanguage is shared by these steps: it seeds the label, is sent to the
 * picker as the "LanguageName" extra, and is overwritten on every resume.
 */
package pribetra.inview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribetra.InviewProThree.R;

import java.util.Locale;

import pribetra.inview.activity.AboutActivity;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.SelectLanguageActivity;
import pribetra.inview.common.AppConfig;

public class SettingFragment extends Fragment {
	private ImageView mHome;
	private TextView mSwitchLanguage;
	private RelativeLayout mAbout;
	private RelativeLayout mSettingView;
	/**
	 * The "English" initializer is replaced in onCreateView by the stored preference, which may be
	 * empty, and again in onResume by the name derived from the locale.
	 */
	private String mCurrentLanguage = "English";
	private RelativeLayout m_SubView;
	/**
	 * Set only by the one-argument constructor and not read anywhere in this class.
	 */
	private int mViewId = 0;

	public SettingFragment() {

	}

	public SettingFragment(int pViewId) {
		super();
		this.mViewId = pViewId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference must be read before inflating, so that initViewsById can fall back to it
		// when the layout supplies no label text.
		getLanguage();
		initViewsById(inflater);
		initViewsListener();
		return mSettingView;
	}

	/**
	 * Initialize the controls on the page and elements.
	 */
	private void initViewsById(LayoutInflater inflater) {

		// Inflated without being attached to the container; onCreateView returns this root for the
		// fragment manager to attach.
		mSettingView = (RelativeLayout) inflater
				.inflate(R.layout.activity_setting, null, false);
		

		// The toolbar and page backgrounds are replaced only when the app config enables
		// background images; otherwise the layout's own backgrounds stay.
		if (AppConfig.isSettingBgImg()) {
			m_SubView = (RelativeLayout) mSettingView
					.findViewById(R.id.setting_top);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			mSettingView
					.setBackgroundResource(R.drawable.common_background);
		}
		mHome = (ImageView) mSettingView.findViewById(R.id.setting_home);

		mSwitchLanguage = (TextView) mSettingView
				.findViewById(R.id.setting_language_show);
		// The stored language is used only when the layout gives no initial text; if the
		// preference is also empty, the label stays empty until onResume fills it.
		if (mSwitchLanguage.getText().toString().isEmpty()) {
			mSwitchLanguage.setText(mCurrentLanguage);
		}

		mAbout = (RelativeLayout) mSettingView
				.findViewById(R.id.setting_about_group);


	}

	/**
	 * Initialize controls registered listeners.
	 */
	private void initViewsListener() {
		mHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getActivity() is null once the fragment is detached, so the click then does
				// nothing; toggle is called only when the host is a MainActivity.
				if (getActivity() != null) {
					if (getActivity() instanceof MainActivity) {
						MainActivity objMainActivity = (MainActivity)getActivity();
		                objMainActivity.toggle();
					}
				}
			}
		});

		mSwitchLanguage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(getActivity(),
						SelectLanguageActivity.class);
				// Sends the name currently held, for example "Deutsch", so the picker knows the
				// active language.
				objIntent.putExtra("LanguageName", mCurrentLanguage);
				startActivity(objIntent);
			}
		});

		mAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// start AboutActivity
				Intent objIntent = new Intent(getActivity(),
						AboutActivity.class);
				startActivity(objIntent);
			}
		});

	}

	/**
	 * A missing "InViewSystemLanguage" key yields an empty string; the fragment must be attached,
	 * because getActivity() supplies the context.
	 */
	public void getLanguage() {
		mCurrentLanguage = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getString("InViewSystemLanguage", "");
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean isSupportLanguage = false;
		String strLanguage = "";
		// The tests run in order and a later match overwrites an earlier one, so the last match
		// wins; for example, en_TW first matches "en" and then the TW country test, giving "繁體中文",
		// while zh_CN matches only the CN country test.
		Locale objLocale = getResources().getConfiguration().locale;
		if (objLocale.getLanguage().equals("en")) {
			isSupportLanguage = true;
			strLanguage = "English";
		}
		if (objLocale.getCountry().equals("CN")) {
			isSupportLanguage = true;
			strLanguage = "简体中文";
		}
		if (objLocale.getCountry().equals("TW")) {
			isSupportLanguage = true;
			strLanguage = "繁體中文";
		}
		if (objLocale.getLanguage().equals("es")) {
			isSupportLanguage = true;
			strLanguage = "Español";
		}
		if (objLocale.getLanguage().equals("pt")) {
			isSupportLanguage = true;
			strLanguage = "Português";
		}
		if (objLocale.getLanguage().equals("pl")) {
			isSupportLanguage = true;
			strLanguage = "Polski";
		}
		if (objLocale.getLanguage().equals("it")) {
			isSupportLanguage = true;
			strLanguage = "Italiano";
		}
		if (objLocale.getLanguage().equals("cs")) {
			isSupportLanguage = true;
			strLanguage = "český";
		}
		if (objLocale.getLanguage().equals("de")) {
			isSupportLanguage = true;
			strLanguage = "Deutsch";
		}
		if (objLocale.getLanguage().equals("da")) {
			isSupportLanguage = true;
			strLanguage = "Dansk";
		}
		if (objLocale.getLanguage().equals("nl")) {
			isSupportLanguage = true;
			strLanguage = "Nederlands";
		}
		if (objLocale.getLanguage().equals("fi")) {
			isSupportLanguage = true;
			strLanguage = "Suomi";
		}
		if (objLocale.getLanguage().equals("tr")) {
			isSupportLanguage = true;
			strLanguage = "Türk";
		}
		if (objLocale.getLanguage().equals("sv")) {
			isSupportLanguage = true;
			strLanguage = "svenska";
		}
		if (objLocale.getLanguage().equals("hu")) {
			isSupportLanguage = true;
			strLanguage = "Magyar";
		}
		if (objLocale.getLanguage().equals("fr")) {
			isSupportLanguage = true;
			strLanguage = "Français";
		}
		if (objLocale.getLanguage().equals("no")) {
			isSupportLanguage = true;
			strLanguage = "Norsk";
		}
		if (objLocale.getLanguage().equals("ko")) {
			isSupportLanguage = true;
			strLanguage = "한국어";
		}
		if (objLocale.getLanguage().equals("fa")) {
			isSupportLanguage = true;
			strLanguage = "فارسی";
		}
		if (objLocale.getLanguage().equals("ru")) {
			isSupportLanguage = true;
			strLanguage = "Русский";
		}
		// A locale that matches none of the tests falls back to the name "English".
		if (!isSupportLanguage) {
			strLanguage = "English";
			objLocale = Locale.ENGLISH;
		}

		// The label is rewritten only when the computed name differs, so a stored preference that
		// already equals it leaves the text untouched.
		if (!mCurrentLanguage.equals(strLanguage)) {
			mCurrentLanguage = strLanguage;
			mSwitchLanguage.setText(mCurrentLanguage);
		}

	}

}
