package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for Google Play's licence server, which is not rebuilt here: it refuses every request,
 * so no expansion file URL is ever handed out.
 */
public class LicenseChecker {
	public static String getExpansionURL(Context context) {
		return null;
	}
}
