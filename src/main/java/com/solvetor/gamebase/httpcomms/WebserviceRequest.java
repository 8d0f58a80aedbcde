/*
 * Builds an HTTP request to a web service and sends it through HttpHelper, choosing how the body
 * and the response are encoded from the SettingsFlags encryption flag and whether the app runs
 * under WebGL. With the flag off, JSON goes out as plain text. On WebGL with the flag on, the body
 * goes out as text after XorCipher.xorToString. Elsewhere it goes out as XorCipher bytes with an
 * octet-stream content type. A 200 response is decoded to a string for onResponse, and any other
 * status, failure or cancellation ends in onFailure.
 */
package com.solvetor.gamebase.httpcomms;

import com.badlogic.gdx.Gdx;
import app.json.JsonUtils;
import app.net.http.HttpHelper;
import app.net.http.HttpListener;
import app.settings2.SettingsFlags;
import app.crypto.XorCipher;
import com.solvetor.utils.text.StringUtils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class WebserviceRequest {
    public final String url;
    public final String body;
    /**
     * Defaults to POST; send handles only GET and POST.
     */
    public Method method = Method.POST;
    /**
     * Created lazily by addHeader or send, and send writes Content-type into this same map on
     * every call.
     */
    public HashMap<String, String> headers;

    public WebserviceRequest(String url, Object body) throws IOException {
        // Serializes the body with JsonUtils, passing true only while encryption is disabled; a
        // null body gives a null body string.
        this(url, body == null ? null : JsonUtils.toJson(body, !SettingsFlags.isEncryptionEnabled()));
    }

    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    public WebserviceRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public static boolean isWebGlRequest(WebserviceRequest webserviceRequest) {
        return webserviceRequest.isWebGl();
    }

    public void send(HttpListener listener) {
        Net.HttpResponseListener internalListener = new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Only status 200 counts as success, so codes such as 201 or 204 go to onFailure.
                if (httpResponse.getStatus().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String data;
                    // Text responses are read as a string (directly on WebGL, from the byte result
                    // elsewhere). If the text looks like Base64, it is decoded and passed back
                    // through XorCipher.xorBytes.
                    if (!StringUtils.contains(httpResponse.getHeader("content-type"), "octet-stream")) {
                        if (isWebGlRequest(WebserviceRequest.this)) {
                            data = httpResponse.getResultAsString();
                        } else {
                            data = StringUtils.fromBytes(httpResponse.getResult());
                        }

                        if (StringUtils.isBase64(data)) {
                            data = StringUtils.fromBytes(XorCipher.xorBytes(StringUtils.decodeBase64(data)));
                        }
                    } else {
                        // Octet-stream bodies are taken as XorCipher bytes and turned into a
                        // string after xorBytes.
                        data = StringUtils.fromBytes(XorCipher.xorBytes(httpResponse.getResult()));
                    }

                    listener.onResponse(data);
                } else {
                    // The error body is only logged, and reading it may throw, so a fallback line
                    // is logged instead. The listener gets a generic RuntimeException, not the
                    // status code.
                    try {
                        String result = httpResponse.getResultAsString();
                        Gdx.app.log("Unexpected Error", "\r\n" + result);
                    } catch (Exception e) {
                        Gdx.app.log("Unexpected Error", "No response");
                    }
                    listener.onFailure(new RuntimeException("Unexpected error"));
                }
            }

            @Override
            public void failed(Throwable t) {
                listener.onFailure(t);
            }

            @Override
            public void cancelled() {
                // Cancellation is routed to failed, so listeners see only onResponse or onFailure.
                failed(new Exception("HTTP request cancelled"));
            }
        };
        System.out.println("Connecting To: " + url);
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (!SettingsFlags.isEncryptionEnabled()) {
            headers.put("Content-type", "application/json; charset=utf-8");
            if (method == Method.POST) {
                HttpHelper.postText(url, headers, body, internalListener);
            } else if (method == Method.GET) {
                // GET sends no body in any branch, so the body field is ignored for GET.
                HttpHelper.getWithParams(url, headers, internalListener);
            }
        } else if (isWebGl()) {
            headers.put("Content-type", "application/json; charset=utf-8");
            if (method == Method.POST) {
                HttpHelper.postText(url, headers, XorCipher.xorToString(body), internalListener);
            } else if (method == Method.GET) {
                HttpHelper.getWithParams(url, headers, internalListener);
            }
        } else {
            headers.put("Content-type", "octet-stream");
            if (method == Method.POST) {
                HttpHelper.postBytes(url, headers, XorCipher.xorString(body), internalListener);
            } else if (method == Method.GET) {
                HttpHelper.getWithParams(url, headers, internalListener);
            }
        }
    }

    /**
     * When Gdx.app is null, the request counts as non-WebGL.
     */
    public final boolean isWebGl() {
        return Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.WebGL;
    }

    public enum Method {
        GET, POST
    }
}
