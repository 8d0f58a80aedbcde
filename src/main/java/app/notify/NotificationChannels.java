/*
 * Lists the notification channels the app defines, each an immutable id, title and description,
 * with title and description translated through Localization each time the list is requested.
 */
package app.notify;

import app.i18n.Localization;

public class NotificationChannels {
    /**
     * This class stores information about a notification channel that we create: its id, title and
     * description.
     */
    public static class Channel {
        public final String id;
        public final String title;
        public final String description;

        public Channel(String id, String title, String description) {
            this.id = id;
            this.title = title;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Builds a fresh array per call, so a language must already be set in Localization or
     * translate throws; the array holds one channel, notify-general.
     */
    public static Channel[] getChannels() {
        return new Channel[]{
                new Channel("notify-general",
                        Localization.translate("text-general"),
                        Localization.translate("text-General-Notifications")),

        };
    }


}
