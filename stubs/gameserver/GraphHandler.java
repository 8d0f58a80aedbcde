/*
 * Stand-in for the Facebook Graph API (part of gameserver.GameServer, under graph/): the calls
 * the game makes through FacebookApi and ImageCache, answered for a few Facebook test accounts
 * (the player 100001, whom the SDK and desktop sign-in stand-ins log in, and the player's
 * friends). A token names its account ("test-token.<id>", as the sign-in stand-ins issue them).
 *   graph/me?access_token=&fields=          the account's profile with the fields asked for;
 *                                           friends are the friends who play, i.e. whom the game
 *                                           server keeps a user for;
 *   graph/oauth/access_token_info?...       the token back when it names an account;
 *   graph/me/invitable_friends?limit=&...   the friends who don't play yet, with picture URLs;
 *   graph/<id>/picture?width=&height=       a PNG of that size: a plain figure on a colour of
 *                                           the account's own.
 * A token that names no account is answered with Graph's error body (status 400).
 */
package gameserver;

import app.json.JsonUtils;
import com.solvetor.gamebase.social.facebook.api.CheckTokenResponse;
import com.solvetor.gamebase.social.facebook.api.FriendResponse;
import com.solvetor.gamebase.social.facebook.api.InvitableUserResponse;
import com.solvetor.gamebase.social.facebook.api.UserResponse;
import com.solvetor.utils.text.StringUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers Graph calls from a fixed map of test accounts instead of Facebook's data: a token is
 * accepted only as TOKEN_PREFIX plus a known account id, and a friend counts as playing only when
 * the UserStore holds a user with that Facebook id. handle checks the picture path before the
 * token, so pictures need none.
 */
public class GraphHandler implements HttpHandler {

    public static final String TOKEN_PREFIX = "test-token.";

    /** A Facebook test account. */
    public static class Account {
        public final String id, firstName, lastName, gender;
        public final List<String> friends;

        public Account(String id, String firstName, String lastName, String gender, String... friends) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.gender = gender;
            this.friends = Arrays.asList(friends);
        }

