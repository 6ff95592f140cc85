package com.tencent.tmgp.underworld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start example: launches Underworld as Android does, runs its frames (system property
 * frames, default 60) and prints what the app did. The engine stand-in reads its script from the
 * system property runlib.script and its market from runlib.market.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Host host = Host.launch();
		host.frames(Integer.getInteger("frames", 60));

		System.out.println("== Underworld ran " + Integer.getInteger("frames", 60) + " frames, market " + host.app.byMarketMode);
		File[] pack = host.packFile("").listFiles();
		for (File file : pack == null ? new File[0] : pack) {
			System.out.println("== pack file " + file.getName() + " (" + file.length() + " bytes)");
		}
		for (String name : host.app.fileList()) {
			System.out.println("== private file " + name);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null) {
			System.out.println("== dialog " + dialog.getClass().getSimpleName() + " showing=" + dialog.isShowing());
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
		}
		Intent started;
		while ((started = shadowOf(host.app).getNextStartedActivity()) != null) {
			System.out.println("== activity started " + started);
		}
		Intent service;
		while ((service = shadowOf(host.app).getNextStartedService()) != null) {
			System.out.println("== service started " + service);
		}
	}
}
