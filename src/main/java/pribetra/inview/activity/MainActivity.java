/*
 * Hosts the live view and a menu that switches the content area between the live view, the photo
 * and video fragment and the settings fragment. Devices are chosen in DevicePreviewActivity. The
 * current play list is passed out, and a chosen list comes back as the result. On that result
 * every play window is torn down, and one window per device is built, registered with
 * LiveVideoManager and started. m_objPlayList and m_objWindowList carry that state between
 * choices, and onKeyDown passes keys to the photo fragment first while it is shown.
 */
package pribetra.inview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.pribetra.InviewProThree.R;

import java.util.ArrayList;

import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.devicemanager.DevicePreviewActivity;
import pribetra.inview.fragment.PhotoVideoMgrPreviewFragment;
import pribetra.inview.fragment.SettingFragment;
import pribetra.inview.video.LiveVideoManager;
import pribetra.inview.video.VideoPlayWindow;

/**
 * The live view, with a menu that shows the live view, the photos and videos or the settings.
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Request code for the device chooser; onActivityResult ignores results for any other request.
	 */
	private static final int REQUEST_CHOOSE_DEVICE = 1;
	/**
	 * The chooser must return this code for the new list to be applied; any other result, a
	 * cancelled one included, leaves the current windows playing.
	 */
	private static final int RESULT_DEVICE_CHOSEN = 100;

	private View m_LiveView;
	private View m_ContentView;
	private View m_MenuView;
	private LinearLayout m_PlayArea;
	/**
	 * The fragment now shown in the content area, or null while the live view shows; onKeyDown
	 * reads it.
	 */
	private Fragment m_objFragment = null;
	private ArrayList<VideoPlayWindow> m_objWindowList = new ArrayList<VideoPlayWindow>();
	/**
	 * Sent to the chooser under "playlist" and replaced by the list the chooser returns.
	 */
	private ArrayList<DeviceBaseInfo> m_objPlayList = new ArrayList<DeviceBaseInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		m_LiveView = findViewById(R.id.main_live_view);
		m_ContentView = findViewById(R.id.main_content);
		m_MenuView = findViewById(R.id.main_menu);
		m_PlayArea = (LinearLayout) findViewById(R.id.main_play_area);
		// One listener serves all five menu controls and tells them apart by view id.
		View.OnClickListener objMenuListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.main_home) {
					toggle();
				} else if (v.getId() == R.id.main_choose_device) {
					Intent objIntent = new Intent(MainActivity.this, DevicePreviewActivity.class);
					objIntent.putExtra("playlist", m_objPlayList);
					startActivityForResult(objIntent, REQUEST_CHOOSE_DEVICE);
				} else if (v.getId() == R.id.main_menu_live) {
					showContent(null);
				} else if (v.getId() == R.id.main_menu_photo) {
					// Each tap makes a new fragment instance, which replaces whatever the content
					// area held.
					showContent(new PhotoVideoMgrPreviewFragment(MainActivity.this, R.id.main_content));
				} else if (v.getId() == R.id.main_menu_setting) {
					showContent(new SettingFragment(R.id.main_content));
				}
			}
		};
		for (int nId : new int[] { R.id.main_home, R.id.main_choose_device, R.id.main_menu_live,
				R.id.main_menu_photo, R.id.main_menu_setting }) {
			findViewById(nId).setOnClickListener(objMenuListener);
		}
		// LiveVideoManager starts receiving messages once, when this activity is created.
		LiveVideoManager.getInstance().startMessageReceiving();
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggle() {
		// Any state other than VISIBLE, GONE or INVISIBLE alike, counts as closed and becomes
		// VISIBLE.
		m_MenuView.setVisibility(m_MenuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * Shows a fragment in the content container, or the live view for null, and closes the menu.
	 */
	private void showContent(Fragment p_objFragment) {
		// The field is set even for null, so onKeyDown stops passing keys to a fragment that is
		// hidden.
		m_objFragment = p_objFragment;
		// For null no transaction is made; the last fragment stays in the container, but the
		// container is hidden.
		if (p_objFragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, p_objFragment).commit();
		}
		m_ContentView.setVisibility(p_objFragment == null ? View.GONE : View.VISIBLE);
		m_LiveView.setVisibility(p_objFragment == null ? View.VISIBLE : View.GONE);
		m_MenuView.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the photo fragment gets keys first; when it reports a key handled, returning true
		// skips the activity's default handling.
		if (m_objFragment instanceof PhotoVideoMgrPreviewFragment
				&& ((PhotoVideoMgrPreviewFragment) m_objFragment).onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CHOOSE_DEVICE || resultCode != RESULT_DEVICE_CHOSEN) {
			return;
		}
		// Old windows are closed and LiveVideoManager's windows deleted before any new one is
		// added, so the new list starts from an empty play area.
		for (VideoPlayWindow objWindow : m_objWindowList) {
			objWindow.close();
		}
		m_objWindowList.clear();
		LiveVideoManager.getInstance().deleteWindow();
		m_PlayArea.removeAllViews();
		// This relies on the chooser putting a DevicePlayerList under "DeviceList" whenever it
		// returns RESULT_DEVICE_CHOSEN.
		m_objPlayList = ((DevicePlayerList) data.getSerializableExtra("DeviceList")).getDevciePlayList();
		for (DeviceBaseInfo objDevice : m_objPlayList) {
			VideoPlayWindow objWindow = new VideoPlayWindow(this, objDevice);
			// Height 0 with weight 1 makes the windows share the play area's height equally; for
			// example, four devices get a quarter each.
			m_PlayArea.addView(objWindow, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			m_objWindowList.add(objWindow);
			// Each window is registered with LiveVideoManager before play() is called on it.
			LiveVideoManager.getInstance().addLiveVideoPlayer(objWindow);
			objWindow.play();
		}
	}
}
