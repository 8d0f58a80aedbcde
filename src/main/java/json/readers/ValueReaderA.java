/*
 * Adapts the static JsonValues.readA method to the ValueReader interface, so it can be passed
 * around and called as an object.
 */
package json.readers;

import android.util.JsonReader;

import java.io.IOException;

public final class ValueReaderA implements JsonValues.ValueReader {

    public static final ValueReaderA instance = new ValueReaderA();

    /**
     * Returns the same shared object on each call, since the class keeps no state of its own.
     */
    public static JsonValues.ValueReader getInstance () {
        return instance;
    }

    @Override
    public Object read (JsonReader reader) throws IOException {
        return JsonValues.readA(reader);
    }
}
