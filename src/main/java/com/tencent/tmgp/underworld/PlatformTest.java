package com.tencent.tmgp.underworld;

import android.app.Activity;

import com.tencent.msdk.api.WGPlatform;

/**
 * The MSDK calls of MSDK_APIs's non-java setup, each handed on to WGPlatform. The observer is
 * registered once both setObserver(true) and SetActivity have been called.
 */
public class PlatformTest {
	private static boolean bObserver = false;
	private static Activity mActivity = null;

	public static void setObserver(boolean bSet) {
		bObserver = bSet;
		registerObserver();
	}

	public static void WGLogPlatformSDKVersion() {
		WGPlatform.WGLogPlatformSDKVersion();
	}

	public static void SetActivity(Activity activity) {
		mActivity = activity;
		registerObserver();
	}

	public static boolean WGSwitchUser(boolean bFlag) {
		return WGPlatform.WGSwitchUser(bFlag);
	}

	private static void registerObserver() {
		if (bObserver && mActivity != null) {
			WGPlatform.WGSetObserver(new MsdkCallback(mActivity));
		}
	}
}
