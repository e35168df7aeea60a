package pribetra.inview;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.pribetra.InviewProThree.R;

import java.util.Arrays;
import java.util.Locale;

import pribetra.inview.devicemanager.DeviceAndPreviewManager;

/**
 * Loads the native player library once, hands the device store its context and applies the
 * stored language.
 */
public class MainApplication extends Application {

	static {
		System.loadLibrary("nativeplayer");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DeviceAndPreviewManager.getInstance().init(this);
		applyLanguage(this, PreferenceManager.getDefaultSharedPreferences(this)
				.getString("InViewSystemLanguage", ""));
	}

	/**
	 * Applies the locale of a language name of R.array.language_names. An unknown name changes
	 * nothing.
	 */
	public static void applyLanguage(Context p_Context, String p_strLanguage) {
		Resources objResources = p_Context.getResources();
		int nIndex = Arrays.asList(objResources.getStringArray(R.array.language_names))
				.indexOf(p_strLanguage);
		if (nIndex < 0) {
			return;
		}
		String[] strCode = objResources.getStringArray(R.array.language_codes)[nIndex].split("_");
		Locale objLocale = strCode.length > 1 ? new Locale(strCode[0], strCode[1])
				: new Locale(strCode[0]);
		Locale.setDefault(objLocale);
		Configuration objConfig = objResources.getConfiguration();
		objConfig.setLocale(objLocale);
		objResources.updateConfiguration(objConfig, objResources.getDisplayMetrics());
	}
}
