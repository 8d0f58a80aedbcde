/*
 * Checks that XorCipher undoes itself: xorString on level JSON gives bytes unlike the UTF-8 bytes
 * of the text, and xorBytes on those gives the UTF-8 bytes back.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class XorCipherTest {

    @Test
    public void encodingTwiceGivesTheDataBack() {
        byte[] plain = "{\"levelId\":1,\"targets\":{\"Blue\":5}}".getBytes(StandardCharsets.UTF_8);
        byte[] encoded = XorCipher.xorString(new String(plain, StandardCharsets.UTF_8));

        assertFalse(Arrays.equals(plain, encoded));
        assertArrayEquals(plain, XorCipher.xorBytes(encoded));
    }
}
