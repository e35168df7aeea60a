/*
 * Wraps a native player for a recorded file. The constructor obtains a native handler for the file
 * path, and each public method forwards to the matching native method with that handler ID.
 * registerRecordPlayer binds a file and a drawing surface to the handler. Playback is then driven
 * by start, stop, pause, resume and seeking by timestamp, and the current, start and end play
 * times come back as longs.
 */
package pribetra.inview.video;

import android.view.Surface;

public class LocalVideoPlayer {

	/**
	 * Zero until the constructor stores the native handler; it is not reassigned afterwards.
	 */
	private int m_jniHandlerID = 0;

	public LocalVideoPlayer(String pFilePath) {
		m_jniHandlerID = getNewHandler(pFilePath);
	}

	/*
	 * 用于注册录像播放窗体
	 * 
	 * @p_fileNamePath 音视频文件的文件名（包括路径）
	 * 
	 * @p_LiveSurface 绘制的窗体
	 */
	public int registerRecordPlayer(String p_fileNamePath,
			LiveVideoSurface p_LiveSurface) {

		// A null surface is only reported on standard output; it is still passed on to the native
		// registration.
		Surface mSurface = p_LiveSurface.sfh.getSurface();
		if (mSurface == null) {

			System.out
					.println("-----------pass---a-----null-----------surface-----");
		}
		return registerRecordPlayer(m_jniHandlerID, p_fileNamePath, mSurface);

	}

	/*
	 * 用于定位帧
	 * 
	 * @p_nTimeStamp 要定位的帧的时间戳
	 */
	public int locateFrameWithTimeStamp(long p_nTimeStamp) {
		return locateFrameWithTimeStamp(m_jniHandlerID, p_nTimeStamp);
	}

	/*
	 * 开始播放
	 */
	public boolean start() {
		// start and stop return the native boolean result unchanged.
		return start(m_jniHandlerID);
	}

	/*
	 * 停止播放
	 */
	public boolean stop() {
		return stop(m_jniHandlerID);
	}

	/*
	 * 暂停播放
	 */
	public void pause() {
		pause(m_jniHandlerID);
	}

	/*
	 * 恢复播放
	 */
	public void resume() {
		resume(m_jniHandlerID);
	}

	/*
	 * 获取当前播放的时间
	 * 
	 * @return 返回当前播放的时间
	 */
	public long getCurrentPlayTime() {
		return getCurrentPlayTime(m_jniHandlerID);
	}

	/*
	 * 获取播放的开始时间
	 * 
	 * @return 返回开始播放的时间
	 */
	public long getStartPlayTime() {
		return getStartPlayTime(m_jniHandlerID);
	}

	/*
	 * 获取播放的结束时间
	 * 
	 * @return 返回播放结束的时间
	 */
	public long getEndPlayTime() {
		return getEndPlayTime(m_jniHandlerID);
	}

	// native methods
	private native int getNewHandler(String p_filename);

	private native int registerRecordPlayer(int p_nHandlerID,
			String p_fileNamePath, Surface mSurface);

	private native int locateFrameWithTimeStamp(int p_nHandlerID,
			long p_nTimeStamp);

	private native boolean start(int p_nHandlerID);

	private native boolean stop(int p_nHandlerID);

	private native void pause(int p_nHandlerID);

	private native void resume(int p_nHandlerID);

	private native long getCurrentPlayTime(int p_nHandlerID);

	private native long getStartPlayTime(int p_nHandlerID);

	private native long getEndPlayTime(int p_nHandlerID);

}
