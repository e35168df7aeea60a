/*
 * Wraps a native live-video player instance, identified by the handler ID that the constructor
 * obtains from getNewHandler. registerPlayInfor must be called first: it builds the device
 * description and binds the surface, and later calls pass the handler, device ID and channel to
 * native methods. handleEvent sends touches to one of three gesture controllers (digital region
 * zoom, PTZ or 3D positioning), chosen by m_GestureStatus, which the PTZ open and close methods
 * switch. m_status and m_nOpenCount, changed under the object lock, coordinate the asynchronous
 * open with stop.
 */
package pribetra.inview.video;

import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.nvms.livevideo.DigitalRegionZoomControler;
import pribetra.nvms.livevideo.RemotePTZControler;
import pribetra.nvms.livevideo.ThreeDimensionalPositionController;

/**
 * @detail c++ playsurface on java
 */
public class LiveVideoPlayer {

	/**
	 * Playback states; while the status is STATUS_STOP, handleEvent ignores every touch.
	 */
	private final int STATUS_PALYING = 1;
	private final int STATUS_STOP = 2;
	private final int STATUS_GESTURE_DIGITALREGION = 1; // 数字变倍，数字被拖动
	private final int STATUS_GESTURE_PTZ = 2; // 云台摇动
	private final int STATUS_GESTURE_PTZ3D = 3; // 3维定位

	/**
	 * Volatile because the open worker thread writes it and handleEvent reads it on the touch
	 * thread.
	 */
	private volatile int m_status = STATUS_STOP;
	/**
	 * Worked case: from 4, openVideo makes it 5 and its worker keeps 5; a stop before the worker
	 * takes the lock makes it 6, so the worker sees 5 != 6 and returns.
	 */
	private volatile int m_nOpenCount = 0; // Each open and each stop add one
	/**
	 * Chooses which controller handleEvent feeds; it starts as digital zoom, and closePTZ and
	 * closePTZ3D reset it to digital zoom.
	 */
	private int m_GestureStatus = STATUS_GESTURE_DIGITALREGION; // 默认为数字变倍状态

	/**
	 * Identifies this player's native instance and is the first argument of every native call
	 * except changeImageWithCoordParams.
	 */
	public int m_jniHandlerID = 0;// 用于新建多个视频播放窗口
	/**
	 * Built at first with only this player; a successful openPTZ replaces it with one bound to the
	 * device, channel, surface and device info.
	 */
	private RemotePTZControler m_remotePTZControler = new RemotePTZControler(
			this);
	private DigitalRegionZoomControler m_DigitalRegionZoomControler = new DigitalRegionZoomControler(
			this);
	private ThreeDimensionalPositionController m_ThreeDimensionalPositionController = new ThreeDimensionalPositionController(
			this);
	private LiveVideoSurface m_LiveVideoSurface;
	private PribetraDeviceInfo m_PribetraDeviceInfo;

	/**
	 * Forwards the handler ID given by the caller, not m_jniHandlerID.
	 */
	public void changeImageWithCoordParams(int p_nHandlerID, float x, float y,
			int p_nGestureStatus, String strCameraID, int nCameraIndex) {
		changeImageWithCoordParam(p_nHandlerID, x, y, p_nGestureStatus,
				strCameraID, nCameraIndex);
	}

	public LiveVideoPlayer() {
		m_jniHandlerID = getNewHandler();
	}

