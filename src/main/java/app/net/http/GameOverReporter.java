/*
 * Reports a finished level to the backend as a GameOverRequest when a level id is present, the
 * build is a release build and allWordsValid() reports false. Each entry in words is attached to
 * the request with a count of 1. The request is posted to the app engine URL's service/gameover
 * endpoint with a game-id header. Only the reply's error details are read, and they are only
 * logged, so the caller gets nothing back and a failed send does not reach the game.
 */
package app.net.http;

import com.badlogic.gdx.utils.Array;

import app.settings2.SettingsFlags;
import app.json.JsonUtils;
import app.log.Log;
import com.solvetor.utils.text.StringUtils;

import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.requests.GameOverRequest;
import com.solvetor.backendshared.responses.BaseResponse;
import com.solvetor.gamebase.httpcomms.WebserviceRequest;

import java.io.IOException;

public class GameOverReporter{
	public static void sendGameOver(GameId game, String languageCode, long levelsTimeStamp, String levelId, int score, int achievedGoals, int attempts, int failureReason, boolean isFirstCompletion, int secondsTaken, boolean didGiveUp, Array<String> words){
		// A null or empty level id leaves nothing to report against, so the method returns before
		// any request is built.
		if(StringUtils.isEmpty(levelId)){
			return;
		}

		if(!SettingsFlags.isRelease()){
			return;
		}
		// When this flag is set nothing is sent, even in a release build.
		if(SettingsFlags.allWordsValid()){
			return;
		}

		GameOverRequest req = new GameOverRequest(game, languageCode, levelsTimeStamp, levelId, score, achievedGoals, attempts, failureReason, isFirstCompletion, secondsTaken, didGiveUp);
		// A null words array sends the request with no purchases; duplicate words are added once
		// for each occurrence.
		if(words != null){
			for(String word : words){
				req.addGamePurchase(word, 1);
			}
		}

		try{
			WebserviceRequest r = new WebserviceRequest(SettingsFlags.getAppEngineUrl() + "service/gameover", req);
			// The game id travels both inside the request body and as this header.
			r.addHeader("game-id", game.toString());
			r.send(new HttpListener(){
				@Override public void onResponse(String result){
					// A null reply body skips parsing but still reaches the "response received"
					// log below.
					if(result != null){
						try{
							// A body that parses but has no exception class counts as success and
							// is not logged.
							BaseResponse resp = JsonUtils.fromJson(result, BaseResponse.class);
							if(!StringUtils.isEmpty(resp.getExceptionClass())){
								Log.info("GameOverRequest Error", resp.getExceptionClass() + "\r\n" + resp.getErrorMessage() + "\r\n" + resp.getStackTrace());
							}
						}catch(IOException e){
							e.printStackTrace();
						}
					}
					// Logged for every reply, including ones that carried a server error or failed
					// to parse.
					Log.info("GameOverRequest", "response received");
				}

				@Override public void onFailure(Throwable th){
					Log.info("GameOverRequest", "failed", th);
				}
			});
		}catch(IOException e){
			// Building or sending the request failed before any listener call, so the report is
			// dropped after the stack trace is printed.
			e.printStackTrace();
		}

	}
}
