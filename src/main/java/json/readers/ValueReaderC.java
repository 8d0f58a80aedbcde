/*
 * Exposes JsonValues.readC through the ValueReader interface, with one shared instance for all
 * callers.
 */
package json.readers;

import android.util.JsonReader;

import java.io.IOException;

public final class ValueReaderC implements JsonValues.ValueReader {

    /**
     * Built once when the class loads, so this field and getInstance give the same object.
     */
    public static final ValueReaderC instance = new ValueReaderC();

    public static JsonValues.ValueReader getInstance () {
        return instance;
    }

    @Override
    public Object read (JsonReader reader) throws IOException {
        return JsonValues.readC(reader);
    }
}
