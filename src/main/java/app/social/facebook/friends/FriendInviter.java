/*
 * Sends Facebook game requests to a list of friend ids in batches of up to 50, one batch after
 * another, and rewards only users who had not been invited before. startInviting resets the
 * counters and splits the ids. When there is more than one batch, it first shows a notice, and
 * closing that notice starts the sending. Each request's completion sends the next batch, until
 * finish shows a gift or thank-you dialog and calls the done callback. The counters and the
 * callback are fields shared by every callback of a run.
 */
package app.social.facebook.friends;

import app.net.http.Callback;
import app.i18n.Localization;
import app.game.ScribbleGame;
import game.assets.GameAssets;
import app.ui.dialogs.DialogCallback;
import app.ui.dialogs.ErrorDialog;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;

import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.controls.dialogs.IconDialog;
import com.solvetor.gamebase.social.facebook.GameRequestListener;

import java.util.HashSet;

public class FriendInviter {
    /**
     * Number of ids returned by successful requests, including ids that were invited before.
     */
    public int invitedCount;
    public Callback doneCallback;
    /**
     * Coins credited in this run: new invites times coinsPerInvite.
     */
    public int coinsEarned;
    public int coinsPerInvite;
    /**
     * Used as the icon texture of the gift dialog.
     */
    public TextureRegion parentStage;

    public final void showThankYou() {
        IconDialog.show(GameAssets.getInstance().buttonTexture,
                Localization.translate("title-Invitations_Sent"),
                Localization.translate("text-Thank_you"),
                IconDialog.IconLayout.LEFT, 0.95f,  true, null);
    }

    public final void showGiftDialog() {
        // Picks the singular text when exactly one coin was earned and the plural format
        // otherwise.
        String coinsString = coinsEarned == 1 ? Localization.format("text-one_coin", coinsEarned) :
                Localization.format("text-{0}_Coins", coinsEarned);

        IconDialog.show(parentStage, Localization.translate("text-Youve_received_a_gift"),
                Localization.format("text-Youve_received_a_gift_of_from",
                        coinsString, ScribbleGame.userManager.getCurrentUser().getFirstName()),
                IconDialog.IconLayout.LEFT, 0.85f,  true, null);
    }

    public void startInviting(final Array<String> friendIds, TextureRegion parentStage, int coinsPerInvite, Callback finalDone) {
        this.parentStage = parentStage;
        this.doneCallback = finalDone;
        this.coinsPerInvite = coinsPerInvite;

        // With no ids, nothing is sent and finalDone is not called.
        if (friendIds.size == 0) {
            return;
        }

        invitedCount = 0;
        coinsEarned = 0;

        final  Array<String> batches = splitIntoBatches(friendIds);
        // Example: 120 ids split into batches of 50, 50 and 20, so the notice tells the user that
        // three requests will follow.
        if (batches.size > 1) {
            IconDialog.show(
                    GameAssets.getInstance().buttonTexture,
                    Localization.translate("title-Just_to_let_you_know"),
                    Localization.format("text-multi_friend_dlg_message",
                            ScribbleGame.userManager.getCurrentUser().getFirstName(), batches.size),
                    IconDialog.IconLayout.LEFT, 0.95f, true,
                    new DialogCallback() {
                        @Override
                        public boolean onClosed(Dialog button) {
                            sendBatch(batches, 0);
                            return true;
                        }
                    });

        } else {
            sendBatch(batches, 0);
        }
    }

    /**
     * The batch parameter holds the whole list of batches, and i selects the one to send. The next
     * batch is sent only from this request's completion, so requests never overlap.
     */
    public final void sendBatch(final Array<String> batch, final int i) {
        ScribbleGame.facebookSession.sendRequest(
                Localization.translate("text-You_should_try_this_game!"),
                Localization.translate("text-Invite_Friends"),
                new GameRequestListener() {
                    @Override
                    public void onRequestComplete(Result result, HashSet<String> invitedIds, String message) {
                        Gdx.app.log("inviteFriends completed", result.toString());

                        if (result == Result.SENT) {
                            invitedCount  += invitedIds.size();
                            // Only give out coins if there are new invited userIds.
                            int previouslyInvitedCount = ScribbleGame.userManager.getCurrentUser().getInvitedUserIds().size();

                            ScribbleGame.userManager.getCurrentUser().updateInvitedUsers(invitedIds);

                            int currentlyInvitedCount = ScribbleGame.userManager.getCurrentUser().getInvitedUserIds().size();
                            // Growth of the user's stored invited-id set, so ids invited before
                            // add nothing: with 10 stored ids and a batch of 5 of which 2 were
                            // already stored, the set reaches 13 and 3 new invites are credited.
                            int newInvites =  currentlyInvitedCount - previouslyInvitedCount;

                            if (newInvites > 0) {
                                // Adds newInvites items to the currency, while coinsEarned
                                // separately tracks newInvites times coinsPerInvite for the
                                // dialog.
                                ScribbleGame.currency.addItems(newInvites, "invite-facebook", "invite", true);
                                coinsEarned += newInvites * coinsPerInvite;
                            }
                        } else if (result == Result.ERROR){
                            // An error shows a dialog but does not stop the remaining batches.
                            ErrorDialog.showError(Localization.translate("error-Error"), message);
                        }

                        // Every result, including errors and other outcomes, moves on to the next
                        // batch, or to finish after the last one.
                        if (i + 1 < batch.size) {
                            sendBatch(batch, i + 1);
                        } else {
                            finish();
                        }
                    }
                },
                batch.get(i)
        );
    }

    public final void finish() {
        // The dialogs and the analytics event appear only if at least one id was reported invited;
        // the done callback runs in either case when set.
        if (invitedCount > 0) {
            if (coinsEarned > 0) {
                showGiftDialog();
            } else {
                showThankYou();
            }

            ScribbleGame.analyticsHub.trackEvent("invite-facebook", "sent", null, invitedCount);
        }

        if (null != doneCallback)
            doneCallback.onResult(null);
    }


    /**
     * Joins the ids into comma separated batches of at most 50 ids.
     */
    public Array<String> splitIntoBatches(Array<String> friendIds) {
        Array<String> requestBatches = new Array();
        StringBuilder batch = new StringBuilder();
        int count = 0;

        for (int i = 0; i < friendIds.size; i++) {
            String friendId = friendIds.get(i);
            // A full batch is flushed just before the 51st id is appended, so 100 ids give two
            // batches of 50, and 101 ids give three batches with the last one holding a single id.
            if (count == 50) {
                requestBatches.add(batch.toString());
                batch.setLength(0);
                count = 0;
            }

            if (count > 0) {
                batch.append(",");
            }
            batch.append(friendId);
            count++;
        }
        // The last batch is always added, so an empty input yields one empty string.
        requestBatches.add(batch.toString());
        return requestBatches;
    }


}
