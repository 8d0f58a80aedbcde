/*
 * Thin wrappers that build libGDX HTTP requests and hand them to Gdx.net, which sends them
 * asynchronously and reports to the given listener. Both POST helpers and every GET path use a
 * 30-second timeout unless getWithTimeout is called directly. The GET helpers chain get to
 * getWithParams to getWithTimeout. A supplied map is always applied as request headers, including
 * for GETs.
 */
package app.net.http;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.Net;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpHelper{
	public static void postText(String url, HashMap<String, String> headers, String text, Net.HttpResponseListener callback){
		Net.HttpRequest httpPost = new Net.HttpRequest("POST");
		// Timeout is in milliseconds, so this is 30 seconds.
		httpPost.setTimeOut(30000);
		httpPost.setUrl(url);
		applyParams(headers, httpPost);
		httpPost.setContent(text);
		Gdx.net.sendHttpRequest(httpPost, callback);
	}

	/**
	 * Each entry becomes a header, not a query parameter; a null map adds nothing, and a repeated
	 * key keeps the last value set.
	 */
	public static void applyParams(HashMap<String, String> params, Net.HttpRequest request){
		if(params != null){
			for(Map.Entry<String, String> header : params.entrySet()){
				request.setHeader(header.getKey(), header.getValue());
			}
		}
	}

	public static void postBytes(String url, HashMap<String, String> headers, byte[] data, Net.HttpResponseListener callback){
		Net.HttpRequest httpPost = new Net.HttpRequest("POST");
		httpPost.setTimeOut(30000);
		httpPost.setUrl(url);
		applyParams(headers, httpPost);
		// The body is streamed from the array with its exact length, so data must be non-null.
		httpPost.setContent(new ByteArrayInputStream(data), data.length);
		Gdx.net.sendHttpRequest(httpPost, callback);
	}

	public static void get(String url, Net.HttpResponseListener callback){
		getWithParams(url, null, callback);
	}

	public static void getWithParams(String url, HashMap<String, String> params, Net.HttpResponseListener callback){
		// Defaults the timeout to 30000 ms, the same as the POST helpers.
		getWithTimeout(url, params, 30000, callback);
	}

	public static void getWithTimeout(String url, HashMap<String, String> params, int timeout, Net.HttpResponseListener callback){
		Net.HttpRequest request = new Net.HttpRequest("GET");
		request.setTimeOut(timeout);
		request.setUrl(url);
		applyParams(params, request);
		// Returns at once; the listener is called later when the response arrives or the request
		// fails.
		Gdx.net.sendHttpRequest(request, callback);
	}
}
