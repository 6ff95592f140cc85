package com.tencent.tmgp.underworld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start example: launches Underworld as Android does, runs its frames (system property
 * frames, default 60) and prints what the app did. The engine stand-in reads its script from the
 * system property runlib.script and its market from runlib.market. After each frame it creates,
 * as Android would, each activity and service of the app's own package that the app started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Host host = Host.launch();
		for (int frame = 0, startId = 0; frame < Integer.getInteger("frames", 60); frame++) {
			host.frames(1);
			Intent started;
			while ((started = shadowOf(host.app).getNextStartedActivity()) != null) {
				System.out.println("== activity started " + started);
				if (ours(host, started)) {
					Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
					System.out.println("== activity created " + started.getComponent().getShortClassName());
				}
			}
			while ((started = shadowOf(host.app).getNextStartedService()) != null) {
				System.out.println("== service started " + started);
				if (ours(host, started)) {
					Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, ++startId);
					System.out.println("== service created " + started.getComponent().getShortClassName());
				}
			}
		}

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
	}

	private static boolean ours(Host host, Intent intent) {
		return intent.getComponent() != null && intent.getComponent().getPackageName().equals(host.app.getPackageName());
	}
}
