/*
 * Stand-in for the game's own server (part of gameserver.GameServer): one service/... endpoint.
 * It reads the body the way WebserviceRequest sends it (XorCipher bytes when the content type is
 * octet-stream, Base64 of them on WebGL, plain JSON otherwise), hands the JSON to answer, and
 * sends the answer back in the same encoding. A failure is answered as a BaseResponse carrying the
 * exception, with status 200, as the game reads it.
 */
package gameserver;

import app.crypto.XorCipher;
import app.json.JsonUtils;
import app.log.Log;
import com.solvetor.backendshared.responses.BaseResponse;
import com.solvetor.utils.text.StringUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ServiceHandler implements HttpHandler {

    /** The reply's JSON for the request's JSON. */
    protected abstract String answer(String json, HttpExchange exchange) throws Exception;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            boolean encoded = StringUtils.contains(exchange.getRequestHeaders().getFirst("Content-type"), "octet-stream");
            byte[] body = exchange.getRequestBody().readAllBytes();
            String json;
            if (encoded) {
                json = StringUtils.fromBytes(XorCipher.xorBytes(body));
            } else {
                json = StringUtils.fromBytes(body);
                if (StringUtils.isBase64(json)) {
                    json = StringUtils.fromBytes(XorCipher.xorBytes(StringUtils.decodeBase64(json)));
                }
            }

            String reply;
            try {
                reply = answer(json, exchange);
            } catch (Exception e) {
                Log.error("GameServer", exchange.getRequestURI() + " failed: " + e, false);
                reply = JsonUtils.toJson(failure(e), false);
            }

            byte[] out;
            if (encoded) {
                exchange.getResponseHeaders().set("Content-Type", "octet-stream");
                out = XorCipher.xorString(reply);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                out = StringUtils.toBytes(reply);
            }
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    public static BaseResponse failure(Exception e) {
        BaseResponse response = new BaseResponse();
        response.exceptionClass = e.getClass().getName();
        response.errorMessage = String.valueOf(e.getMessage());
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        response.stackTrace = trace.toString();
        return response;
    }
}
