package app.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The XOR encoding of saved files, levels.dat and the server protocol. XOR with the same key
 * both encodes and decodes.
 */
public final class XorCipher {

    private static final byte[] KEY = "LandeDorWordGame".getBytes(StandardCharsets.UTF_8);

    private XorCipher() {
    }

    public static byte[] xorBytes(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return result;
    }

    public static byte[] xorString(String text) {
        return xorBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The encoded text as Base64, for a text body. */
    public static String xorToString(String text) {
        return Base64.getEncoder().encodeToString(xorString(text));
    }
}
