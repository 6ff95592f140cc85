package com.tencent.tmgp.underworld;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the expansion file; Underworld starts it in market mode 20 when the file is missing.
 */
public class ExpansionFileDownloaderService extends DownloaderService {
}
