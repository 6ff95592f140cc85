package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;

/**
 * Stand-in for the publisher SDK (MSDK), a sign-in service that is not rebuilt here. It keeps
 * what the game hands it and answers a login as the SDK does on a device: without the QQ or
 * WeChat client installed, flag 2000 through the observer; with it, the client is started and the
 * answer is the client's. No login result is made up here.
 */
public class WGPlatform {
	/** The flag of a login result when the platform's client is not installed. */
	public static final int CLIENT_NOT_INSTALLED = 2000;
	/** The flag of WGGetLoginRecord when no login is stored. */
	public static final int NO_LOGIN_RECORD = 1000;

	private static Activity activity;
	private static MsdkBaseInfo baseInfo;
	private static int permission;
	private static WGPlatformObserver observer;
	private static LoginRet loginRecord;

	/** True only for a game activity that is not the root of its task. */
	public static boolean IsDifferentActivity(Activity game) {
		return !game.isTaskRoot();
	}

	public static void Initialized(Activity game, MsdkBaseInfo info) {
		activity = game;
		baseInfo = info;
		Logger.d("Initialized qqAppId=" + info.qqAppId + " wxAppId=" + info.wxAppId);
	}

	public static void WGSetPermission(int value) {
		permission = value;
	}

	public static void WGSetObserver(WGPlatformObserver set) {
		observer = set;
	}

	public static void WGLogPlatformSDKVersion() {
		Logger.d("MSDK stand-in");
	}

	public static void WGLogin(EPlatform platform) {
		final LoginRet ret = new LoginRet();
		if (platform == EPlatform.ePlatform_None) {
			WGGetLoginRecord(ret);
		} else {
			String client = platform == EPlatform.ePlatform_QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
			Intent launch = activity.getPackageManager().getLaunchIntentForPackage(client);
			if (launch != null) {
				activity.startActivity(launch);
				return;
			}
			ret.flag = CLIENT_NOT_INSTALLED;
			ret.platform = platform.val();
			ret.desc = client + " is not installed";
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				observer.OnLoginNotify(ret);
			}
		});
	}

	/** There is no other account to switch to. */
	public static boolean WGSwitchUser(boolean fromLaunch) {
		return false;
	}

	public static void WGGetLoginRecord(LoginRet ret) {
		if (loginRecord == null) {
			ret.flag = NO_LOGIN_RECORD;
			ret.desc = "no login record";
			return;
		}
		ret.flag = 0;
		ret.platform = loginRecord.platform;
		ret.open_id = loginRecord.open_id;
		ret.pf = loginRecord.pf;
		ret.pf_key = loginRecord.pf_key;
		ret.token = loginRecord.token;
	}

	public static void WGLogout() {
		loginRecord = null;
		Logger.d("WGLogout");
	}

	/** No hall client is on this machine, so no intent comes from it. */
	public static boolean wakeUpFromHall(Intent intent) {
		return false;
	}

	public static void handleCallback(Intent intent) {
		Logger.d("handleCallback " + intent);
	}

	public static void onRestart() {
		Logger.d("onRestart");
	}

	public static void onResume() {
		Logger.d("onResume");
	}

	public static void onPause() {
		Logger.d("onPause");
	}

	public static void onStop() {
		Logger.d("onStop");
	}

	public static void onDestory(Activity game) {
		Logger.d("onDestory");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("onActivityResult " + requestCode + " " + resultCode);
	}
}
