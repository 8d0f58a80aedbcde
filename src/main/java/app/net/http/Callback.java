/*
 * Receives one untyped result once an asynchronous operation finishes.
 */
package app.net.http;

public interface Callback{
	void onResult(Object result);
}
