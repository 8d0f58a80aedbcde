/*
 * Exposes JsonValues.readF through the ValueReader interface so it can be passed as an object.
 */
package json.readers;

import android.util.JsonReader;

import java.io.IOException;

public final class ValueReaderF implements JsonValues.ValueReader {

    public static final ValueReaderF instance = new ValueReaderF();

    /**
     * Hands back the one static instance, the same object as the public field.
     */
    public static JsonValues.ValueReader getInstance () {
        return instance;
    }

    @Override
    public Object read (JsonReader reader) throws IOException {
        return JsonValues.readF(reader);
    }
}
