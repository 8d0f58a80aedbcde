/*
 * Sends Graph requests as HTTP GETs to the configured server under graph/ and turns the JSON
 * replies into response objects. Each request's listener routes parse errors and cancellation into
 * failed, so the typed callbacks get either a result with a null error or a null result with the
 * error.
 */
package app.ui.collection.facebook;

import app.json.JsonUtils;
import app.net.http.Callback;
import app.net.http.HttpHelper;
import app.settings2.SettingsFlags;
import com.solvetor.utils.text.StringUtils;

import com.badlogic.gdx.Net;
import com.solvetor.gamebase.social.facebook.api.CheckTokenResponse;
import com.solvetor.gamebase.social.facebook.api.InvitableUserResponse;
import com.solvetor.gamebase.social.facebook.api.UserResponse;

import java.io.IOException;

public class FacebookApi {
	public abstract static class UserCallback {
		public abstract void onResult(UserResponse res, Throwable e);
	}

	public abstract static class CheckTokenCallback {
		public abstract void onResult(CheckTokenResponse res, Throwable e);
	}

	/** The Graph calls go to the server named by the setting, under graph/. */
	public static String getGraphUrl() {
		return SettingsFlags.getAppEngineUrl() + "graph/";
	}
	
	public static void fetchProfile(String token, final UserCallback cb) {
	    // A null token is sent as an empty value; the request still goes out.
	    if (token == null) token = "";
		String url = getGraphUrl() + "me?access_token=" + StringUtils.encode(token) + "&fields=" + StringUtils.encode("email,name,first_name,last_name,token_for_business,gender,locale,timezone,friends");
		HttpHelper.get(url, new Net.HttpResponseListener() {
			@Override public void handleHttpResponse(Net.HttpResponse httpResponse) {
				try {
					String json = httpResponse.getResultAsString();
					UserResponse user = JsonUtils.fromJson(json, UserResponse.class);

					cb.onResult(user, null);

				} catch (IOException e) {
					// Only IOException is caught, and it goes through failed so cb is told of the
					// failure once.
					failed(e);
				};
			}

			@Override public void failed(Throwable t) {
				cb.onResult(null, t);
			}

			@Override public void cancelled() {
				failed(new Exception("Request cancelled"));
			}
		});
	}

	public static void checkToken(String appId, String token, final CheckTokenCallback cb) {
		// An empty token, as StringUtils.isEmpty judges it, is answered at once with an empty
		// CheckTokenResponse and no request, on the caller's thread.
		if (StringUtils.isEmpty(token)) {
			cb.onResult(new CheckTokenResponse(), null);
			return;
		}

		String url = getGraphUrl() + "oauth/access_token_info?client_id=" + StringUtils.encode(appId) + "&access_token=" + StringUtils.encode(token);
		HttpHelper.get(url, new Net.HttpResponseListener() {
			@Override public void handleHttpResponse(Net.HttpResponse httpResponse) {
				try {
					String json = httpResponse.getResultAsString();
					CheckTokenResponse res = JsonUtils.fromJson(json, CheckTokenResponse.class);

					cb.onResult(res, null);

				} catch (IOException e) {
					failed(e);
				};
			}

			@Override public void failed(Throwable t) {
				cb.onResult(null, t);
			}

			@Override public void cancelled() {
				failed(new Exception("Request cancelled"));
			}
		});
	}

	public static void fetchInvitableFriends(String token, final Callback cb) {
		// Asks for up to 100000 entries in a single response.
		String url = getGraphUrl() + "me/invitable_friends?limit=" + 100000 + "&access_token=" + token;
		HttpHelper.get(url, new Net.HttpResponseListener() {

			@Override public void handleHttpResponse(Net.HttpResponse httpResponse) {
				String json = httpResponse.getResultAsString();
				InvitableUserResponse data = null;
				try {
					data = JsonUtils.fromJson(json, InvitableUserResponse.class);
				} catch (Exception e) {
					failed(e);
					return;
				}
				// This callback takes one Object, so it receives either the parsed
				// InvitableUserResponse or the Throwable from failed and the caller must tell them
				// apart.
				cb.onResult(data);
			}

			@Override public void failed(Throwable t) {
				cb.onResult(t);
			}

			@Override public void cancelled() {
				failed(new Exception("Request cancelled"));
			}
		});
	}
}
