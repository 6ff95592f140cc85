package com.tencent.tmgp.underworld;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts Underworld as Android does and plays the one part of the host that Robolectric does not
 * run, the GL thread: the renderer's surface callbacks, then one onDrawFrame a frame with the main
 * looper idled in between. It also keeps what System.out shows, where the engine stand-in prints
 * its "runlib:" lines.
 */
final class Host {
	private static ByteArrayOutputStream seen;

	final ActivityController<Underworld> controller;
	final Underworld app;
	final MainView renderer;

	private Host(ActivityController<Underworld> controller) throws Exception {
		this.controller = controller;
		app = controller.get();
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		renderer = (MainView)field.get(app.mGLView);
	}

	/** Launches with an engine script of these lines; none keeps the runlib.script property. */
	static Host launch(String... script) throws Exception {
		if (script.length > 0) {
			File file = File.createTempFile("runlib", ".script");
			file.deleteOnExit();
			Files.write(file.toPath(), String.join("\n", script).getBytes());
			System.setProperty("runlib.script", file.getPath());
		}
		if (seen == null) {
			seen = new ByteArrayOutputStream();
			System.setOut(new PrintStream(new Tee(System.out, seen), true));
		}
		seen.reset();
		// Robolectric's MediaPlayer must be told what a data source holds: each raw clip is a
		// second long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Host host = new Host(Robolectric.buildActivity(Underworld.class).create().start().resume().visible());
		View window = host.app.getWindow().getDecorView();
		host.renderer.onSurfaceCreated(null, null);
		host.renderer.onSurfaceChanged(null, window.getWidth(), window.getHeight());
		return host;
	}

	/** Each frame takes the 37 ms that onDrawFrame paces it to, so delayed posts come due. */
	void frames(int count) {
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(37));
		}
	}

	/** The engine stand-in's lines so far that contain the given text. */
	List<String> engine(String text) {
		List<String> lines = new ArrayList<String>();
		for (String line : seen.toString().split("\n")) {
			int start = line.indexOf("runlib: ");
			if (start >= 0 && line.contains(text)) {
				lines.add(line.substring(start).trim());
			}
		}
		return lines;
	}

	/** The last engine stand-in line that contains the given text, or "" when there is none. */
	String last(String text) {
		List<String> lines = engine(text);
		return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
	}

	/** A script line of one frame's command buffer: the count, 4 unused bytes, the commands. */
	static String render(int count, String commands) {
		return "render " + le32(count) + " 00000000 " + commands;
	}

	/** A script line of one frame's save buffer: the count, 6 unused bytes, the commands. */
	static String save(int count, String commands) {
		return "save " + le32(count) + " 00000000 0000 " + commands;
	}

	/** A one-byte length and the text's bytes, in hex. */
	static String str(String text) {
		StringBuilder hex = new StringBuilder(String.format("%02x ", text.length()));
		for (byte b : text.getBytes()) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String le32(int value) {
		return String.format("%02x%02x%02x%02x", value & 0xff, (value >> 8) & 0xff, (value >> 16) & 0xff, value >>> 24);
	}

	/** A private field of one of the app's objects. */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	File packFile(String name) {
		return new File(android.os.Environment.getExternalStorageDirectory(), "." + app.pack + "/" + name);
	}

	private static final class Tee extends OutputStream {
		private final OutputStream first;
		private final OutputStream second;

		Tee(OutputStream first, OutputStream second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public void write(int b) throws IOException {
			first.write(b);
			second.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			first.write(b, off, len);
			second.write(b, off, len);
		}
	}
}
