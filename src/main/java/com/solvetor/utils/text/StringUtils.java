/*
 * Null-tolerant string helpers: every equality alias comes down to isEqual, the byte helpers
 * convert through UTF-8 and give null for null, and the rest wrap the JDK for padding, URL
 * encoding, Base64 and random ids.
 */
package com.solvetor.utils.text;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;

/** String helpers shared by the whole game; equality and emptiness checks are null-safe. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // Trims first, so a string of only spaces is blank although isEmpty calls it non-empty.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls are equal, but a null and any string are not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean equal(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean areEqual(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean matches(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isDifferent(String a, String b) {
        return !isEqual(a, b);
    }

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    /** True when every one of items is in found. */
    public static boolean containsAll(Collection<String> items, Collection<String> found) {
        // A null items counts as contained even when found is null; otherwise a null found gives
        // false and an empty items gives true.
        return items == null || (found != null && found.containsAll(items));
    }

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String fromBytes(byte[] bytes) {
        return bytesToString(bytes);
    }

    public static byte[] toBytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String s) {
        return toBytes(s);
    }

    /** Zero-pads value to at least minDigits digits. */
    public static String padNumber(int value, int minDigits) {
        // The width counts a minus sign and never cuts a longer number: (7, 3) gives "007", (-5,
        // 3) gives "-05" and (1234, 2) gives "1234".
        return String.format("%0" + minDigits + "d", value);
    }

    /** URL-encodes s as UTF-8. */
    public static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    public static boolean isBase64(String s) {
        // Blank input is refused before decoding; anything else is fully decoded and the result
        // thrown away.
        if (isBlank(s)) return false;
        try {
            Base64.getDecoder().decode(s.trim());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static byte[] decodeBase64(String s) {
        // Trims as isBase64 does, so text that passed that check decodes here; other text throws
        // IllegalArgumentException, and null throws at trim.
        return Base64.getDecoder().decode(s.trim());
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