        public String getName() {
            return firstName + " " + lastName;
        }
    }

    /** Graph's error body. */
    public static class ErrorResponse implements Serializable {
        public ErrorData error = new ErrorData();
    }

    public static class ErrorData implements Serializable {
        public String message;
        public String type = "OAuthException";
        public int code = 190;
    }

    public final UserStore users;
    public final Map<String, Account> accounts = new LinkedHashMap<>();

    public GraphHandler(UserStore users) {
        this.users = users;
        add(new Account("100001", "Test", "User", "female", "100002", "100003", "100004", "100005", "100006", "100007"));
        add(new Account("100002", "Ann", "Baker", "female", "100001"));
        add(new Account("100003", "Carl", "Dunn", "male", "100001"));
        add(new Account("100004", "Eva", "Fox", "female", "100001"));
        add(new Account("100005", "Gus", "Hale", "male", "100001"));
        add(new Account("100006", "Ida", "Jones", "female", "100001"));
        add(new Account("100007", "Kim", "Lee", "male", "100001"));
    }

    public void add(Account account) {
        accounts.put(account.id, account);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/graph/".length());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            // Sends the PNG bytes directly, where Graph by default answers this path with a
            // redirect to the image.
            if (path.endsWith("/picture")) {
                Account account = accounts.get(path.substring(0, path.length() - "/picture".length()));
                if (account == null) {
                    send(exchange, 404, "text/plain", StringUtils.toBytes("No such user"));
                } else {
                    send(exchange, 200, "image/png", picture(account, size(query.get("width")), size(query.get("height"))));
                }
                return;
            }

            Account account = accountFor(query.get("access_token"));
            if (account == null) {
                ErrorResponse error = new ErrorResponse();
                error.error.message = "Invalid OAuth access token.";
                sendJson(exchange, 400, error);
            } else if (path.equals("me")) {
                sendJson(exchange, 200, profile(account, query.get("fields")));
            } else if (path.equals("oauth/access_token_info")) {
                CheckTokenResponse response = new CheckTokenResponse();
                response.access_token = query.get("access_token");
                response.token_type = "bearer";
                // A fixed 60 days (5,184,000 seconds) for every token, where Graph reports the
                // token's own remaining lifetime.
                response.expires_in = 60L * 60 * 24 * 60;
                sendJson(exchange, 200, response);
            } else if (path.equals("me/invitable_friends")) {
                String limit = query.get("limit");
                sendJson(exchange, 200, invitableFriends(account, getBaseUrl(exchange), limit == null ? 25 : Integer.parseInt(limit)));
            } else {
                send(exchange, 404, "text/plain", StringUtils.toBytes("Unknown Graph path " + path));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", StringUtils.toBytes(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    public Account accountFor(String token) {
        if (token == null || !token.startsWith(TOKEN_PREFIX)) {
            return null;
        }
        return accounts.get(token.substring(TOKEN_PREFIX.length()));
    }

    /** The account's friends who play the game (whom the game server keeps a user for), or who don't. */
    public List<Account> friends(Account account, boolean playing) throws IOException {
        List<Account> found = new ArrayList<>();
        for (String id : account.friends) {
            Account friend = accounts.get(id);
            if (friend != null && (users.findByFacebookId(id) != null) == playing) {
                found.add(friend);
            }
        }
        return found;
    }

    public UserResponse profile(Account account, String fields) throws IOException {
        List<String> asked = Arrays.asList((fields == null ? "id,name" : fields).split(","));
        UserResponse response = new UserResponse();
        response.id = account.id;
        if (asked.contains("name")) response.name = account.getName();
        if (asked.contains("first_name")) response.first_name = account.firstName;
        if (asked.contains("last_name")) response.last_name = account.lastName;
        if (asked.contains("email")) response.email = (account.firstName + "." + account.lastName + "@example.com").toLowerCase();
        if (asked.contains("gender")) response.gender = account.gender;
        if (asked.contains("locale")) response.locale = "en_US";
        if (asked.contains("timezone")) response.timezone = "0";
        if (asked.contains("token_for_business")) response.token_for_business = "business-" + account.id;
        if (asked.contains("friends")) {
            List<Account> friends = friends(account, true);
            response.friends = new FriendResponse();
            response.friends.data = new FriendResponse.FriendData[friends.size()];
            for (int i = 0; i < friends.size(); i++) {
                response.friends.data[i] = new FriendResponse.FriendData();
                response.friends.data[i].id = friends.get(i).id;
                response.friends.data[i].name = friends.get(i).getName();
            }
        }
        return response;
    }

    public InvitableUserResponse invitableFriends(Account account, String baseUrl, int limit) throws IOException {
        List<Account> friends = friends(account, false);
        InvitableUserResponse response = new InvitableUserResponse();
        // Cuts the list at limit and gives no paging cursor, so further friends can't be fetched
        // page by page as they can from Graph.
        response.data = new InvitableUserResponse.InvitableUserData[Math.min(limit, friends.size())];
        for (int i = 0; i < response.data.length; i++) {
            Account friend = friends.get(i);
            InvitableUserResponse.InvitableUserData data = new InvitableUserResponse.InvitableUserData();
            data.id = friend.id;
            data.name = friend.getName();
            data.picture = new InvitableUserResponse.Picture();
            data.picture.data = new InvitableUserResponse.PictureData();
            data.picture.data.url = baseUrl + "graph/" + friend.id + "/picture?width=150&height=150";
            response.data[i] = data;
        }
        return response;
    }

    /** A plain figure (head and shoulders) on a colour worked out from the account's id. */
    public static byte[] picture(Account account, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Draws a generated figure rather than a profile photo; the hue is the id's hash times 97,
        // mod 360, so each id keeps one colour.
        float hue = Math.floorMod(account.id.hashCode() * 97, 360) / 360f;
        g.setColor(Color.getHSBColor(hue, 0.55f, 0.85f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.getHSBColor(hue, 0.25f, 1f));
        g.fillOval(width * 3 / 10, height / 6, width * 2 / 5, height * 2 / 5);
        g.fillOval(width / 6, height * 3 / 5, width * 2 / 3, height * 2 / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static int size(String value) {
        return value == null ? 50 : Math.max(1, Math.min(1024, Integer.parseInt(value)));
    }

    /** The server's own base URL as the caller reached it, ending in "/". */
    public static String getBaseUrl(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    public static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    public static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", StringUtils.toBytes(JsonUtils.toJson(body, false)));
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }
}
