/*
 * Stand-in for the push service's client (the real one is a vendor's SDK that talks to its
 * servers). It only keeps whether push work is started.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static boolean s_bWorkStarted = false;

	public static void startWork(Context context, int loginType, String apiKey) {
		s_bWorkStarted = true;
	}

	public static void stopWork(Context context) {
		s_bWorkStarted = false;
	}

	public static boolean isWorkStarted() {
		return s_bWorkStarted;
	}
}
