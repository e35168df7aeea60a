/*
 * Plays one local recording full screen on a LiveVideoSurface, with the path taken from the
 * EXTRA_FILE_PATH intent extra. A tap toggles between pause and resume, and leaving the screen
 * stops the player.
 */
package pribetra.inview.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import pribetra.inview.video.LiveVideoSurface;
import pribetra.inview.video.LocalVideoPlayer;

/**
 * Plays a saved recording; a tap pauses or resumes it.
 */
public class LocalVideoActivity extends Activity {
	public static final String EXTRA_FILE_PATH = "FilePath";

	private LocalVideoPlayer m_objPlayer;
	/**
	 * Starts false to match the player that onCreate has just started; the tap handler flips it
	 * after each pause or resume call.
	 */
	private boolean m_bPaused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String strPath = getIntent().getStringExtra(EXTRA_FILE_PATH);
		LiveVideoSurface objSurface = new LiveVideoSurface(this);
		setContentView(objSurface);
		// The same path goes to the constructor and, with the surface, to registerRecordPlayer,
		// and both happen before start().
		m_objPlayer = new LocalVideoPlayer(strPath);
		m_objPlayer.registerRecordPlayer(strPath, objSurface);
		m_objPlayer.start();
		objSurface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bPaused) {
					m_objPlayer.resume();
				} else {
					m_objPlayer.pause();
				}
				m_bPaused = !m_bPaused;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The player is stopped before super.onDestroy, while the surface still exists.
		m_objPlayer.stop();
		super.onDestroy();
	}
}
