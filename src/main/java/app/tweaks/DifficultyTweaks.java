/*
 * Keeps a process-wide set of per-level difficulty tweaks fetched from a web service and cached in
 * data/tweaks.dat. setUp creates the instance, which first loads the cached response and then
 * requests a fresh one when needed; a successful download replaces the in-memory response and
 * rewrites the file. getTweak, getTweakValue and scaleValues read whichever response is current,
 * falling back to no change or zero when none is loaded.
 */
package app.tweaks;

import app.crypto.XorCipher;
import app.json.JsonUtils;
import app.log.Log;
import app.logging.ErrorReporter;
import app.net.http.HttpListener;
import app.platform3.Platform;
import app.settings2.SettingsFlags;
import com.solvetor.utils.text.StringUtils;
import com.badlogic.gdx.utils.TimeUtils;

import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.DifficultyTweak;
import com.solvetor.backendshared.requests.BaseRequest;
import com.solvetor.backendshared.responses.GetLevelTweaksResponse;
import com.solvetor.gamebase.httpcomms.WebserviceRequest;

import java.io.IOException;

public class DifficultyTweaks {
    public static DifficultyTweaks instance;

    public final GameId gameId;

    public final String language;

    public GetLevelTweaksResponse response;

    /**
     * Initializes the tweaks manager, reads the tweaks from disk, and downloads them when they are missing,
     * more than a day old, or the release flag is off
     */
    public DifficultyTweaks(GameId gameId, String language) {
        this.gameId = gameId;
        this.language = language;
        loadFromDisk();

        // 86400000 ms is 24 hours: a response updated at time T is refetched once the clock passes
        // T plus one day, and non-release builds refetch on every setUp.
        if (response == null || response.getUpdateTime() + 86400000L < TimeUtils.millis() || !SettingsFlags.isRelease()) {
            downloadTweaks();
        }
    }

    /**
     * Used by the download callback to store and persist the response on the given instance.
     */
    public static void applyResponse(DifficultyTweaks that, GetLevelTweaksResponse response) {
        that.saveResponse(response);
    }

    public static DifficultyTweaks getInstance() {
        if (instance == null) {
            throw new IllegalStateException("setUp must be called on DifficultyTweaks before calling get.");
        }
        return instance;
    }

    public long getTimestamp() {
        if (response == null) {
            return 1;
        }
        return response.getUpdateTime();
    }

    public final void loadFromDisk() {
        byte[] raw = Platform.getInstance().readFile("data/tweaks.dat");
        // A missing or empty file leaves response null, and a parse failure is printed and leaves
        // it unchanged.
        if (raw != null && raw.length > 0) {
            try {
                GetLevelTweaksResponse loaded = JsonUtils.fromJsonBytes(raw, GetLevelTweaksResponse.class);
                if (loaded != null) {
                    response = loaded;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setUp(GameId gameId, String language) {
        instance = new DifficultyTweaks(gameId, language);
    }

    public final void downloadTweaks() {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.addData("lang", language);

        try {
            String url = SettingsFlags.getAppEngineUrl() + "service/getleveltweaks";
            WebserviceRequest webserviceRequest = new WebserviceRequest(url, baseRequest);
            // The game id travels as a header and the language as request data.
            webserviceRequest.addHeader("game-id", gameId.toString());

            webserviceRequest.send(new HttpListener() {

                @Override
                public void onResponse(String content) {
                    try {
                        GetLevelTweaksResponse response = JsonUtils.fromJson(content, GetLevelTweaksResponse.class);
                        // Responses flagged with an exception are ignored, so the tweaks loaded
                        // from disk stay in use.
                        if (!response.hasException()) {
                            applyResponse(DifficultyTweaks.this, response);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // Failures are only logged, leaving any disk-loaded response in place.
                    Log.info("DifficultyTweaks", "Download failed\r\n" + ErrorReporter.formatException(throwable));
                }
            });

        } catch (IOException e) {
            ErrorReporter.handle(e, true);
        }
    }

    public DifficultyTweak getTweak(String name) {
        if (response != null && response.difficultyTweaks != null) {
            return response.difficultyTweaks.get(name);
        }
        return null;
    }

    public final void saveResponse(GetLevelTweaksResponse response) {
        this.response = response;
        try {
            // With encryption on, the JSON is passed through XorCipher before writing; otherwise
            // it is written as plain bytes, and the second toJson argument is true exactly when
            // encryption is off.
            String json = JsonUtils.toJson(response, !SettingsFlags.isEncryptionEnabled());
            byte[] contents = SettingsFlags.isEncryptionEnabled() ?
                              XorCipher.xorString(json) :
                              StringUtils.toBytes(json);
            Platform.getInstance().writeFile("data/tweaks.dat", contents);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes values in place; an unknown tweak or missing response leaves them untouched.
     */
    public void scaleValues(String tweakName, int[] values, int base) {
        DifficultyTweak tweak = getTweak(tweakName);
        if (tweak == null) return;
        // Because min starts at base, the first result is at least twice base. Example with base
        // 10, zero offsets and values {5, 30, 32}: 5 rises to 20, 30 stays 30, 32 rises to 40.
        int min = base;
        for (int i = 0; i < values.length; i++) {
            int adjusted = values[i] + tweak.getOffset(i) * base;
            // keep each value at least base above the previous one
            if (adjusted >= min + base) {
                min = adjusted;
            } else {
                min += base;
            }
            values[i] = min;
        }
    }

    /**
     * A missing tweak or no loaded response yields 0.
     */
    public int getTweakValue(String tweakName) {
        DifficultyTweak tweak = getTweak(tweakName);
        if (tweak == null) {
            return 0;
        }
        return tweak.getValue();
    }
}
