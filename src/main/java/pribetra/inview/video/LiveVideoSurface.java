package pribetra.inview.video;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the native player draws video on.
 */
public class LiveVideoSurface extends SurfaceView {
	public SurfaceHolder sfh;

	public LiveVideoSurface(Context context) {
		super(context);
		sfh = getHolder();
	}
}
