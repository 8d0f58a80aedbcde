/*
 * Receives either the text body of a response or the failure.
 */
package app.net.http;

public abstract class HttpListener{
	public abstract void onResponse(String result);

	public abstract void onFailure(Throwable t);
}
