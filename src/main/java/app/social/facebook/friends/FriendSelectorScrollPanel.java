/*
 * Scrollable grid of selectable friend tiles for picking Facebook friends to invite. Construction
 * asks for permissions, and onStrings continues only if user_friends was granted. syncWithFacebook
 * then runs or waits for a sync, and requestFriends fetches the invitable friends.
 * FriendsResponseHandler hands the reply to handleResponse on the render thread, which builds and
 * lays out one FriendButton per friend. A tile counts as selected while it is enabled;
 * countSelected and getSelectedIds read that state, maxSelection caps it, and filterText hides
 * tiles by name.
 */
package app.social.facebook.friends;

import app.net.http.Callback;
import com.solvetor.gamebase.controls.base.GameContext;
import app.i18n.Localization;
import app.game.ScribbleGame;
import app.ui.friends.FriendButton;
import app.ui.collection.facebook.FacebookApi;
import game.sync.SyncManager;
import app.ui.text.OutlinedLabel;
import app.core.game.ui.controls.ProgressIndicator;
import app.ui.button.PressHandler;
import app.ui.dialogs.DialogCallback;
import app.ui.dialogs.ErrorDialog;
import app.ui.dialogs.ScrollPanel;
import com.solvetor.gamebase.controls.base.NinePatchSet;
import app.logging.ErrorReporter;
import app.log.Log;
import app.platform3.Platform;
import com.solvetor.utils.text.StringUtils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.screens.BaseScreen;
import com.solvetor.gamebase.social.facebook.api.InvitableUserResponse;

import java.util.Arrays;
import java.util.Set;

public class FriendSelectorScrollPanel extends ScrollPanel implements StringSetCallback {

    /**
     * One tile per invitable friend, in sorted order.
     */
    public Array<FriendButton> friendPanels = new Array();
    public ProgressIndicator spinner;
    /**
     * Lower-case search text; null or empty shows every tile.
     */
    public String filterText;
    public final TextureRegion frameTexture;
    public final TextureRegion buttonFrame;
    public final TextureRegion checkTexture;
    public final OutlinedLabel.OutlineConfig itemStyle;
    /**
     * Upper limit on selected tiles; at zero or below, no press handler is attached, so there is
     * no limit.
     */
    public int maxSelection;

    public FriendSelectorScrollPanel(GameContext context, NinePatchSet skin, float contentWidth, float contentHeight, TextureRegion spinnerTexture, TextureRegion frameTexture, TextureRegion buttonFrame, TextureRegion checkTexture, OutlinedLabel.OutlineConfig itemStyle) {
        super(context, skin, contentWidth, contentHeight);

        Log.info("FriendSelectorScrollPanel", "FriendSelectorScrollPanel");

        this.spinner = new ProgressIndicator(this, spinnerTexture);

        this.frameTexture = frameTexture;
        this.buttonFrame = buttonFrame;
        this.checkTexture = checkTexture;
        this.itemStyle = itemStyle;

        // Starts the permission, sync and fetch chain as soon as the panel exists.
        checkPermissions();
    }

    public final void checkPermissions() {
        Log.info("FriendSelectorScrollPanel", "checkPermissions");

        // Passing true asks for permissions not yet granted. Without a connector, the session
        // answers with an empty set, which leads to the permissions error.
        ScribbleGame.facebookSession.requestPermissions(ScribbleGame.getInstance().getPermissions(), true, this);
    }

    /**
     * Continues with a sync when 'user_friends' was granted,
     * otherwise shows an error.
     */
    @Override
    public void onStrings(Set<String> permissions) {
        Log.info("FriendSelectorScrollPanel", "permissionsCallback");

        if (permissions.contains("user_friends")) {
            syncWithFacebook();
        } else {
            showFriendError(Localization.translate("text-Permissions_error"));
        }
    }

    /**
     * Syncs, then requests the friends. If a sync is already running,
     * waits for it and requests the friends directly.
     */
    public final void syncWithFacebook() {
        Log.info("FriendSelectorScrollPanel", "syncWithFacebook");

        boolean syncAlreadyRunning = false;
        // Blocks the calling thread, polling every 100 ms until the running sync ends; the friends
        // are then requested without looking at that sync's result.
        while (SyncManager.getInstance().isSyncing()) {
            syncAlreadyRunning = true;
            Platform.getInstance().sleep(100);
        }

        if (!syncAlreadyRunning) {
            SyncManager.getInstance().runSync(new Callback() {
                @Override
                public void onResult(Object result) {
                    // The result is compared by identity with okResult, and any other value shows
                    // the sync error.
                    if (result == SyncManager.okResult) {
                        requestFriends();
                    } else {
                        syncErrorOccurred();
                    }
                }
            });
        } else {
            requestFriends();
        }
    }

