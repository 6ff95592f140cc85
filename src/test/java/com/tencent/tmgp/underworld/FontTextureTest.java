package com.tencent.tmgp.underworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** Font textures, drawn for real (native graphics): line breaks, colour runs and alignments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontTextureTest {
	static final short W = 200;
	static final short H = 60;

	@Test
	public void engineFontRequestIsDrawnAndHandedBack() throws Exception {
		// Length, align left / top, normal, size 20, white, block 0,0 200x60, bitmap 200x60, "Hello".
		Host host = Host.launch("font 1e00 00 03 00 14 ffffffff 0000 0000 c800 3c00 c800 3c00 0500 48656c6c6f");
		host.frames(1);
		assertTrue(host.last("nativeSetAsmbly"), host.last("nativeSetAsmbly").matches(".*width=[1-9][0-9]* pixels=12000 drawn=[1-9][0-9]*"));
	}

	/** The texture of the text, and the width MakeFontTexture returns in its last element. */
	static int[] draw(MainView renderer, String text, int alignW, int alignH) {
		int[] pixels = new int[W * H + 1];
		byte[] bytes = text.getBytes();
		pixels[W * H] = renderer.MakeFontTexture(bytes, bytes.length, pixels, W, H, (short)0, (short)0, W, H, (byte)20, (byte)0,
				(byte)alignW, (byte)alignH, (short)255, (short)255, (short)255, (short)255);
		return pixels;
	}

	/** The first and last drawn column and row. */
	static int[] bounds(int[] pixels) {
		int[] box = {W, -1, H, -1};
		for (int i = 0; i < W * H; i++) {
			if (pixels[i] >>> 24 != 0) {
				box[0] = Math.min(box[0], i % W);
				box[1] = Math.max(box[1], i % W);
				box[2] = Math.min(box[2], i / W);
				box[3] = Math.max(box[3], i / W);
			}
		}
		return box;
	}

	@Test
	public void alignmentsPlaceTheTextLeftRightCentreTopAndBottom() throws Exception {
		MainView renderer = Host.launch().renderer;
		int[] left = bounds(draw(renderer, "Menu", 0, 3));
		int[] right = bounds(draw(renderer, "Menu", 1, 3));
		int[] centre = bounds(draw(renderer, "Menu", 2, 3));
		int[] bottom = bounds(draw(renderer, "Menu", 0, 4));
		assertTrue(left[0] <= 3);
		assertTrue(right[1] >= W - 8 && right[1] < W - 3);
		assertEquals(W / 2, (centre[0] + centre[1]) / 2, 3);
		assertTrue(left[3] < bottom[2]);
	}

	@Test
	public void lineBreaksSplitTheTextAndTheWidthIsTheLastLines() throws Exception {
		MainView renderer = Host.launch().renderer;
		int[] newline = draw(renderer, "Menu\nab", 0, 3);
		int[] rows = new int[H];
		for (int i = 0; i < W * H; i++) {
			rows[i / W] += newline[i] >>> 24 != 0 ? 1 : 0;
		}
		int bands = 0;
		for (int y = 0; y < H; y++) {
			bands += rows[y] > 0 && (y == 0 || rows[y - 1] == 0) ? 1 : 0;
		}
		assertEquals(2, bands);
		assertEquals(draw(renderer, "ab", 0, 3)[W * H], newline[W * H]);
		// A backslash breaks the line and takes the byte after it along.
		assertArrayEquals(newline, draw(renderer, "Menu\\Xab", 0, 3));
	}

	@Test
	public void linesOfABlockSitAsSingleLinesDoAtTheBottomAndCentred() throws Exception {
		MainView renderer = Host.launch().renderer;
		// The last line sits where a single line would at the bottom, the line before it above.
		int[] last = draw(renderer, "ab", 0, 4);
		int from = bounds(last)[2] * W;
		assertArrayEquals(Arrays.copyOfRange(last, from, W * H), Arrays.copyOfRange(draw(renderer, "Menu\nab", 0, 4), from, W * H));
		// The colour runs of a line are centred together, as on a single line.
		int[] single = draw(renderer, "|Rab|cd", 2, 3);
		int to = (bounds(single)[3] + 1) * W;
		assertArrayEquals(Arrays.copyOfRange(single, 0, to), Arrays.copyOfRange(draw(renderer, "|Rab|cd\nx", 2, 3), 0, to));
	}

	@Test
	public void colourRunsPaintTheirLettersAndEndAtTheNextBar() throws Exception {
		MainView renderer = Host.launch().renderer;
		assertTrue(has(draw(renderer, "ab|Rcd|ef", 0, 3), 0xff, 0x00, 0x00));
		assertTrue(has(draw(renderer, "ab|Rcd|ef", 0, 3), 0xff, 0xff, 0xff));
		assertTrue(has(draw(renderer, "|Bsky|", 0, 3), 0x06, 0xb4, 0xfd));
		assertFalse(has(draw(renderer, "|Qab|", 0, 3), 0xff, 0x00, 0x00));
	}

	/** Whether a fully drawn pixel has this colour. */
	static boolean has(int[] pixels, int r, int g, int b) {
		for (int i = 0; i < W * H; i++) {
			if (pixels[i] == (0xff000000 | r << 16 | g << 8 | b)) {
				return true;
			}
		}
		return false;
	}
}
