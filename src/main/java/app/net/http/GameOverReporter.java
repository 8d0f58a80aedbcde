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
	public static void sendGameOver(GameId game, String type, long timeTaken, String userid, int coins, int decimal, int lifeTaken, int hintsTaken, boolean playtime, int diamondsUsed, boolean won, Array<String> purchasesMade){
		if(StringUtils.isEmpty(userid)){
			return;
		}

		if(!SettingsFlags.isRelease()){
			return;
		}
		if(SettingsFlags.allWordsValid()){
			return;
		}

		GameOverRequest req = new GameOverRequest(game, type, timeTaken, userid, coins, decimal, lifeTaken, hintsTaken, playtime, diamondsUsed, won);
		if(purchasesMade != null){
			for(String id : purchasesMade){
				req.addGamePurchase(id, 1);
			}
		}

		try{
			WebserviceRequest r = new WebserviceRequest(SettingsFlags.getAppEngineUrl() + "service/gameover", req);
			r.addHeader("game-id", game.toString());
			r.send(new HttpListener(){
				@Override public void onResponse(String result){
					if(result != null){
						try{
							BaseResponse resp = JsonUtils.fromJson(result, BaseResponse.class);
							if(!StringUtils.isEmpty(resp.getExceptionClass())){
								Log.info("GameOverRequest Error", resp.getExceptionClass() + "\r\n" + resp.getErrorMessage() + "\r\n" + resp.getStackTrace());
							}
						}catch(IOException e){
							e.printStackTrace();
						}
					}
					Log.info("GameOverRequest", "response received");
				}

				@Override public void onFailure(Throwable th){
					Log.info("GameOverRequest", "failed", th);
				}
			});
		}catch(IOException e){
			e.printStackTrace();
		}

	}
}
