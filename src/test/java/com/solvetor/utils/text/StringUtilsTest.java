/*
 * Checks that StringUtils.isEqual treats two nulls as equal and a null and a string as unequal
 * either way, and that isDifferent is true for null against a string.
 */
package com.solvetor.utils.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void equalityIsNullSafe() {
        assertTrue(StringUtils.isEqual(null, null));
        assertFalse(StringUtils.isEqual(null, "a"));
        assertFalse(StringUtils.isEqual("a", null));
        // A new String instance makes the check compare contents, not references.
        assertTrue(StringUtils.isEqual("a", new String("a")));
        assertFalse(StringUtils.isEqual("a", "b"));
        assertTrue(StringUtils.isDifferent(null, "a"));
    }
}
