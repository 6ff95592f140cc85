/*
 * Robolectric tests that each check one rule of the app: the byte order of the engine buffer
 * helpers, purchase codes and receipts, resource pack copying, save slots, login and wakeup
 * results, push messages, battery toasts, input mapping and pausing. Each test starts the app with
 * Host.launch, sometimes with engine scripts or save data. It then runs frames or calls a handler
 * directly. Finally it reads app fields, shadows, logs or the text of the engine's last call from
 * host.last.
 */
package com.tencent.tmgp.underworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.midas.MidasPay;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WakeupRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The rules and branches the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * JUnit fixes no order between tests, so the script property and push flag are reset here to
	 * keep one test's values out of the next.
	 */
	@Before
	public void clearState() {
		System.clearProperty("runlib.script");
		GCMIntentService.bMSG = false;
	}

	/**
	 * getDeclaredMethod looks only on owner's runtime class, not its superclasses, and reaches
	 * private methods through setAccessible. Primitive results come back boxed, so expected values
	 * must be boxed to the same type: (short)300 against a Short result.
	 */
	static Object call(Object owner, String name, Class<?>[] types, Object... args) throws Exception {
		Method method = owner.getClass().getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(owner, args);
	}

	@Test
	public void playLoopConsumesExactlyEachCommandsPayload() throws Exception {
		Host host = Host.launch(Host.render(13, "00 01 00000000  00 0c 03 000000  00 0d 03 000000  00 06 00000000  00 1f 00000000"
				+ "  00 78  00 7a  00 7b  00 77  00 1e 02 00 0100 41 " + Host.str("B")
				+ "  00 3c 04 00 " + Host.str("hi") + "  00 50 0000 " + Host.str("Z") + "  00 14 00 03 0000"));
		// The script must bring both of these nonzero values back to 0, as asserted below.
		Bill.sOnRecv = 2;
		MSDK_APIs.platform = 5;
		// Each command must consume exactly its own payload bytes. If one read too few or too
		// many, every later command would be misread and these side-effect checks would fail.
		host.frames(2);
		assertEquals(300, shadowOf((Vibrator)host.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals('Z', host.app.SaveMD5[0]);
		assertEquals("hi", host.app.editTxt.getText().toString());
		assertEquals(R.id.myEditTxt_Eng, host.app.editTxt.getId());
		assertEquals(0, Bill.sOnRecv);
		assertEquals(0, MSDK_APIs.platform);
		assertTrue(host.last("nativeProcess").contains("msdkStatus=1000"));
		// No activity may be started in the 28 frames that follow.
		host.frames(28);
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void assemBufWritesLowByteFirstRecordsOneAfterAnother() throws Exception {
		MainView renderer = Host.launch().renderer;
		byte[] text = new byte[300];
		Class<?>[] types = {int.class, int.class, byte[].class};
		// Each record is a 4-byte type, then a 4-byte length, both low byte first, then the
		// payload. Here 300 = 0x012C gives 2C 01 00 00.
		call(renderer, "AssemBuf", types, 1, 300, text);
		call(renderer, "AssemBuf", types, 2, 1, new byte[] {7});
		assertArrayEquals(new byte[] {1, 0, 0, 0, 0x2C, 1, 0, 0}, Arrays.copyOfRange(renderer.byJniBuf, 0, 8));
		// The first record takes 8 + 300 = 308 bytes, so the second starts at 308 and ends at 308
		// + 8 + 1 = 317, the buffer length.
		assertArrayEquals(new byte[] {2, 0, 0, 0, 1, 0, 0, 0, 7}, Arrays.copyOfRange(renderer.byJniBuf, 308, 317));
		assertEquals(317, renderer.iJniBufLen);
	}

	@Test
	public void byteHelpersReadLowByteFirstAndUnsigned() throws Exception {
		MainView renderer = Host.launch().renderer;
		Class<?>[] two = {byte.class, byte.class};
		// The first byte is the low one: 0x2C + 0x01 * 256 = 300. The bytes 00 80 give 0x8000,
		// which is -32768 as a short.
		assertEquals((short)300, call(renderer, "Byte2Short", two, (byte)0x2C, (byte)0x01));
		assertEquals((short)-32768, call(renderer, "Byte2Short", two, (byte)0x00, (byte)0x80));
		// 5 + 1 * 256 = 261. A low byte of 0xFF gives 255, not -1, so each byte is read unsigned
		// before it is combined.
		assertEquals(261, call(renderer, "Byte2Integer", new Class<?>[] {byte[].class}, new byte[] {5, 1, 0, 0}));
		assertEquals(255, call(renderer, "Byte2Integer", new Class<?>[] {byte[].class}, new byte[] {(byte)0xFF, 0, 0, 0}));
		assertEquals(-1, call(renderer, "Byte2Integer", new Class<?>[] {byte.class, byte.class, byte.class, byte.class}, (byte)-1, (byte)-1, (byte)-1, (byte)-1));
		// The byte -1 is 0xFF, which widens to 255. Non-negative bytes keep their value.
		assertEquals((short)255, call(renderer, "signedTounsignedByte", new Class<?>[] {byte.class}, (byte)-1));
		assertEquals((short)100, call(renderer, "signedTounsignedByte", new Class<?>[] {byte.class}, (byte)100));
	}

	@Test
	public void purchaseCodeSplitsOnlyAtPlusAndHangulCountsTwice() throws Exception {
		Host host = Host.launch();
		Bill bill = host.app.bill;
		// Without a plus the code is refused, even with trailing digits.
		assertFalse(bill.SplitPCodeNTime("GOLD1700"));
		assertTrue(bill.SplitPCodeNTime("GOLD+"));
		bill.SetupReciept((short)1, "0", "req", "ok");
		List<String> lines = Files.readAllLines(host.packFile("result.txt").toPath());
		assertTrue(lines.get(4), lines.get(4).endsWith("ENDGOLDENDEND"));
		// U+AC00 and U+D7A3 are the first and last Hangul syllables, and each counts as 2. U+D7A4
		// and U+ABFF lie just outside that range, count 1 each, and total 2.
		assertEquals(2, bill.CharLen(new char[] {'\uAC00'}));
		assertEquals(2, bill.CharLen(new char[] {'\uD7A3'}));
		assertEquals(2, bill.CharLen(new char[] {'\uD7A4', '\uABFF'}));
	}

	@Test
	public void paidPurchaseIsRecordedWithErrorCodeZero() throws Exception {
		Host host = Host.launch();
		host.app.MSDK.SetStatus(0, "oid", "pf", "key", "", "paytoken");
		iap_Tencent.SetPurchaseCode(host.app, "REQ", "GOLD", false);
		// The paid flag is static, so the finally block clears it even if creation throws.
		// Otherwise later purchases would also pass as paid.
		MidasPay.setPaid(true);
		try {
			Robolectric.buildActivity(iap_Tencent.class).create();
			// Idling runs the tasks posted to the main looper, so the purchase result is written
			// before the assertions read it.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			MidasPay.setPaid(false);
		}
		assertEquals(1, Bill.sOnRecv);
		// The first two receipt lines are the error code and the request code.
		assertEquals(Arrays.asList("0", "REQ"), Files.readAllLines(host.packFile("result.txt").toPath()).subList(0, 2));
	}

	@Test
	public void resourcePackIsCopiedWhenTheVersionIsMissingOrDiffers() throws Exception {
		Host host = Host.launch();
		// The pack files must exist before their times are set. A missing file reports a
		// modification time of 0, which would fail the "100" case.
		host.frames(2);
		File[] pack = {host.packFile("heavensclash.rep"), host.packFile("heavensclashlist.txt"), host.packFile("respackver.txt")};
		File version = host.packFile("RESVERSION");
		// Before each call, every pack file gets a modification time of 1000, and a copy would
		// overwrite it. Only a stored version of exactly "100" leaves the files alone. "101", an
		// empty file and a deleted file each cause a copy.
		for (String stored : new String[] {"100", "101", "", null}) {
			for (File file : pack) {
				file.setLastModified(1000);
			}
			if (stored == null) {
				version.delete();
			} else {
				Files.write(version.toPath(), stored.getBytes());
			}
			host.renderer.DownloadGameIMG();
			for (File file : pack) {
				assertEquals(file + " with " + stored, "100".equals(stored), file.lastModified() == 1000);
			}
		}
	}

	@Test
	public void saveSlotsAreSetByNonEmptyFilesDeletedAndCleared() throws Exception {
		Host host = Host.launch(Host.save(5, "67 0000 " + Host.str("u") + " 00  65 00 00 000000  65 00 01 000000  65 00 02 000000  65 00 03 000000"),
				Host.save(2, "67 0000 " + Host.str("u") + " 00  66 00 00 000000"), Host.save(1, "68 000000"));
		// u.0 and u.3 hold data, u.1 is empty and u.2 does not exist. The first report is
		// therefore 1001, with one digit per slot 0 to 3, and an empty file counts as unset.
		Files.write(new File(host.app.getFilesDir(), "u.0").toPath(), "zero".getBytes());
		Files.write(new File(host.app.getFilesDir(), "u.1").toPath(), new byte[0]);
		Files.write(new File(host.app.getFilesDir(), "u.3").toPath(), "three".getBytes());
		host.frames(2);
		assertTrue(host.last("nativeProcess").contains("save=1001"));
		// After the next frame u.0 has been deleted and its slot clears. The frame after that
		// clears the rest.
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("save=0001"));
		assertFalse(new File(host.app.getFilesDir(), "u.0").exists());
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("save=0000"));
	}

	@Test
	public void loginResultsSetTheStatusAndPickTheDialogOrLogout() throws Exception {
		Host host = Host.launch();
		MsdkCallback callback = new MsdkCallback(host.app);
		LoginRet ret = new LoginRet();
		ret.flag = 2000;
		host.app.MSDK.MSDK.iLoginMode = 1;
		// Flag 2000 in login mode 1 is stored as the status and shows a dialog titled "not
		// installed".
		callback.OnLoginNotify(ret);
		assertEquals(2000, host.app.MSDK.GetStatus());
		assertEquals("未安装", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// The log is cleared so that exactly one WGLogout is counted for this result.
		ShadowLog.clear();
		ret.flag = -2;
		callback.OnLoginNotify(ret);
		assertEquals(-2, host.app.MSDK.GetStatus());
		assertEquals("error", host.app.MSDK.szID);
		assertEquals(1, ShadowLog.getLogsForTag("MSDK").stream().filter(item -> item.msg.equals("WGLogout")).count());

		// A successful login keeps login mode 1 and stores the type 3 token as the WeChat access
		// token.
		ret.flag = 0;
		TokenRet access = new TokenRet();
		access.type = 3;
		access.value = "wx";
		ret.token.add(access);
		callback.OnLoginNotify(ret);
		assertEquals(1, host.app.MSDK.MSDK.iLoginMode);
		assertEquals("wx", host.app.MSDK.wxAccessToken);
	}

	@Test
	public void wakeupFlagsLogInIgnoreAskOrLogOut() throws Exception {
		Host host = Host.launch();
		MsdkCallback callback = new MsdkCallback(host.app);
		// Per flag: 0 and 3004 show the login error toast and log out, 3002 does neither, and 3001
		// and 9 log out without a toast. Each time the platform is copied from the result.
		int[] flags = {0, 3004, 3002, 3001, 9};
		String[] expect = {"用户登录错误!!!", "用户登录错误!!!", null, null, null};
		boolean[] logout = {true, true, false, true, true};
		for (int i = 0; i < flags.length; i++) {
			ShadowToast.reset();
			ShadowLog.clear();
			WakeupRet ret = new WakeupRet();
			ret.flag = flags[i];
			ret.platform = 1;
			MSDK_APIs.platform = 0;
			callback.OnWakeupNotify(ret);
			assertEquals(1, MSDK_APIs.platform);
			assertEquals("flag " + flags[i], expect[i], ShadowToast.getTextOfLatestToast());
			assertEquals("flag " + flags[i], logout[i], ShadowLog.getLogsForTag("MSDK").stream().anyMatch(item -> item.msg.equals("WGLogout")));
		}

		WakeupRet other = new WakeupRet();
		other.flag = 3003;
		// Flag 3003 asks with an account dialog. Its positive button shows the "use local account"
		// toast and logs out.
		callback.OnWakeupNotify(other);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("异账号提示", shadowOf(dialog).getTitle().toString());
		// Clearing first proves that the logout comes from the click, not from showing the dialog.
		ShadowLog.clear();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("选择使用本地账号", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("MSDK").stream().anyMatch(item -> item.msg.equals("WGLogout")));
	}

	@Test
	public void pushInTheBackgroundIsANotification() throws Exception {
		Host host = Host.launch();
		// The leading digit is the message type and the rest is the text. In the background the
		// text becomes a notification, and the in-app flag stays false.
		JobsTest.Push.deliver(host.app, "1see you", ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		List<Notification> posted = shadowOf((NotificationManager)host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals(R.drawable.icon, posted.get(0).icon);
		assertEquals("see you", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertFalse(GCMIntentService.bMSG);
	}

	@Test
	public void pushTakesTheMessageExtraAndDropsTextWithoutATypeDigit() throws Exception {
		Host host = Host.launch();
		String receive = "com.google.android.c2dm.intent.RECEIVE";
		int front = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		JobsTest.Push.deliver(host.app, new Intent(receive).putExtra("from", "12345").putExtra("message", "2hi"), front);
		assertEquals(2, GCMIntentService.iType);
		// The type 2 message "2hi" is kept as " hi".
		assertEquals(" hi", GCMIntentService.strMSG);
		// Reset so that the loop below sees only the flag set by its own pushes.
		GCMIntentService.bMSG = false;
		// A push with no message extra, or with text that lacks a leading type digit, is dropped.
		for (Intent push : new Intent[] {new Intent(receive), new Intent(receive).putExtra("message", "hi")}) {
			JobsTest.Push.deliver(host.app, push, front);
			assertFalse(GCMIntentService.bMSG);
		}
	}

	@Test
	public void batteryWarnsOnlyAfterTheFirstReadingAndOnlyWhenTheLevelChanges() throws Exception {
		Host host = Host.launch();
		host.frames(1);
		// Of 10, 10, 12 and 12, the first reading only records the level and the repeats are
		// unchanged. Only the change to 12 warns, giving one toast.
		for (int level : new int[] {10, 10, 12, 12}) {
			host.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void inputRulesMapKeysAndSecondPointers() throws Exception {
		Host host = Host.launch();
		// HOME, BACK and SEARCH map to 2, 3 and 4. After VOLUME_UP the key code still reads 4.
		int[][] keys = {{KeyEvent.KEYCODE_HOME, 2}, {KeyEvent.KEYCODE_BACK, 3}, {KeyEvent.KEYCODE_SEARCH, 4}, {KeyEvent.KEYCODE_VOLUME_UP, 4}};
		for (int[] key : keys) {
			host.app.onKeyDown(key[0], new KeyEvent(KeyEvent.ACTION_DOWN, key[0]));
			assertEquals(key[1], host.app.iSystemKey);
		}
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		ids[0].id = 0;
		ids[1].id = 1;
		at[0].x = 10;
		at[0].y = 20;
		at[1].x = 40;
		at[1].y = 50;
		host.app.mGLView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// The pointer index sits in the action's high bits, so this is POINTER_DOWN for the second
		// finger at (40, 50).
		host.app.mGLView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		host.frames(1);
		// A state of 0 marks a finger that is down.
		assertTrue(host.last("nativeProcess").contains("ptr0=0,10,20 ptr1=0,40,50"));
		// Only the lifted finger is released.
		host.app.mGLView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("ptr0=0,10,20 ptr1=1,40,50"));
	}

	@Test
	public void pausedFramesReachNoEngineUntilTheSurfaceChangesAgain() throws Exception {
		Host host = Host.launch();
		host.frames(1);
		host.controller.pause();
		int before = host.engine("nativeProcess").size();
		host.frames(2);
		// While paused, frames make no engine call at all.
		assertEquals(before, host.engine("nativeProcess").size());
		// A surface change resumes the engine. The next frame reports pause=0 and adds exactly one
		// call.
		host.renderer.onSurfaceChanged(null, 320, 470);
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("pause=0"));
		assertEquals(before + 1, host.engine("nativeProcess").size());
	}

	@Test
	public void harmlessMistakesEmptyTextUnknownFieldAndMissingChecksum() throws Exception {
		Host host = Host.launch(Host.render(1, "00 3c 09 00 00"), Host.render(1, "00 51"));
		host.frames(1);
		// The first script's empty text with an unknown field leaves the edit box with the None
		// id, no text and still visible.
		assertEquals(R.id.myEditTxt_None, host.app.editTxt.getId());
		assertEquals("", host.app.editTxt.getText().toString());
		assertEquals(View.VISIBLE, host.app.editTxt.getVisibility());
		// The second script lacks a checksum: the engine first sees loadMD5=0, then 1 a frame
		// later.
		host.frames(2);
		assertTrue(host.last("nativeProcess").contains("loadMD5=0"));
		host.frames(1);
		assertTrue(host.last("nativeProcess").contains("loadMD5=1"));
	}
}
