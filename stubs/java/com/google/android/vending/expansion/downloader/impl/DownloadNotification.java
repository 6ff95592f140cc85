package com.google.android.vending.expansion.downloader.impl;

/**
 * Stand-in for the expansion downloader library (Google Play's file and licence servers are not
 * rebuilt here): the last state and progress the download service reported, which the game reads.
 */
public class DownloadNotification {
	public static int iOldState = 0;
	public static int iOldNowByte = 0;
	public static int iOldTotalByte = 0;
}
