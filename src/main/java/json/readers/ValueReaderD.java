/*
 * Adapts JsonValues.readD to the ValueReader interface so it can be chosen and called as an
 * object.
 */
package json.readers;

import android.util.JsonReader;

import java.io.IOException;

public final class ValueReaderD implements JsonValues.ValueReader {

    public static final ValueReaderD instance = new ValueReaderD();

    public static JsonValues.ValueReader getInstance () {
        return instance;
    }

    @Override
    public Object read (JsonReader reader) throws IOException {
        // Adds no steps of its own, so the reader ends wherever JsonValues.readD leaves it.
        return JsonValues.readD(reader);
    }
}
