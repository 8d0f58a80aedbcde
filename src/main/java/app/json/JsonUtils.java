/*
 * Converts between JSON text or bytes and objects. Each call borrows a pooled session and closes
 * it in a finally block, so the session goes back to the pool even when parsing fails.
 * Serialization errors from the library are rethrown as IOException.
 */
package app.json;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SerializationException;
import app.crypto.XorCipher;
import app.log.Log;
import app.platform2.PlatformUtils;
import com.solvetor.utils.text.StringUtils;

import java.io.IOException;
import java.io.Serializable;

public class JsonUtils {

	public static <T> T fromJson(String json, Class<T> type) throws IOException {
		JsonSession session = JsonPool.obtain(type);
		String safeJson = json;
		// Empty input is replaced with an empty object, so the parser gets a document it can read.
		if (StringUtils.isEmpty(json)) safeJson = "{}";
		T o;
		try {
			o = session.json.fromJson(type, safeJson);
			// In development builds a result that is not Serializable throws, and that error is
			// not wrapped as IOException. In other builds it is only logged and the object is
			// still returned.
			if (!(o instanceof Serializable)) {
				if (PlatformUtils.isDevelopment()) {
					throw new RuntimeException("Creating an instance of an object that does not implement Serializable. This might be stripped by ProGuard");
				} else {
					Log.warn("JsonManager",
							"Creating an instance of an object that does not implement Serializable " + type.getName(), true);
				}
			}
		} catch (SerializationException e) {
			throw new IOException(e);
		} finally {
			session.close();
		}
		return o;
	}

	public static String toJson(Object object, boolean pretty) throws IOException {
		// Writing needs no root class, so the session's root class is set to null for this call.
		JsonSession session = JsonPool.obtain(null);
		try {
			if (pretty) {
				return session.json.prettyPrint(object);
			} else {
				return session.json.toJson(object);
			}
		} catch (SerializationException e) {
			throw new IOException(e);
		} finally {
			session.close();
		}
	}

	public static <T> Array<T> fromJsonGeneric(String json, Class elementType, Class containerType) throws IOException {
		JsonSession session = JsonPool.obtain(containerType);
		try {
			// containerType only sets the root class for type lookups. The parsed class is always
			// Array.
			return session.json.fromJson(Array.class, elementType, json);
		} catch (SerializationException e) {
			throw new IOException(e);
		} finally {
			session.close();
		}
	}

	public static <T> T fromJsonBytes(byte[] bytes, Class<T> type) throws IOException {
		// data that does not start like plain JSON is decoded first
		if (bytes.length > 0 && bytes[0] != '{' && bytes[0] != '[') {
			// An empty array skips this check and is turned straight into a string.
			bytes = XorCipher.xorBytes(bytes);
		}
		String json = StringUtils.bytesToString(bytes);
		return fromJson(json, type);
	}

}
