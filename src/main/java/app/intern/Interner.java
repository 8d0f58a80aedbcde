package app.intern;

import c.c.a.o.Color;
import c.c.a.s.Array;

public class Interner {
    public static final Array<Color> pool = new Array<Color>();

    /**
     * Linear scan over the whole pool; the first equal color wins, so the same value always
     * returns the same shared instance.
     */
    public static Color intern(int rgba8888Value) {
        Color color = new Color(rgba8888Value);
        for (int i = 0; i < pool.d; i++) {
            Color existing = pool.get(i);
            if (existing.d == color.d &&
                existing.a == color.a &&
                existing.b == color.b &&
                existing.c_4 == color.c_4) return existing;
        }
        pool.add(color);
        return color;
    }
}
