/*
 * Stand-in for the game's own server (part of gameserver.GameServer): the users it keeps. Each
 * user is the backendshared User the game sends, kept by id in memory, or as
 * <data folder>/users/<id>.json when the server has a data folder (read on every request, so an
 * edited file is what the server holds). Syncing merges the sent user into the kept one with the
 * game's own User.merge and links the friends it names, as the old server did.
 */
package gameserver;

import app.json.JsonUtils;
import app.log.Log;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import com.solvetor.backendshared.objects.users.User;
import com.solvetor.utils.text.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public class UserStore {

    public final Class<? extends User> userClass;
    /** Null when users are kept in memory only. */
    public final File folder;
    public final ObjectMap<String, User> users = new ObjectMap<>();

    public UserStore(Class<? extends User> userClass, File dataDir) {
        this.userClass = userClass;
        this.folder = dataDir == null ? null : new File(dataDir, "users");
        if (folder != null) {
            folder.mkdirs();
        }
    }

    public synchronized User get(String id) throws IOException {
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        if (folder == null) {
            return users.get(id);
        }
        File file = new File(folder, id + ".json");
        if (!file.exists()) {
            return null;
        }
        User user = JsonUtils.fromJsonBytes(Files.readAllBytes(file.toPath()), userClass);
        user.setParentClass(userClass);
        return user;
    }

    public synchronized void put(User user) throws IOException {
        if (folder == null) {
            users.put(user.getId(), user);
        } else {
            Files.write(new File(folder, user.getId() + ".json").toPath(), StringUtils.toBytes(JsonUtils.toJson(user, true)));
        }
    }

    public synchronized Array<User> all() throws IOException {
        Array<User> all = new Array<>();
        if (folder == null) {
            all.addAll(users.values().toArray());
        } else {
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
            for (File file : files) {
                all.add(get(file.getName().substring(0, file.getName().length() - 5)));
            }
        }
        return all;
    }

    public synchronized User findByFacebookId(String facebookId) throws IOException {
        for (User user : all()) {
            if (StringUtils.isEqual(facebookId, user.getFacebookId())) {
                return user;
            }
        }
        return null;
    }

    /**
     * Merges the sent user into the kept one (the sent one is kept when it is new) and links each
     * friend it has synced with who plays too; the server side of that link gives a gift for a
     * friend the user invited. Returns the friends changed since the user last fetched them.
     */
    public synchronized Array<User> sync(User sent) throws IOException {
        User kept = get(sent.getId());
        if (kept == null) {
            kept = sent;
        } else {
            kept.merge(sent);
        }

        Array<User> friends = new Array<>();
        for (Map.Entry<String, Long> entry : sent.getFriendSyncTimes().entrySet()) {
            User friend = findByFacebookId(entry.getKey());
            if (friend == null || StringUtils.isEqual(friend.getId(), kept.getId())) {
                continue;
            }
            kept.addFacebookIdToIdMapping(entry.getKey(), friend.getId());
            if (friend.getLastUpdateTime() > entry.getValue()) {
                friends.add(friend);
            }
        }
        put(kept);
        Log.info("GameServer", "user " + kept.getId() + " (" + kept.getInventoryItemString(User.SCREEN_NAME) + "): " + kept.getInventoryItemCount("coin") + " coins, "
                + kept.levels.levels.size + " levels played, " + kept.getUserGifts().size + " gifts, " + kept.orders.size + " orders, "
                + friends.size + " friends sent");
        return friends;
    }
}
