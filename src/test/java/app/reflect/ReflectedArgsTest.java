/*
 * Checks that ReflectedArgs picks a constructor of Built by the types passed to addArg, not by the
 * runtime class of the values: the same string "a" reaches the String or the Object constructor
 * depending on the declared type, and int.class matches the primitive parameter.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ReflectedArgsTest {

    public static class Built {
        public final String made;

        public Built() {
            made = "none";
        }

        public Built(String name) {
            made = "String " + name;
        }

        public Built(Object value) {
            made = "Object " + value;
        }

        public Built(String name, int count) {
            made = "String,int " + name + count;
        }
    }

    @Test
    public void picksTheConstructorMatchingTheArgumentTypes() {
        assertEquals("none", ReflectedArgs.obtain(Built.class).newInstance().made);
        assertEquals("String a", ReflectedArgs.obtain(Built.class).addArg(String.class, "a").newInstance().made);
        assertEquals("Object a", ReflectedArgs.obtain(Built.class).addArg(Object.class, "a").newInstance().made);
        assertEquals("String,int b2",
                ReflectedArgs.obtain(Built.class).addArg(String.class, "b").addArg(int.class, 2).newInstance().made);
        // No constructor takes exactly Integer, and the Object one is not chosen for it, so
        // matching is by exact declared type.
        assertFalse(ReflectedArgs.obtain(Built.class).addArg(Integer.class, 1).canConstruct());
    }
}