	/**
	 * @detail add the surface which video play to
	 * @param p_LiveVideoSurface
	 * @return
	 */
	public int registerPlayInfor(LiveVideoSurface p_LiveVideoSurface,
			DeviceBaseInfo p_BaseInfo) {
		PribetraDeviceInfo objPribetraDeviceInfo = new PribetraDeviceInfo();
		objPribetraDeviceInfo.setDeviceType(p_BaseInfo.getDeviceType());
		objPribetraDeviceInfo.setUserName(p_BaseInfo.getUserID());
		objPribetraDeviceInfo.setUserPassword(p_BaseInfo.getPassword());
		objPribetraDeviceInfo.setDeviceIp(p_BaseInfo.getIP());
		objPribetraDeviceInfo.setDeviceID(p_BaseInfo.getDeviceID());

		// getUUID must not return null here. A non-empty UUID selects net type 2 with the P2P
		// port, and an empty one selects net type 1 with the direct device port.
		if (!p_BaseInfo.getUUID().isEmpty()) {
			objPribetraDeviceInfo
					.setNetType(2);
			objPribetraDeviceInfo.setDevicePort(p_BaseInfo.getP2PDevicePort());
		} else {
			objPribetraDeviceInfo
					.setNetType(1);
			objPribetraDeviceInfo.setDevicePort(p_BaseInfo.getDevicePort());
		}

		// Device types 2 and 3 take the camera ID from the chosen channel's local ID; every other
		// type uses camera 1.
		if (p_BaseInfo.getDeviceType() == 2
				|| p_BaseInfo.getDeviceType() == 3) {
			ChannelInfo objChannelInfo = p_BaseInfo.getChoosedChannel();
			objPribetraDeviceInfo.setCameraID(objChannelInfo
					.getLocalChannelID());
		} else {
			objPribetraDeviceInfo.setCameraID(1);
		}

		// openPTZ, openPTZ3D and openDigitalRegionZoom read these two fields, so registration has
		// to come before them.
		m_LiveVideoSurface = p_LiveVideoSurface;
		m_PribetraDeviceInfo = objPribetraDeviceInfo;
		Surface mSurface = p_LiveVideoSurface.sfh.getSurface();
		int nRet = registerDeviceInfo(m_jniHandlerID, mSurface,
				objPribetraDeviceInfo);
		return nRet;
	}

