package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.vending.licensing.LicenseChecker;

/**
 * Stand-in for the expansion downloader library (Google Play's file and licence servers are not
 * rebuilt here): the base of the app's download service. It asks the licence server for the
 * expansion file's URL; refused, it reports the failed state and stops.
 */
public abstract class DownloaderService extends Service {
	public static final int STATUS_FAILED_UNLICENSED = 15;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (LicenseChecker.getExpansionURL(this) == null) {
			DownloadNotification.iOldState = STATUS_FAILED_UNLICENSED;
			DownloadNotification.iOldNowByte = 0;
			DownloadNotification.iOldTotalByte = 0;
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}
}
