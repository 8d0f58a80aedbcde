package app.collect;

import app.random.RandomUtils;

import com.badlogic.gdx.utils.ObjectSet;

/**
 * Picks a random element of a set.
 */
public class ElementPicker {

    /** @return an element chosen uniformly at random, or null when the set is empty */
    public static <T> T pickElement(ObjectSet<T> set) {
        if (set.size == 0) {
            return null;
        }
        int index = RandomUtils.randomInt(set.size);
        for (T element : new ObjectSet.ObjectSetIterator<T>(set)) {
            if (index-- == 0) {
                return element;
            }
        }
        return null;
    }
}
