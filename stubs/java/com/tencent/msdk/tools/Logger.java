package com.tencent.msdk.tools;

import android.util.Log;

/**
 * Stand-in for the publisher SDK (MSDK), a sign-in service that is not rebuilt here: its logger.
 */
public class Logger {
	private static final String TAG = "MSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(Object obj) {
		Log.d(TAG, String.valueOf(obj));
	}
}
