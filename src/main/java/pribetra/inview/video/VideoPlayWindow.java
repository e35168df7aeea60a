package pribetra.inview.video;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribetra.InviewProThree.R;

import pribetra.inview.devicemanager.DeviceBaseInfo;

/**
 * Plays one device channel on its own surface and shows the events reported for it.
 */
public class VideoPlayWindow extends FrameLayout {
	private LiveVideoSurface m_objSurface;
	private LiveVideoPlayer m_objPlayer = new LiveVideoPlayer();
	private TextView m_objEventText;
	private DeviceBaseInfo m_DeviceInfo;
	private int m_nCameraID;
	private volatile boolean m_bInitVideo = false;

	public VideoPlayWindow(Context context, DeviceBaseInfo p_DeviceInfo) {
		super(context);
		m_DeviceInfo = p_DeviceInfo;
		m_objSurface = new LiveVideoSurface(context);
		addView(m_objSurface);
		m_objEventText = new TextView(context);
		m_objEventText.setTextColor(Color.WHITE);
		m_objEventText.setText(p_DeviceInfo.getDeviceName());
		addView(m_objEventText);
		m_objSurface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return m_objPlayer.handleEvent(event);
			}
		});
		m_nCameraID = (p_DeviceInfo.getDeviceType() == 2 || p_DeviceInfo.getDeviceType() == 3)
				? p_DeviceInfo.getChoosedChannel().getLocalChannelID() : 1;
	}

	/**
	 * Registers the device and opens its video; call once the window receives events.
	 */
	public void play() {
		m_objPlayer.registerPlayInfor(m_objSurface, m_DeviceInfo);
		m_bInitVideo = true;
		m_objPlayer.openVideo(m_DeviceInfo.getDeviceID(), m_nCameraID);
	}

	public boolean isInitVideo() {
		return m_bInitVideo;
	}

	public void close() {
		m_bInitVideo = false;
		m_objPlayer.stop(m_DeviceInfo.getDeviceID(), m_nCameraID);
	}

	/**
	 * Called off the UI thread; shows the event when it is for this window's device and channel.
	 */
	public void setEventInfo(final EventInfo p_objInfo) {
		if (!p_objInfo.getDeviceID().equals(m_DeviceInfo.getDeviceID())
				|| p_objInfo.getChannelID() != m_nCameraID) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				String[] strEvents = getResources().getStringArray(R.array.event_types);
				int nType = p_objInfo.getEventType();
				m_objEventText.setText(m_DeviceInfo.getDeviceName() + ": "
						+ (nType < strEvents.length ? strEvents[nType] : String.valueOf(nType)));
			}
		});
	}
}
