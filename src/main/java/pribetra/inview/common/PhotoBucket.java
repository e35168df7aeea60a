/*
 * Wraps one media file together with whether it is a recording and whether it is ticked; the tick
 * is the only mutable part and starts off.
 */
package pribetra.inview.common;

import java.io.File;

/**
 * One saved photo or recording.
 */
public class PhotoBucket {
	private File m_File;
	private boolean m_bVideo;
	private boolean m_bSelect = false;

	public PhotoBucket(File p_File, boolean p_bVideo) {
		m_File = p_File;
		m_bVideo = p_bVideo;
	}

	public File getFile() {
		return m_File;
	}

	public boolean isVideo() {
		return m_bVideo;
	}

	public boolean isSelect() {
		return m_bSelect;
	}

	public void setSelect(boolean p_bSelect) {
		m_bSelect = p_bSelect;
	}
}