    /**
     * Get the list of invitable friends.
     */
    public final void requestFriends() {
        Log.info("FriendSelectorScrollPanel", "getFriends");

        // The reply arrives in FriendsResponseHandler; a token the session marked invalid is
        // passed as null.
        FacebookApi.fetchInvitableFriends(ScribbleGame.facebookSession.getAccessToken(), new FriendsResponseHandler());
    }

    public int countSelected() {
        int selectedFriendCount = 0;
        for (int i = 0; i < this.friendPanels.size; i++) {
            if ((this.friendPanels.get(i)).isEnabled()) {
                selectedFriendCount++;
            }
        }
        return selectedFriendCount;
    }

    public Array<String> getSelectedIds() {
        Array<String> ret = new Array();
        for (int i = 0; i < this.friendPanels.size; i++) {
            if (this.friendPanels.get(i).isEnabled()) {
                ret.add(( this.friendPanels.get(i)).getUserData().id);
            }
        }
        return ret;
    }

    public int getFriendCount() {
        return this.friendPanels.size;
    }

    public boolean isIdle() {
        // Busy while the spinner shows or the parent dialog is closing; the parent must be a
        // Dialog, or the cast throws.
        return !(this.spinner.isVisible() || ((Dialog) this.parent).isClosing());
    }

    public final void layoutFriends() {
        if (this.friendPanels.size == 0) {
            return;
        }

        float avatarSize = BaseScreen.toPixelSize(0.1f);

        // Grid of visible friends, wrapping to a new row at the right edge
        float spacingX = ((((getWidth() - (Dialog.getMargin() * 4.0f)) - (avatarSize * 4.0f)) / 3.0f) + avatarSize);
        float x = getLeft() + Dialog.getMargin();
        // The first row starts two margins and one tile below the top, shifted by the screen
        // bottom.
        float y = (((getTop() - (Dialog.getMargin() * 2.0f)) - avatarSize) - this.screen.getBottom());

        for (int index = 0; index < this.friendPanels.size; index++) {
            FriendButton user = this.friendPanels.get(index);

            // Tiles whose lower-cased name lacks the filter text are hidden and take no grid slot.
            if (!StringUtils.isEmpty(filterText) && !(user.getUserData().name.toLowerCase().contains(filterText))) {
                user.setVisible(false);
            } else {
                user.setVisible(true);
                if (x + avatarSize > getLeft() + getWidth()) {
                    x = getLeft() + Dialog.getMargin();
                    // Rows are two tile heights apart, leaving a gap of one tile height between
                    // them.
                    y -= 2.0f * avatarSize;
                }
                user.setLeft(x);
                user.setBottom(y);
                x += spacingX;
            }
        }

        if (this.friendPanels.size > 0) {
            this.topOffset = -this.screen.getBottom();
            // The height is measured from the last row of visible buttons, which is the bottom of
            // the grid.
            this.contentHeight = (y - getBottom()) - avatarSize;
        }
        // Flags the scroll panel to lay itself out again with the new content height.
        this.needsLayout = true;


        setPadding(Dialog.getMargin() * 2.0f);
    }

    @Override
    public void screenResized() {
        super.screenResized();
        // Tile positions depend on the panel size, so they are recomputed after each resize.
        layoutFriends();

    }

    @Override
    public boolean update(float dt) {
        boolean hitControl = super.update(dt);

        // Keeps the spinner at half the panel width and height on every update.
        this.spinner.setLeft(getWidth()  * 0.5f);
        this.spinner.setBottom(getHeight() * 0.5f);
        return hitControl;
    }

    public class FriendsResponseHandler implements Callback {

