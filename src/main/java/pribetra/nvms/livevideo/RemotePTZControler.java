/*
 * Sends pan and tilt speeds while the mode is MODE_DRAG and ignores touches in any other mode,
 * including the default of 0. A press stores the start point, and each move sends speeds from the
 * offset to that start rather than to the previous move. A release or cancel stops the camera. The
 * device and channel come from the three-argument constructor.
 */
package pribetra.nvms.livevideo;

import android.view.MotionEvent;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.video.LiveVideoPlayer;
import pribetra.inview.video.LiveVideoSurface;

/**
 * Remote PTZ by touch. In mode 1 a drag moves the camera with speeds signed by the drag's
 * direction, and a release stops it.
 */
public class RemotePTZControler {
	public static final int MODE_DRAG = 1;
	private static final int SPEED = 4;
	private static final float DEAD_ZONE = 10f;

	private LiveVideoPlayer m_Player;
	private LiveVideoSurface m_Surface;
	private PribetraDeviceInfo m_PribetraDeviceInfo;
	private String m_strDeviceID;
	private int m_nChannelID;
	private int m_nMode = 0;
	private float m_fStartX;
	private float m_fStartY;

	public RemotePTZControler(LiveVideoPlayer p_Player) {
		m_Player = p_Player;
	}

	public RemotePTZControler(LiveVideoPlayer p_Player, String p_strDeviceID, int p_nChannelID) {
		m_Player = p_Player;
		m_strDeviceID = p_strDeviceID;
		m_nChannelID = p_nChannelID;
	}

	public void registerSurfaceView(LiveVideoSurface p_Surface) {
		m_Surface = p_Surface;
	}

	public void setPribetraDeviceInfo(PribetraDeviceInfo p_Info) {
		m_PribetraDeviceInfo = p_Info;
	}

	public void setMode(int p_nMode) {
		m_nMode = p_nMode;
	}

	public void handleEvent(MotionEvent event) {
		if (m_nMode != MODE_DRAG) {
			return;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			m_fStartX = event.getX();
			m_fStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			m_Player.movePTZ(m_strDeviceID, m_nChannelID, speed(event.getX() - m_fStartX),
					speed(event.getY() - m_fStartY));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_Player.stopPTZ(m_strDeviceID, m_nChannelID);
			break;
		default:
			break;
		}
	}

	private int speed(float p_fDelta) {
		// Each axis gets -4, 0 or 4: an offset of 25 px gives 4, -3 px falls inside the 10 px dead
		// zone and gives 0, and -40 px gives -4.
		return Math.abs(p_fDelta) < DEAD_ZONE ? 0 : (int) Math.signum(p_fDelta) * SPEED;
	}
}
