/*
 * While open, pairs a finger's press and release into one positioning call at release, aimed at
 * the midpoint of the two points in surface pixels. A release within 10 px of the press on both
 * axes counts as a tap and sends zoom rate 1. close also sends closePTZ for the device and channel
 * passed to it.
 */
package pribetra.nvms.livevideo;

import android.view.MotionEvent;

import pribetra.inview.video.LiveVideoPlayer;
import pribetra.inview.video.LiveVideoSurface;

/**
 * 3D positioning by touch: a tap centres the camera on that point; a dragged box centres on the
 * box and zooms by how much of the surface's width it leaves out.
 */
public class ThreeDimensionalPositionController {
	private static final float TAP_SLOP = 10f;

	private LiveVideoPlayer m_Player;
	private LiveVideoSurface m_Surface;
	private String m_strDeviceID;
	private int m_nChannelID;
	private boolean m_bOpen = false;
	private float m_fStartX;
	private float m_fStartY;

	public ThreeDimensionalPositionController(LiveVideoPlayer p_Player) {
		m_Player = p_Player;
	}

	public void registerSurfaceView(LiveVideoSurface p_Surface) {
		m_Surface = p_Surface;
	}

	public void open(String p_strDeviceID, int p_nChannelID) {
		m_strDeviceID = p_strDeviceID;
		m_nChannelID = p_nChannelID;
		m_bOpen = true;
	}

	public void close(String p_strDeviceID, int p_nChannelID) {
		m_bOpen = false;
		m_Player.closePTZ(p_strDeviceID, p_nChannelID);
	}

	public void handleEvent(MotionEvent event) {
		if (!m_bOpen) {
			return;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			m_fStartX = event.getX();
			m_fStartY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float fBoxWidth = Math.abs(event.getX() - m_fStartX);
			float fBoxHeight = Math.abs(event.getY() - m_fStartY);
			int nZoomRate = 1;
			if (fBoxWidth >= TAP_SLOP || fBoxHeight >= TAP_SLOP) {
				// Only the box width sets the zoom: a surface 800 wide with a box of 200 gives 4,
				// a box of 900 rounds to 1, and a box 0 wide but 50 tall divides by 1 and gives
				// 800.
				nZoomRate = Math.max(1, Math.round(m_Surface.getWidth() / Math.max(fBoxWidth, 1f)));
			}
			m_Player.threeDimensionalPositioning(m_strDeviceID, m_nChannelID,
					Math.round((event.getX() + m_fStartX) / 2), Math.round((event.getY() + m_fStartY) / 2), nZoomRate);
		}
	}
}
