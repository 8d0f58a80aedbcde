/*
 * Wraps one pooled ScribbleJson so that try-with-resources or close returns it to JsonPool.
 */
package app.json;

import com.solvetor.utils.gdxjson.ScribbleJson;

public class JsonSession implements AutoCloseable {

	public final ScribbleJson json;

	public JsonSession(ScribbleJson json) {
		this.json = json;
	}

	@Override
	public void close() {
		JsonPool.release(this);
	}

}
