package app.ui.color;

import c.c.a.o.b_2;
import c.c.a.s.r;

public class ColorUtils {
	static {
		b_2.b(0.5f, 0.5f, 0.5f, 0.5f);
	}

	/**
	 * Shared scratch color; scaleColor overwrites it on every call.
	 */
	public static final b_2 TMP_COLOR = new b_2();

	public static final int GRAY_COLOR = b_2.b(0.4f, 0.4f, 0.4f, 0.4f);

	public static void desaturate(b_2 color) {
		float luma = ((color.a + color.b + color.c_4) / 3f);
		color.a(luma, luma, luma, color.d);
	}

	public static float withAlpha(int rgba, float opacity) {
		// Input is packed with red in the top byte and alpha in the lowest.
		int red = rgba >> 24 & 255;
		int g = rgba >> 16 & 255;
		int b = rgba >> 8 & 255;
		int a = rgba >> 0 & 255;
		// Only alpha is scaled, and the result is truncated: 255 at opacity 0.5 gives 127.
		a = (int) (a * opacity);
		// repacked with alpha in the top byte and red in the lowest
		return r.a(a << 24 | b << 16 | g << 8 | red);
	}

	public static float scaleColor(int rgb, float intensity) {
		TMP_COLOR.a(rgb);
		TMP_COLOR.a(intensity);
		return TMP_COLOR.c();
	}
}
