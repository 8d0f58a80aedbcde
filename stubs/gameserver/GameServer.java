/*
 * Stand-in for the game's own server, which is not part of this tree: a small HTTP server on this
 * machine (JDK com.sun.net.httpserver) answering the four service/... endpoints the game posts to,
 * in the shapes it sends and reads (the backendshared requests and responses, through the game's
 * JsonUtils and XorCipher):
 *   service/syncuser        merges the sent user into the kept one, answers the whole merged user
 *                           and the friends changed since the user last fetched them;
 *   service/getleveltweaks  answers <data folder>/tweaks-<lang>.json (GetLevelTweaksResponse), or
 *                           no tweaks;
 *   service/gameover        logs the report;
 *   service/purchase        answers as a store that took no payment (it cannot check a store
 *                           receipt): an error response, no order recorded, nothing credited;
 *   graph/...               the Facebook Graph calls (GraphHandler).
 * Start: main [port, default 8080] [data folder, default local/server], then point the game at
 * getUrl() (-Dlandedor.server=http://localhost:8080/, or SettingsFlags.setAppEngineUrl). Each path
 * has its own handler: add others with createContext.
 */
package gameserver;

import app.json.JsonUtils;
import app.log.Log;

import com.solvetor.backendshared.objects.users.User;
import com.solvetor.backendshared.objects.users.landedor.LandeDorUser;
import com.solvetor.backendshared.requests.BaseRequest;
import com.solvetor.backendshared.requests.GameOverRequest;
import com.solvetor.backendshared.requests.LandeDorSyncUserRequest;
import com.solvetor.backendshared.requests.ProcessPurchaseRequest;
import com.solvetor.backendshared.requests.SyncUserRequest;
import com.solvetor.backendshared.responses.BaseResponse;
import com.solvetor.backendshared.responses.GetLevelTweaksResponse;
import com.solvetor.backendshared.responses.SyncUserResponse;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class GameServer {

    public final HttpServer http;
    /** Null when nothing is kept on disk. */
    public final File dataDir;
    public final UserStore users;

    /** Port 0 takes a free port. */
    public GameServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.users = new UserStore(LandeDorUser.class, dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

        createContext("/service/syncuser", new ServiceHandler() {
            @Override
            protected String answer(String json, HttpExchange exchange) throws Exception {
                SyncUserRequest request = JsonUtils.fromJson(json, LandeDorSyncUserRequest.class);
                SyncUserResponse response = new SyncUserResponse();
                response.friends = users.sync(request.user);
                response.user = users.get(request.user.getId());
                return JsonUtils.toJson(response, false);
            }
        });
        createContext("/service/getleveltweaks", new ServiceHandler() {
            @Override
            protected String answer(String json, HttpExchange exchange) throws Exception {
                BaseRequest request = JsonUtils.fromJson(json, BaseRequest.class);
                String language = request.data == null ? null : request.data.get("lang");
                GetLevelTweaksResponse response = new GetLevelTweaksResponse();
                File tweaks = dataDir == null ? null : new File(dataDir, "tweaks-" + language + ".json");
                if (tweaks != null && tweaks.exists()) {
                    response = JsonUtils.fromJsonBytes(Files.readAllBytes(tweaks.toPath()), GetLevelTweaksResponse.class);
                }
                Log.info("GameServer", "tweaks for " + language + ": "
                        + (response.difficultyTweaks == null ? 0 : response.difficultyTweaks.size()) + " levels");
                return JsonUtils.toJson(response, false);
            }
        });
        createContext("/service/gameover", new ServiceHandler() {
            @Override
            protected String answer(String json, HttpExchange exchange) throws Exception {
                GameOverRequest request = JsonUtils.fromJson(json, GameOverRequest.class);
                Log.info("GameServer", "game over: game " + request.gameId + ", language " + request.languageCode
                        + ", tweaks of " + request.levelsTimeStamp + ", level " + request.levelId + ", score " + request.score
                        + ", stars " + request.achievedGoals + ", attempts " + request.attempts + ", failure reason "
                        + request.failureReason + ", first completion " + request.isFirstCompletion + ", gave up "
                        + request.didGiveUp + ", seconds " + request.secondsTaken + ", words " + request.gamePurchases);
                return JsonUtils.toJson(new BaseResponse(), false);
            }
        });
        createContext("/service/purchase", new ServiceHandler() {
            @Override
            protected String answer(String json, HttpExchange exchange) throws Exception {
                ProcessPurchaseRequest request = JsonUtils.fromJson(json, ProcessPurchaseRequest.class);
                throw new IllegalStateException("No payment taken for order " + request.orderId + " (user " + request.userId
                        + ", item " + request.itemId + ")");
            }
        });
        createContext("/graph/", new GraphHandler(users));
    }

    public HttpContext createContext(String path, HttpHandler handler) {
        return http.createContext(path, handler);
    }

    public void start() {
        http.start();
        Log.info("GameServer", "serving " + getUrl() + (dataDir == null ? "" : " from " + dataDir.getAbsolutePath()));
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the game's server setting takes, ending in "/". */
    public String getUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public User getUser(String id) throws IOException {
        return users.get(id);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "local/server");
        new GameServer(port, dataDir).start();
    }
}