	/**
	 * @detail open video by deviceID and channel ID
	 * @param strDeviceID
	 * @param nChannelId
	 * @return
	 */
	public int openVideo(final String strDeviceID, final int nChannelId) {
		// Opening runs on a worker thread and this method always returns 0. The native result is
		// dropped. Status becomes playing only after both open calls finish, so touches are
		// ignored until then. A stop before the worker runs cancels the open; one during it waits
		// for it and then closes the video.
		final int nOpenCount = ++m_nOpenCount;
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (LiveVideoPlayer.this) {
					if (nOpenCount != m_nOpenCount)
						return;
					Log.d("tracetag111111111", "tracetag111111111");
					openVideo(m_jniHandlerID, strDeviceID, nChannelId);
					openDigitalRegionZoom(strDeviceID, nChannelId);
					m_status = STATUS_PALYING;
				}
			}
		}).start();

		return 0;
	}

	/**
	 * @detail stop video by DeviceID and channel ID
	 * @param strDeviceID
	 * @param nChannelId
	 */
	public synchronized void stop(String strDeviceID, int nChannelId) {
		// Raising the counter first cancels any open whose worker has not yet taken the lock.
		m_nOpenCount++;
		closeDigitalRegionZoom();
		closeVideo(m_jniHandlerID, strDeviceID, nChannelId);
		// From here on, handleEvent returns false for every touch until a later open completes.
		m_status = STATUS_STOP;

	}

	/**
	 * @detail close all device
	 */
	public void closeAllDevice() {
		closeAllDevice(m_jniHandlerID);
	}

	/**
	 * @param nChannelID
	 * @param strDeviceID
	 * @return
	 */
	public int screenShot(String strDeviceID, int nChannelID,
			String p_strFileName) {
		return snapshot(m_jniHandlerID, p_strFileName, strDeviceID, nChannelID);
	}

	/**
	 * @param p_strFileName
	 * @param nChannelID
	 * @param strDeviceID
	 * @return
	 */
	public int startRecord(String strDeviceID, int nChannelID,
			String p_strFileName) {
		return startRecord(m_jniHandlerID, p_strFileName, strDeviceID,
				nChannelID);
	}

	/**
	 * @param nChannelID
	 * @param strDeviceID
	 */
	public void stopRecord(String strDeviceID, int nChannelID) {
		stopRecord(m_jniHandlerID, strDeviceID, nChannelID);
	}

	/**
	 * @param p_nVideoQuality
	 * @param nChannelID
	 * @param strDeviceID
	 * @return
	 */
	public int setQuality(String strDeviceID, int nChannelID,
			int p_nVideoQuality) {
		return setQuality(m_jniHandlerID, strDeviceID, nChannelID,
				p_nVideoQuality);
	}

	/**
	 * @param nChannelID
	 * @param strDeviceID
	 * @return
	 */
	public int openPTZ(String strDeviceID, int nChannelID) {
		// Only on a zero result is digital zoom closed and a new PTZ controller bound to this
		// device, channel, surface and device info; a non-zero result leaves the gesture mode
		// unchanged.
		int nRet = openPTZ(m_jniHandlerID, strDeviceID, nChannelID);
		if (nRet == 0) {
			closeDigitalRegionZoom();
			m_remotePTZControler = new RemotePTZControler(this, strDeviceID,
					nChannelID);
			m_remotePTZControler.registerSurfaceView(m_LiveVideoSurface);
			m_remotePTZControler.setPribetraDeviceInfo(m_PribetraDeviceInfo);
			m_remotePTZControler.setMode(1);
			m_GestureStatus = STATUS_GESTURE_PTZ;
		}
		return nRet;
	}

	/**
	 * @param p_speedY
	 * @param p_speedX
	 * @param nChannelID
	 * @param strDeviceID
	 * @return
	 */
	public int movePTZ(String strDeviceID, int nChannelID, int p_speedX,
			int p_speedY) {
		return movePTZ(m_jniHandlerID, strDeviceID, nChannelID, p_speedX,
				p_speedY);

	}

	/**
	 * @param nChannelID
	 * @param strDeviceID
	 * @return
	 */
	public int stopPTZ(String strDeviceID, int nChannelID) {
		return stopPTZ(m_jniHandlerID, strDeviceID, nChannelID);
	}

	/**
	 * @param nChannelID
	 * @param strDeviceID
	 */
	public void closePTZ(String strDeviceID, int nChannelID) {
		// Touch handling goes back to digital zoom, reopened on the same device and channel.
		closePTZ(m_jniHandlerID, strDeviceID, nChannelID);
		openDigitalRegionZoom(strDeviceID, nChannelID);
		m_GestureStatus = STATUS_GESTURE_DIGITALREGION;
	}

	/**
	 * @param nChannelID
	 * @param strDeviceID
	 * @return
	 */
	public int startAudio(String strDeviceID, int nChannelID) {
		return startAudio(m_jniHandlerID, strDeviceID, nChannelID);
	}

	/**
	 * @param nChannelID
	 * @param strDeviceID
	 * @return
	 */
	public int stopAudio(String strDeviceID, int nChannelID) {
		return stopAudio(m_jniHandlerID, strDeviceID, nChannelID);
	}

	/**
	 * @param nChannelID
	 * @param strDeviceID
	 */
	public void openDigitalRegionZoom(String strDeviceID, int nChannelID) {
		// Uses the surface recorded by registerPlayInfor; before registration that field is still
		// null.
		m_DigitalRegionZoomControler.registerSurfaceView(m_LiveVideoSurface);
		m_DigitalRegionZoomControler.open(strDeviceID, nChannelID);
	}

	/**
	 * @param p_nRight
	 * @param p_nLeft
	 * @param p_nBottom
	 * @param p_nTop
	 * @param nChannelID
	 * @param strDeviceID
	 * @return
	 */
	public int digitalRegionZoom(String strDeviceID, int nChannelID,
			int p_nTop, int p_nLeft, int p_nRight, int p_nBottom) {
		return digitalRegionZoom(m_jniHandlerID, strDeviceID, nChannelID,
				p_nTop, p_nLeft, p_nRight, p_nBottom);
	}

	public void closeDigitalRegionZoom() {
		m_DigitalRegionZoomControler.close();
	}

	/**
	 * @param nChannelID
	 * @param strDeviceID
	 * @return
	 */
	public int openPTZ3D(String strDeviceID, int nChannelID) {
		// Calls the same native openPTZ as openPTZ does; on success the 3D controller gets the
		// surface, digital zoom is closed, and 3D positioning takes the touches.
		int nRet = openPTZ(m_jniHandlerID, strDeviceID, nChannelID);
		if (nRet == 0) {
			m_ThreeDimensionalPositionController
					.registerSurfaceView(m_LiveVideoSurface);
			closeDigitalRegionZoom();
			m_ThreeDimensionalPositionController.open(strDeviceID, nChannelID);
			m_GestureStatus = STATUS_GESTURE_PTZ3D;
		}
		return nRet;
	}

	/**
	 * @param nChannelID
	 * @param strDeviceID
	 */
	public void closePTZ3D(String strDeviceID, int nChannelID) {
		// Makes no native closePTZ call itself; it closes the 3D controller and then restores
		// digital zoom.
		m_ThreeDimensionalPositionController.close(strDeviceID, nChannelID);
		openDigitalRegionZoom(strDeviceID, nChannelID);
		m_GestureStatus = STATUS_GESTURE_DIGITALREGION;
	}

	/**
	 * @param p_nZoomRate
	 * @param p_nY
	 * @param p_nX
	 * @param nChannelID
	 * @param strDeviceID
	 * @return
	 */
	public int threeDimensionalPositioning(String strDeviceID, int nChannelID,
			int p_nX, int p_nY, int p_nZoomRate) {
		return threeDimensionalPositioning(m_jniHandlerID, strDeviceID,
				nChannelID, p_nX, p_nY, p_nZoomRate);
	}

	/**
	 * Returns whether the touch was consumed: false while stopped, true in both PTZ modes, and in
	 * digital zoom true only when the controller is no longer in its original state, so an
	 * untouched view lets the event pass on.
	 */
	public boolean handleEvent(MotionEvent event) {
		boolean result = false;
		if (m_status == STATUS_STOP)
			return result;
		if (m_GestureStatus == STATUS_GESTURE_DIGITALREGION) {
			m_DigitalRegionZoomControler.handleEvent(event);
			if (!m_DigitalRegionZoomControler.isOriginal()) {
				result = true;
			} else {
				result = false;
			}
		} else if (m_GestureStatus == STATUS_GESTURE_PTZ) {
			result = true;
			m_remotePTZControler.handleEvent(event);
		} else if (m_GestureStatus == STATUS_GESTURE_PTZ3D) {
			result = true;
			m_ThreeDimensionalPositionController.handleEvent(event);
		}

		return result;
	}

	// native methods
	private native int getNewHandler();

	/**
	 * Every native method here takes the handler ID first; the public wrappers return the native
	 * results unchanged, and openPTZ and openPTZ3D treat 0 as success.
	 */
	private native int registerDeviceInfo(int p_nHandlerID,
			Surface mSurface, PribetraDeviceInfo info);

	private native int openVideo(int p_nHandlerID, String strDeviceID,
			int nCameraID);

	private native void closeVideo(int p_nHandlerID, String strDeviceID,
			int nCameraID);

	private native int snapshot(int p_nHandlerID, String p_strFileName,
			String strDeviceID, int nCameraID);

	private native int startRecord(int p_nHandlerID, String p_strFileName,
			String strDeviceID, int nCameraID);

	private native void stopRecord(int p_nHandlerID, String strDeviceID,
			int nCameraID);

	private native int setQuality(int p_nHandlerID, String strDeviceID,
			int nCameraID, int p_nQuality);

	private native int openPTZ(int p_nHandlerID, String strDeviceID,
			int nCameraID);

	private native int movePTZ(int p_nHandlerID, String strDeviceID,
			int nCameraID, int p_nXSpeed, int p_nYSpeed);

	private native int stopPTZ(int p_nHandlerID, String strDeviceID,
			int nCameraID);

	private native void closePTZ(int p_nHandlerID, String strDeviceID,
			int nCameraID);

	private native int startAudio(int p_nHandlerID, String strDeviceID,
			int nCameraID);

	private native int stopAudio(int p_nHandlerID, String strDeviceID,
			int nCameraID);

	private native int digitalRegionZoom(int p_nHandlerID,
			String strDeviceID, int nCameraID, int p_nTop, int p_nLeft,
			int p_nRight, int p_nBottom);

	private native int threeDimensionalPositioning(int p_nHandlerID,
			String strDeviceID, int nCameraID, int p_nX,
			int p_nY, int p_nZoomRate);

	private native void closeAllDevice(int p_nHandlerID);

	private native int changeImageWithCoordParam(int p_nHandlerID, float x,
			float y, int p_nGestureStatus, String strCameraID, int nCameraIndex);

}
