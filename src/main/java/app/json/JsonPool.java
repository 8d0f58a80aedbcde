/*
 * Hands out reusable JSON sessions from one shared pool. Each new session wraps a ScribbleJson
 * that writes plain JSON, ignores unknown fields and has date and map serializers registered.
 * obtain sets the root class that type lookups use and release hands the session back, both under
 * the pool's lock.
 */
package app.json;

import com.badlogic.gdx.utils.Pool;

import com.badlogic.gdx.utils.JsonWriter;
import com.solvetor.utils.gdxjson.DateSerializer;
import com.solvetor.utils.gdxjson.IntMapSerializer;
import com.solvetor.utils.gdxjson.ObjectIntMapSerializer;
import com.solvetor.utils.gdxjson.ObjectMapSerializer;
import com.solvetor.utils.gdxjson.ScribbleJson;

public class JsonPool {
	public static final Pool<JsonSession> pool = new Pool<JsonSession>() {
		@Override
		public JsonSession newObject() {
			return createDefault();
		}
	};

	public static JsonSession createDefault() {
		return createConfigured();
	}

	public static JsonSession createConfigured() {
		ScribbleJson json = new ScribbleJson(JsonWriter.OutputType.json);
		json.setIgnoreUnknownFields(true);
		DateSerializer.register(json);
		ObjectIntMapSerializer.register(json);
		ObjectMapSerializer.register(json);
		IntMapSerializer.register(json);
		return new JsonSession(json);
	}

	public static JsonSession obtain(Class type) {
		synchronized (pool) {
			JsonSession session = pool.obtain();
			// A reused session keeps the root class from its last use, which the call below
			// replaces.
			session.json.setRootClass(type);
			return session;
		}
	}

	public static void release(JsonSession session) {
		synchronized (pool) {
			pool.free(session);
		}
	}

}
