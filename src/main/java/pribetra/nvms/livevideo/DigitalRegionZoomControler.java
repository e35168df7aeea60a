/*
 * Keeps a zoom scale between 1 and 8 and the top-left corner of the visible region in surface
 * pixels, updates them from pinches and one-finger drags, and sends the clamped region to the
 * player on each move. Before open and after close, events are ignored. After open,
 * registerSurfaceView must already have been called, since each event reads the surface size.
 */
package pribetra.nvms.livevideo;

import android.view.MotionEvent;

import pribetra.inview.video.LiveVideoPlayer;
import pribetra.inview.video.LiveVideoSurface;

/**
 * Digital zoom on the surface: a pinch zooms about the fingers, a one-finger drag pans while
 * zoomed. Each change hands the visible region, in surface pixels, to the player.
 */
public class DigitalRegionZoomControler {
	private static final float MAX_SCALE = 8f;

	private LiveVideoPlayer m_Player;
	private LiveVideoSurface m_Surface;
	private String m_strDeviceID;
	private int m_nChannelID;
	private boolean m_bOpen = false;
	private float m_fScale = 1f;
	private float m_fLeft = 0f;
	private float m_fTop = 0f;
	private float m_fStartSpacing;
	private float m_fStartScale;
	private float m_fLastX;
	private float m_fLastY;

	public DigitalRegionZoomControler(LiveVideoPlayer p_Player) {
		m_Player = p_Player;
	}

	public void registerSurfaceView(LiveVideoSurface p_Surface) {
		m_Surface = p_Surface;
	}

	public void open(String p_strDeviceID, int p_nChannelID) {
		m_strDeviceID = p_strDeviceID;
		m_nChannelID = p_nChannelID;
		m_fScale = 1f;
		m_fLeft = 0f;
		m_fTop = 0f;
		m_bOpen = true;
	}

	public void close() {
		m_bOpen = false;
	}

	public boolean isOriginal() {
		return m_fScale <= 1f;
	}

	public void handleEvent(MotionEvent event) {
		if (!m_bOpen) {
			return;
		}
		int nWidth = m_Surface.getWidth();
		int nHeight = m_Surface.getHeight();
		float fFocusX = event.getX(0);
		float fFocusY = event.getY(0);
		if (event.getPointerCount() > 1) {
			fFocusX = (event.getX(0) + event.getX(1)) / 2;
			fFocusY = (event.getY(0) + event.getY(1)) / 2;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			m_fStartSpacing = spacing(event);
			m_fStartScale = m_fScale;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1 && m_fStartSpacing > 0) {
				// 保持两指中点下的画面位置不变
				float fImageX = m_fLeft + fFocusX / m_fScale;
				float fImageY = m_fTop + fFocusY / m_fScale;
				// The scale follows finger spacing relative to the spacing at the second finger's
				// down: starting from scale 1 at 100 px, a spacing of 250 px gives 2.5 and 1000 px
				// is capped at 8.
				m_fScale = Math.max(1f, Math.min(MAX_SCALE, m_fStartScale * spacing(event) / m_fStartSpacing));
				// Keeps the image point under the midpoint still: at left 0, scale 1 and focus x
				// 200 that point is 200, and at the new scale 2 left becomes 200 - 200/2 = 100.
				m_fLeft = fImageX - fFocusX / m_fScale;
				m_fTop = fImageY - fFocusY / m_fScale;
			} else if (event.getPointerCount() == 1) {
				m_fLeft -= (fFocusX - m_fLastX) / m_fScale;
				m_fTop -= (fFocusY - m_fLastY) / m_fScale;
			}
			// Keeps the region inside the surface: a width of 800 at scale 2 allows left from 0 to
			// 400, and at scale 1 left can only be 0, so an unzoomed drag cannot pan.
			m_fLeft = Math.max(0, Math.min(nWidth - nWidth / m_fScale, m_fLeft));
			m_fTop = Math.max(0, Math.min(nHeight - nHeight / m_fScale, m_fTop));
			// Arguments go top, left, right, bottom, each rounded to whole pixels.
			m_Player.digitalRegionZoom(m_strDeviceID, m_nChannelID, Math.round(m_fTop), Math.round(m_fLeft),
					Math.round(m_fLeft + nWidth / m_fScale), Math.round(m_fTop + nHeight / m_fScale));
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指从下一次移动开始拖动
			m_fStartSpacing = 0;
			int nRest = event.getActionIndex() == 0 ? 1 : 0;
			fFocusX = event.getX(nRest);
			fFocusY = event.getY(nRest);
			break;
		default:
			break;
		}
		m_fLastX = fFocusX;
		m_fLastY = fFocusY;
	}

	private float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
