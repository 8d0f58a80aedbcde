/*
 * Stand-in for the JSON-transform class of an outside library that no registry serves: the value
 * readers in src/main/java/json/readers call it. Which kind of value each original reader took is
 * not known, so each reads one whole JSON value from the reader: a string, number, boolean, null,
 * array (as a List) or object (as a Map).
 */
package json.readers;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsonValues {

    public interface ValueReader {
        Object read (JsonReader reader) throws IOException;
    }

    private JsonValues () {
    }

    public static Object readA (JsonReader reader) throws IOException {
        return readValue(reader);
    }

    public static Object readB (JsonReader reader) throws IOException {
        return readValue(reader);
    }

    public static Object readC (JsonReader reader) throws IOException {
        return readValue(reader);
    }

    public static Object readD (JsonReader reader) throws IOException {
        return readValue(reader);
    }

    public static Object readE (JsonReader reader) throws IOException {
        return readValue(reader);
    }

    public static Object readF (JsonReader reader) throws IOException {
        return readValue(reader);
    }

    public static Object readG (JsonReader reader) throws IOException {
        return readValue(reader);
    }

    static Object readValue (JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) list.add(readValue(reader));
                reader.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) map.put(reader.nextName(), readValue(reader));
                reader.endObject();
                return map;
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            case NUMBER:
                String number = reader.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            default:
                return reader.nextString();
        }
    }
}
