/*
 * Returns a shared Color for a packed RGBA8888 value, reusing a pooled instance whose four
 * channels match exactly and otherwise adding the new one; each lookup scans the whole pool
 * linearly.
 */
package app.intern;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

public class Interner {
    public static final Array<Color> pool = new Array<Color>();

    public static Color intern(int rgba8888Value) {
        Color color = new Color(rgba8888Value);
        for (int i = 0; i < pool.size; i++) {
            Color existing = pool.get(i);
            if (existing.a == color.a &&
                existing.r == color.r &&
                existing.g == color.g &&
                existing.b == color.b) return existing;
        }
        pool.add(color);
        return color;
    }
}
