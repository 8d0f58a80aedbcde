/*
 * Static color helpers: making a color gray by averaging its three color channels, repacking an
 * RGBA8888 int with scaled alpha into a packed float color, and scaling a color by an intensity.
 * scaleColor works in the shared TMP_COLOR, which each call overwrites.
 */
package app.ui.color;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.NumberUtils;

public class ColorUtils {
	static {
		Color.rgba8888(0.5f, 0.5f, 0.5f, 0.5f);
	}

	public static final Color TMP_COLOR = new Color();

	public static final int GRAY_COLOR = Color.rgba8888(0.4f, 0.4f, 0.4f, 0.4f);

	public static void desaturate(Color color) {
		float luma = ((color.r + color.g + color.b) / 3f);
		color.set(luma, luma, luma, color.a);
	}

	public static float withAlpha(int rgba, float opacity) {
		int red = rgba >> 24 & 255;
		int g = rgba >> 16 & 255;
		int b = rgba >> 8 & 255;
		int a = rgba >> 0 & 255;
		// The cast truncates, so opacity 0.5 turns alpha 255 into 127.
		a = (int) (a * opacity);
		// repacked with alpha in the top byte and red in the lowest
		return NumberUtils.intToFloatColor(a << 24 | b << 16 | g << 8 | red);
	}

	public static float scaleColor(int rgb, float intensity) {
		TMP_COLOR.set(rgb);
		TMP_COLOR.mul(intensity);
		return TMP_COLOR.toFloatBits();
	}
}