        @Override
        public void onResult(Object callbackResult) {
            final Throwable t;
            final InvitableUserResponse r;
            Log.info("FriendSelectorScrollPanel", "InvitableFriendsResponseHandler.completed");
            // The spinner is hidden for any result, including a result of an unexpected type,
            // which is otherwise ignored.
            FriendSelectorScrollPanel.this.spinner.setVisible(false);

            if (callbackResult instanceof Throwable) {
                t = (Throwable) callbackResult;
                // Errors are handled on the callback's thread, while a friend list is posted to
                // the libGDX render thread because handleResponse creates and lays out UI
                // controls.
                handleError(t);
            }
            else if (callbackResult instanceof InvitableUserResponse) {

                r = (InvitableUserResponse) callbackResult;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(r);
                    }
                });
            }

        }

        public final void handleError(Throwable t) {
            Log.info("FriendSelectorScrollPanel", "InvitableFriendsResponseHandler.handleError");
            ErrorReporter.handle(t, false);
            showFriendError(t);
        }
    }

    public final void handleResponse(InvitableUserResponse friends) {
        Log.info("FriendSelectorScrollPanel", "handleResponse");

        try {
            // Sorts by the natural order of the friend entries; a RuntimeException here or while
            // building tiles is reported and shown as an error.
            Arrays.sort(friends.data);
            for (InvitableUserResponse.InvitableUserData user : friends.data) {
                // New tiles are appended to any already held in friendPanels.
                FriendButton friendButton = new FriendButton(this, user, user.id, this.frameTexture, this.buttonFrame, this.checkTexture, this.itemStyle, 0.1f);

                if (maxSelection > 0) {
                    friendButton.addListener(new PressHandler() {
                        @Override
                        public boolean onRelease(BaseControl button) {
                            // A release that leaves more than maxSelection tiles enabled is
                            // undone. With a limit above one, the released tile is disabled. With
                            // a limit of one, all tiles are cleared and only the released tile
                            // stays enabled, so pressing a second tile moves the single selection
                            // to it.
                            int selected = countSelected();
                            if (selected > maxSelection) {
                                if (maxSelection > 1) {
                                    ((FriendButton) button).setEnabled(false);

                                } else {
                                    // disable all others
                                    setAllSelected(false);
                                    ((FriendButton) button).setEnabled(true);
                                }
                            }
                            return super.onRelease(button);
                        }
                    });

                }
                this.friendPanels.add(friendButton);
            }
            layoutFriends();
        } catch (RuntimeException e) {
            ErrorReporter.handle(e, false);
            showFriendError(e);
        }

    }

    /**
     * A tile is pressed by its touchDown but leaves the touch to the panel (it returns false, so
     * the panel can still be dragged), so the panel hands the touchUp on: a pressed tile still
     * under the pointer is released (and toggles), one the pointer left is let go.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        boolean handled = super.touchUp(x, y, pointer, button);
        // Converts the pointer to content coordinates by the scroll offsets; the hit test then
        // receives y flipped against the screen height.
        int contentX = (int) (x + getScrollX());
        int contentY = (int) (y - getScrollY());
        for (int i = 0; i < this.friendPanels.size; i++) {
            FriendButton tile = this.friendPanels.get(i);
            if (tile.pressed) {
                if (tile.isInControl(contentX, BaseScreen.getScreenHeight() - contentY)) {
                    tile.touchUp(contentX, contentY, pointer, button);
                } else {
                    tile.touchLeave(contentX, contentY, pointer, button);
                }
            }
        }
        return handled;
    }

    public void setAllSelected(boolean selected) {
        for (int i = 0; i < this.friendPanels.size; i++) {
            // Setting the enabled state of every tile selects or clears all of them.
            this.friendPanels.get(i).setEnabled(selected);
        }
    }

    public final void showFriendError(Object problem) {
        Log.info("FriendSelectorScrollPanel", "unableToGetFriendListError");

        this.spinner.setVisible(false);

        String message;
        Throwable t;
        // A NullPointerException gets the generic message with no detail. Other throwables add
        // their localized message, and a string is appended as it is.
        if (problem instanceof Throwable && !(problem instanceof NullPointerException)) {
            t = (Throwable) problem;
            message = Localization.translate("text-Unable_to_get_friend_list") + "\r\n" + t.getLocalizedMessage();
        } else if (problem instanceof String) {
            message = Localization.translate("text-Unable_to_get_friend_list") + "\r\n" + (String) problem;
        } else {
            message = Localization.translate("text-Unable_to_get_friend_list");
        }

        ErrorDialog.showError(null, message, new DialogCallback() {
            @Override
            public boolean onClosed(Dialog dialog) {
                // Closing the error also closes the enclosing dialog when the panel sits in one.
                if (FriendSelectorScrollPanel.this.getParent() instanceof Dialog)
                    (((Dialog) FriendSelectorScrollPanel.this.getParent())).close();
                return true;
            }
        });
    }

    public final void syncErrorOccurred() {
        Log.info("FriendSelectorScrollPanel", "syncErrorOccurred");

        this.spinner.setVisible(false);

        // Unlike showFriendError, this dialog leaves the parent dialog open.
        ErrorDialog.showError(null, Localization.translate("text-Unable_to_sync_to_Facebook"));
    }

    public void setFilter(String searchTerms) {
        // searchTerms must not be null; it is lower-cased to match the lower-cased names compared
        // in layoutFriends.
        this.filterText = searchTerms.toLowerCase();
        layoutFriends();
    }
}
