/*
 * Starts Underworld through Host and checks its jobs one per test. A test hands the engine a
 * script of render or save buffers, one line per frame, through the runlib.script property. It
 * then runs frames and checks three things: the runlib lines Host captured, the Robolectric
 * shadows of the Android services, and the files the app writes under its pack directory. Static
 * flags and system properties live for the whole JVM, so clearState resets them before each test.
 * Push replays a c2dm delivery the way the platform routes it.
 */
package com.tencent.tmgp.underworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.impl.DownloadNotification;
import com.sun.net.httpserver.HttpServer;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** One test per job of the app, each started where Android or the engine starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Host.launch sets runlib.script only when it is given lines. Without this clearing, a test
	 * with no script would replay the previous test's buffers. The download, bill and push flags
	 * are statics, so they would also keep the last test's values.
	 */
	@Before
	public void clearState() {
		System.clearProperty("runlib.script");
		System.clearProperty("runlib.market");
		DownloadNotification.iOldState = 0;
		Bill.bOnFile = false;
		GCMIntentService.bMSG = false;
	}

	/**
	 * Two tests set runlib.market before launching. Clearing it again afterwards keeps market mode
	 * 20 from leaking into a test that runs outside this class.
	 */
	@After
	public void clearMarket() {
		System.clearProperty("runlib.market");
	}

	/**
	 * Looks the raw resource up by name and returns its bytes as the expected content of files the
	 * app copies out. An unknown name gives id 0, and openRawResource then throws.
	 */
	static byte[] raw(Context context, String name) throws Exception {
		int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		try (InputStream in = context.getResources().openRawResource(id)) {
			return in.readAllBytes();
		}
	}

	/**
	 * Reads the whole file in the platform's default charset; used only for files the test wrote
	 * as ASCII.
	 */
	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void launchSetsUpViewsPacksAndPublisher() throws Exception {
		// No script and no market property, so the launch runs with the defaults checked below:
		// market mode 10 and a 1024-byte rep size.
		Host host = Host.launch();
		Underworld app = host.app;
		assertTrue(app.mGLView instanceof DemoGLSurfaceView);
		assertSame(app.editTxt, app.findViewById(R.id.myEditTxt_None));
		assertArrayEquals(raw(app, "foundation"), Files.readAllBytes(host.packFile("foundation.rep").toPath()));
		assertArrayEquals(raw(app, "foundationlist"), Files.readAllBytes(host.packFile("foundationlist.txt").toPath()));
		assertArrayEquals(raw(app, "android_kor"), Files.readAllBytes(host.packFile("android_kor.res").toPath()));
		String sprite = read(host.packFile("spriteinfo.pfs"));
		// The sprite info file must name the pack followed by a comma and must end with ",!".
		assertTrue(sprite, sprite.contains(app.pack + ",") && sprite.endsWith(",!"));
		assertEquals(1024, app.mRepSize);
		assertEquals(10, app.byMarketMode);
		assertNotNull(app.MSDK.MSDK);
		assertSame(app, MsdkCallback.mainActivity);
	}

	@Test
	public void frameLoopInitsResizesAndRunsOneRenderBufferPerFrame() throws Exception {
		// Each render line feeds one frame. The byte after 00 14 00 is the vibrate value: 01 on
		// the first frame, 02 on the second.
		Host host = Host.launch(Host.render(1, "00 14 00 01 0000"), Host.render(1, "00 14 00 02 0000"));
		// nativeInit and nativeResize run before any frame, with the Robolectric window of 320 by
		// 470 and the model and OS the default device reports.
		assertEquals(1, host.engine("nativeInit width=320 height=470 rooting=0 imei=none number=none os=15 model=robolectric").size());
		assertEquals(1, host.engine("nativeResize 320 470").size());
		Vibrator vibrator = (Vibrator)host.app.getSystemService(Context.VIBRATOR_SERVICE);
		host.frames(1);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		host.frames(1);
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		assertTrue(shadowOf(host.app.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
		List<String> frames = host.engine("nativeProcess");
		assertEquals(2, frames.size());
		// Only the first frame after launch carries resume=1; the next one is back to 0.
		assertTrue(frames.get(0).contains("resume=1") && frames.get(1).contains("resume=0"));
	}

	@Test
	public void secondFrameInstallsTheResourcePack() throws Exception {
		Host host = Host.launch();
		// The first frame leaves the rep uninstalled; the copy happens on the second frame.
		host.frames(1);
		assertFalse(host.packFile("heavensclash.rep").exists());
		host.frames(1);
		assertArrayEquals(raw(host.app, "heavensclash"), Files.readAllBytes(host.packFile("heavensclash.rep").toPath()));
		assertArrayEquals(raw(host.app, "heavensclashlist"), Files.readAllBytes(host.packFile("heavensclashlist.txt").toPath()));
		assertArrayEquals(raw(host.app, "respackver"), Files.readAllBytes(host.packFile("respackver.txt").toPath()));
	}

	@Test
	public void touchReachesTheEngine() throws Exception {
		Host host = Host.launch();
		// A single touch at 12,34 fills pointer 0 with its id and coordinates, while the unused
		// pointer 1 reports id 1 at -1,-1.
		host.app.mGLView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("ptr0=0,12,34 ptr1=1,-1,-1"));
	}

	@Test
	public void tiltReachesTheEngineTimesTen() throws Exception {
		Host host = Host.launch();
		// Each axis is multiplied by ten and truncated: 1.5 gives 15, -9.81 gives -98, and 0.25
		// gives 2.
		host.app.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {1.5f, -9.81f, 0.25f});
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("sensor=15,-98,2"));
	}

	@Test
	public void systemKeysReachTheEngineAndBackClosesTheTextField() throws Exception {
		// Command 00 3c opens the text field holding "ab"; the byte after it chooses which field,
		// and 02 at 633 gives the number field.
		Host host = Host.launch(Host.render(1, "00 3c 01 00 " + Host.str("ab")));
		host.app.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("sysKey=1"));
		host.app.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("sysKey=0"));

		PFEditText field = host.app.editTxt;
		assertEquals(View.VISIBLE, field.getVisibility());
		// Back pressed before the IME sees it hides the field without a frame running.
		field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, field.getVisibility());
	}

	@Test
	public void textFieldIsShownSentEachFrameThenClosedAndCleared() throws Exception {
		// The first frame opens the number field with "12345". The second frame sends its text
		// with edit=1, and the 00 3d command on that frame hides it.
		Host host = Host.launch(Host.render(1, "00 3c 02 00 " + Host.str("12345")), Host.render(1, "00 3d 00000000"));
		host.frames(1);
		PFEditText field = host.app.editTxt;
		assertEquals(R.id.myEditTxt_Number, field.getId());
		assertEquals("12345", field.getText().toString());
		assertEquals(View.VISIBLE, field.getVisibility());
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("text=13[1:12345] edit=1"));
		assertEquals(View.GONE, field.getVisibility());
		// Two more frames are needed before the text is cleared and the engine sees an empty field
		// with edit=0.
		host.frames(2);
		assertEquals("", field.getText().toString());
		assertTrue(host.last("nativeProcess").contains("text=0 edit=0"));

		// The field can also be opened directly, and IME_ACTION_DONE closes it as back does.
		host.app.addEmptyTextEditNKeyboard(4);
		assertEquals(View.VISIBLE, host.app.editTxt.getVisibility());
		host.app.editTxt.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(View.GONE, host.app.editTxt.getVisibility());
	}

	@Test
	public void musicPlaysLoopingAtItsVolumePausesAndStopsWithTheActivity() throws Exception {
		// 0x32 is 50, which gives the 0.5 volume checked below. The 00 01 line on the second frame
		// pauses the track.
		Host host = Host.launch(Host.render(1, "00 00 00 32 " + Host.str("bgm_title")), Host.render(1, "00 01 00000000"));
		host.frames(1);
		// The MediaPlayer is private in the sound object, so it is read through reflection.
		MediaPlayer player = (MediaPlayer)Host.field(host.app.snd, "mp");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertTrue(player.isLooping());
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.001f);
		assertEquals("bgm_title", host.app.strBGM);
		// Another track releases the old player; the same track after a video starts afresh.
		host.app.snd.playMusic("ui_button_down");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		host.app.snd.playMusic("bgm_title");
		host.app.snd.PlayVideo("bgm_title", false);
		player = (MediaPlayer)Host.field(host.app.snd, "mp");
		// Set on the player PlayVideo left behind, so that calls made on it in a wrong state are
		// emulated as on a device instead of being ignored.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		host.app.snd.playMusic("bgm_title");
		player = (MediaPlayer)Host.field(host.app.snd, "mp");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		host.frames(1);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		// Pausing the activity stops the current player rather than just pausing it.
		host.controller.pause();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
	}

	@Test
	public void soundEffectsLoadPlayStopAndFree() throws Exception {
		// Four frames run one command each on slot 3, in order: load ui_button_down, play it, stop
		// it, and free the slot.
		Host host = Host.launch(Host.render(1, "00 0a 03 00 " + Host.str("ui_button_down")),
				Host.render(1, "00 0b 03 4b 0000 01"), Host.render(1, "00 0c 03 000000"), Host.render(1, "00 0d 03 000000"));
		int clip = host.app.getResources().getIdentifier("ui_button_down", "raw", host.app.pack);
		// This is the live array of the sound object, so later reads see the slot change.
		int[] slots = (int[])Host.field(host.app.snd, "soundID");
		host.frames(1);
		assertTrue(slots[3] != 0);
		host.frames(1);
		SoundPool pool = (SoundPool)Host.field(host.app.snd, "sp");
		assertTrue(shadowOf(pool).wasResourcePlayed(clip));
		host.frames(2);
		// After the free on the fourth frame, the slot's sound id is back to 0.
		assertEquals(0, slots[3]);
	}

	@Test
	public void videoPlaysInADialogUntilTouched() throws Exception {
		Host host = Host.launch(Host.render(1, "00 05 00 00 " + Host.str("bgm_title")));
		// Thirty frames give about 1.1 s of looper time at 37 ms each, so the delayed post that
		// shows the video dialog has come due.
		host.frames(30);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		MyVideoView video = dialog.findViewById(R.id.videoView1);
		int clip = host.app.getResources().getIdentifier("bgm_title", "raw", host.app.pack);
		// The clip is played from the raw resource URI of the package and the resource id.
		assertEquals("android.resource://com.tencent.tmgp.underworld/" + clip, shadowOf(video).getVideoURIString());
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("movie=1"));
		// Touching the video closes the dialog at once; the next frame then reports movie=0.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(dialog.isShowing());
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("movie=0"));
	}

	@Test
	public void vibrateRunsValueTimesHundredMilliseconds() throws Exception {
		// Value 05 gives 500 ms, in line with 100 ms per unit.
		Host host = Host.launch(Host.render(1, "00 14 00 05 0000"));
		host.frames(1);
		assertEquals(500, shadowOf((Vibrator)host.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void webPageOpensASecondLater() throws Exception {
		Host host = Host.launch(Host.render(1, "00 32 0000 " + Host.str("example.com/news")));
		host.frames(1);
		assertNull(shadowOf(host.app).getNextStartedActivity());
		// The first frame starts nothing, and 28 more frames bring the delayed post due. At 37 ms
		// each, 29 frames make about 1.07 s.
		host.frames(28);
		Intent view = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://example.com/news"), view.getData());
	}

	@Test
	public void saveChecksumIsStoredAndLoadedBack() throws Exception {
		// 00 50 stores the checksum "ABCD" in gomshine.pfs on the first frame. 00 51 reads it back
		// on the second.
		Host host = Host.launch(Host.render(1, "00 50 0000 " + Host.str("ABCD")), Host.render(1, "00 51"));
		host.frames(1);
		byte[] stored = Files.readAllBytes(new File(host.app.getFilesDir(), "gomshine.pfs").toPath());
		assertEquals(97, stored.length);
		assertEquals("ABCD00", new String(stored, 0, 6));
		// Spoiling the in-memory copy proves that the load really reads the file back.
		host.app.SaveMD5[0] = 'X';
		host.frames(1);
		assertEquals('A', host.app.SaveMD5[0]);
		// The frame after the load reports the checksum as md5=ABCD0000.
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("md5=ABCD0000"));
	}

	@Test
	public void saveSlotsAreCheckedCopiedOutAndCopiedBackSixtyFramesLater() throws Exception {
		// The first save buffer holds three commands, for the slot name "usr" and slot 1. The
		// second one, run on frame 2, schedules the copy back.
		Host host = Host.launch(Host.save(3, "67 0000 " + Host.str("usr") + " 00  65 00 01 000000  69 00 01 000000"),
				Host.save(1, "64 00 01 000000"));
		// The slot file must exist before the first frame, when it is copied out to the pack
		// directory.
		Files.write(new File(host.app.getFilesDir(), "usr.1").toPath(), "slot one".getBytes());
		host.frames(1);
		File out = host.packFile("ui_frame.bmp.psn");
		assertEquals("slot one", read(out));
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("save=0100 reload=1"));
		// Changing the copied-out file stands for the engine having played on it, so the copy back
		// can be told apart from the original.
		Files.write(out.toPath(), "played on".getBytes());
		// After 60 frames in total the slot still holds the old text; the 61st frame copies the
		// pack file back into usr.1.
		host.frames(58);
		assertEquals("slot one", read(new File(host.app.getFilesDir(), "usr.1")));
		host.frames(1);
		assertEquals("played on", read(new File(host.app.getFilesDir(), "usr.1")));
	}

	@Test
	public void saveDataCallsWriteCopyCheckAndDelete() throws Exception {
		Host host = Host.launch();
		// Written data is put in the pack directory by LoadSavedata. Check is true once it exists
		// and false after DeleteSavedata.
		assertTrue(MainView.WriteSavedata("hero".getBytes(), "hero.sav", 4));
		MainView.LoadSavedata("hero.sav");
		assertEquals("hero", read(host.packFile("hero.sav")));
		assertTrue(MainView.CheckSavedata("hero.sav"));
		MainView.DeleteSavedata("hero.sav");
		assertFalse(MainView.CheckSavedata("hero.sav"));
	}

	@Test
	public void midasPurchaseIsRecordedUnpaidAndReachesTheEngine() throws Exception {
		// The purchase command carries "ABC" and the code "P1+T9", and the purchase activity is
		// started by a delayed post about a second later.
		Host host = Host.launch(Host.render(1, "00 1e 0a 00 0300 414243 " + Host.str("P1+T9")));
		host.frames(28);
		Intent purchase = shadowOf(host.app).getNextStartedActivity();
		assertEquals(iap_Tencent.class.getName(), purchase.getComponent().getClassName());
		// Built with the intent the app sent. Idling the main looper lets the Midas callback run,
		// write the receipt and finish the activity.
		iap_Tencent pay = Robolectric.buildActivity(iap_Tencent.class, purchase).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pay.isFinishing());
		// The receipt file keeps only the part of the code before the plus sign.
		assertEquals(Arrays.asList("1", "ABC", "not logged in", "P1", ""),
				Files.readAllLines(host.packFile("result.txt").toPath()));
		// bOnFile stays set until the next frame hands the unpaid result, purCode=2, to the engine
		// and clears it.
		assertTrue(Bill.bOnFile);
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("purCode=2 purchase=1"));
		assertFalse(Bill.bOnFile);
	}

	@Test
	public void qqLoginWithoutTheClientReachesTheEngineOnceAndShowsTheDialog() throws Exception {
		// Command 00 79 asks for a login on a device without the client app. The status arrives a
		// few frames later.
		Host host = Host.launch(Host.render(1, "00 79 00 00"));
		host.frames(6);
		List<String> status = new ArrayList<String>();
		// Runs of equal status text are collapsed. The expected list therefore shows that 2000
		// reaches the engine on one stretch only, and that the status is then reset to -1 while
		// openId keeps "error".
		for (String line : host.engine("nativeProcess")) {
			String now = line.substring(line.indexOf("msdkStatus="));
			if (status.isEmpty() || !now.equals(status.get(status.size() - 1))) {
				status.add(now);
			}
		}
		assertEquals(Arrays.asList("msdkStatus=-1 openId=", "msdkStatus=2000 openId=error", "msdkStatus=-1 openId=error"), status);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("未安装微信", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void loginCallbackSetsTheStatusAndShareIsBroadcast() throws Exception {
		// A successful login: flag 0, platform 2, and a token of type 2 that ends up as the QQ pay
		// token.
		Host host = Host.launch();
		LoginRet ret = new LoginRet();
		ret.flag = 0;
		ret.open_id = "oid";
		ret.platform = 2;
		TokenRet pay = new TokenRet();
		pay.type = 2;
		pay.value = "paytoken";
		ret.token.add(pay);
		MsdkCallback callback = new MsdkCallback(host.app);
		callback.OnLoginNotify(ret);
		assertEquals(0, host.app.MSDK.GetStatus());
		assertEquals("oid", host.app.MSDK.szID);
		assertEquals("paytoken", host.app.MSDK.qqPayToken);
		assertEquals(2, MSDK_APIs.platform);
		// The stand-in keeps no login record, so the re-check logs out.
		assertEquals("用户登录错误!!!", ShadowToast.getTextOfLatestToast());

		// The share result is sent as a local broadcast, and the idle below delivers it to this
		// receiver.
		final List<String> results = new ArrayList<String>();
		LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				results.add(intent.getStringExtra("Result"));
			}
		}, new IntentFilter(MsdkCallback.LOCAL_ACTION));
		callback.OnShareNotify(new ShareRet());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		assertTrue(results.get(0).startsWith("Share success"));
	}

	@Test
	public void lifecycleReachesTheEngineAndMsdk() throws Exception {
		Host host = Host.launch();
		// The MSDK lines logged during launch are dropped, so that the checks below see only the
		// calls made by this lifecycle.
		ShadowLog.clear();
		host.controller.pause();
		assertEquals(1, host.engine("nativePause 1 ").size());
		// A resume under the lock screen does not hold the main thread until the unlock.
		ShadowKeyguardManager keyguard = shadowOf((KeyguardManager)host.app.getSystemService(Context.KEYGUARD_SERVICE));
		keyguard.setinRestrictedInputMode(true);
		AtomicBoolean unlocked = new AtomicBoolean();
		// The thread would unlock only after ten seconds. Resume returns before that, the
		// interrupt ends the thread early, and unlocked stays false as proof that resume did not
		// wait.
		Thread unlock = new Thread(() -> {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				return;
			}
			unlocked.set(true);
			keyguard.setinRestrictedInputMode(false);
		});
		unlock.start();
		host.controller.resume();
		unlock.interrupt();
		assertFalse(unlocked.get());
		assertEquals(1, host.engine("nativeResume 1 ").size());
		host.controller.stop();
		assertEquals(1, host.engine("nativeExit").size());
		// A new intent and an activity result also reach MSDK, as handleCallback and
		// onActivityResult.
		host.controller.newIntent(new Intent("wake"));
		host.app.onActivityResult(7, 1, null);
		List<String> msdk = new ArrayList<String>();
		// Only the first word of each MSDK log line is kept, which is the name of the call.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSDK")) {
			msdk.add(item.msg.split(" ")[0]);
		}
		assertTrue(msdk.toString(), msdk.containsAll(Arrays.asList("onPause", "onResume", "onStop", "handleCallback", "onActivityResult")));
	}

	@Test
	public void pushInFrontShowsAnInGameToastWithItsIcon() throws Exception {
		Host host = Host.launch();
		// Launch registers for c2dm with the sender id from the app's settings.
		Intent register = shadowOf(host.app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));
		// With the app in the foreground, the message leads to an in-game toast on the next frame
		// rather than a notification. The toast drops the first character and shows the rest after
		// a space.
		GCMIntentService service = Push.deliver(host.app, "3hello", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		assertNotNull(service);
		host.frames(1);
		Toast toast = ShadowToast.getLatestToast();
		LinearLayout view = (LinearLayout)toast.getView();
		assertEquals(R.drawable.push_icon_04, shadowOf(((ImageView)view.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(" hello", ((TextView)view.getChildAt(1)).getText().toString());
		// Showing the toast clears bMSG.
		assertFalse(GCMIntentService.bMSG);
	}

	@Test
	public void lowBatteryShowsTheWarningToast() throws Exception {
		Host host = Host.launch();
		host.frames(1);
		// Of the two levels, only 15 leads to the warning toast; the next frame reports battery=15
		// to the engine.
		host.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
		host.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15));
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout view = (LinearLayout)ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.push_icon_06, shadowOf(((ImageView)view.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertTrue(((TextView)view.getChildAt(1)).getText().toString().startsWith("电量15%以下时"));
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("battery=15"));
	}

	@Test
	public void missingExpansionFileIsRefusedByTheLicenceAndTheStateReachesTheEngine() throws Exception {
		// The market mode is read during launch, so it has to be set before it.
		System.setProperty("runlib.market", "20");
		Host host = Host.launch();
		assertEquals(20, host.app.byMarketMode);
		// The first started service is the c2dm registration, which is skipped.
		shadowOf(host.app).getNextStartedService();
		Intent download = shadowOf(host.app).getNextStartedService();
		assertEquals(ExpansionFileDownloaderService.class.getName(), download.getComponent().getClassName());
		// With no expansion file, running the downloader leaves the download state at 15.
		Robolectric.buildService(ExpansionFileDownloaderService.class, download).create().startCommand(0, 1);
		assertEquals(15, DownloadNotification.iOldState);
		host.frames(4);
		// Three of the four frames report state 15 with both sizes at 0, and the pack list is not
		// installed.
		assertEquals(3, host.engine("nativeDownloadExtention 15 0 0").size());
		assertFalse(host.packFile("heavensclashlist.txt").exists());
	}

	@Test
	public void presentExpansionFileOfTheRightSizeIsAccepted() throws Exception {
		System.setProperty("runlib.market", "20");
		// An expansion file of 1024 bytes, the rep size checked in the launch test, in the obb
		// directory of the package.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.tencent.tmgp.underworld/main.1.com.tencent.tmgp.underworld.obb");
		obb.getParentFile().mkdirs();
		Files.write(obb.toPath(), new byte[1024]);
		Host host = Host.launch();
		shadowOf(host.app).getNextStartedService();
		// Once the file is found, no downloader service is started after the c2dm registration.
		assertNull(shadowOf(host.app).getNextStartedService());
		host.frames(2);
		// State 5, with the file's size and the expected size both 1024, is reported once. The
		// pack list is then installed, but no rep file is copied.
		assertEquals(1, host.engine("nativeDownloadExtention 5 1024 1024").size());
		assertTrue(host.packFile("heavensclashlist.txt").exists());
		assertFalse(host.packFile("heavensclash.rep").exists());
	}

	@Test
	public void storageCallsCopyReadSizesAndDownloadFromThisMachine() throws Exception {
		Host host = Host.launch();
		SDCard sd = new SDCard(host.app);
		String dir = "." + host.app.pack;
		File copy = host.packFile("copy.txt");
		sd.copySDCard(copy.getPath(), "foundationlist", dir);
		assertArrayEquals(raw(host.app, "foundationlist"), Files.readAllBytes(copy.toPath()));
		// The copy has the same size as the raw resource it came from.
		assertEquals(sd.GetRawFileSize("foundationlist"), sd.GetSDFileSize(copy.getPath(), "copy", dir));
		sd.SDcopySDCard(copy.getPath(), "again.txt", dir);
		assertEquals(copy.length(), sd.SDGetSDFileSize(host.packFile("again.txt").getPath(), "again.txt", dir));
		// The four bytes are read big-endian: 1 times 256 plus 255 gives 511.
		assertEquals(511, sd.Byte2Integer(new byte[] {0, 0, 1, (byte)0xFF}));

		// Port 0 takes a free port on the loopback address. The server is stopped in finally, so a
		// failed check does not leave it running.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/pack", exchange -> {
			byte[] body = "from this machine".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			File fetched = host.packFile("fetched.ubm");
			sd.copyUrlSDCard(fetched.getPath(), "http://127.0.0.1:" + server.getAddress().getPort() + "/pack");
			assertEquals("from this machine", read(fetched));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void deviceInfoIsReadFromTheDeviceServices() throws Exception {
		// The device info class is an activity, so it is built as one to get its system services.
		PonInformationData info = Robolectric.buildActivity(PonInformationData.class).create().get();
		shadowOf((TelephonyManager)info.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550100");
		assertEquals("5550100", info.GetPonNumber());
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
		WifiManager wifiManager = (WifiManager)info.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifiManager).setConnectionInfo(wifi);
		assertEquals("02:11:22:33:44:55", info.GetDeviceMac(info));
		String ip = info.GetDeviceIP();
		// Any address returned must not be loopback; the part after % is an IPv6 scope id and is
		// dropped before parsing.
		assertTrue(ip == null || !InetAddress.getByName(ip.split("%")[0]).isLoopbackAddress());
	}

	@Test
	public void cameraOpensAndCaptureIsStarted() throws Exception {
		Host host = Host.launch();
		// createCamera opens camera 0. startCamera then releases it and asks the capture app for a
		// picture, so that app can take the camera.
		EngineCamera camera = new EngineCamera(host.app);
		camera.createCamera();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		camera.startCamera();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(host.app).getNextStartedActivityForResult().intent.getAction());
		// The capture app gets the camera.
		assertTrue(shadowOf((Camera)Host.field(camera, "mCamera")).isReleased());
	}

	@Test
	public void purchaseCodeIsSplitAndTheReceiptWritten() throws Exception {
		Host host = Host.launch();
		Bill bill = host.app.bill;
		// The code is split at the plus sign; its two parts come back in the receipt's last line.
		assertTrue(bill.SplitPCodeNTime("GOLD+1700"));
		// Two Hangul characters and one ASCII letter count as 5.
		assertEquals(5, bill.CharLen("금a화".toCharArray()));
		// The receipt file's first three lines are the code, the request and the message. Its
		// fifth line ends with fields joined by END: the product and time from the split, then the
		// signature and the result.
		bill.SetupRecieptB((short)1, "0", "req", "ok", "sig", "res");
		List<String> lines = Files.readAllLines(host.packFile("result.txt").toPath());
		assertEquals(Arrays.asList("0", "req", "ok"), lines.subList(0, 3));
		assertTrue(lines.get(4), lines.get(4).endsWith("ENDGOLDEND1700ENDsigENDresEND"));
		// Setting an error code sets sOnRecv to it and the error code text to "99999".
		bill.SetErrorcode(7);
		assertEquals(7, Bill.sOnRecv);
		assertEquals("99999", Bill.errorCode);
	}

	/** Delivers a c2dm message as the platform does: broadcast, the receiver, then the service. */
	static final class Push {
		/**
		 * The message travels as the "message" extra of a c2dm RECEIVE broadcast.
		 */
		static GCMIntentService deliver(Underworld app, String message, int importance) {
			return deliver(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message), importance);
		}

		/**
		 * The importance given here decides whether the app sees itself in front or in the
		 * background when the message arrives.
		 */
		static GCMIntentService deliver(Underworld app, Intent push, int importance) {
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.pack, Process.myPid(), null);
			process.importance = importance;
			shadowOf((ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
			// The broadcast and the idle run the receiver, which starts the service.
			app.sendBroadcast(push);
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			// Skips started services that are not GCMIntentService, such as the c2dm registration,
			// which names no component. The result is null when the receiver started none.
			do {
				intent = shadowOf(app).getNextStartedService();
			} while (intent != null && (intent.getComponent() == null || !GCMIntentService.class.getName().equals(intent.getComponent().getClassName())));
			if (intent == null) {
				return null;
			}
			GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().get();
			// Building the service does not run its work, so onHandleIntent is called directly
			// with the started intent.
			service.onHandleIntent(intent);
			return service;
		}
	}
}
