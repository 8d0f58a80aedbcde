/*
 * Stand-in for the Facebook Android SDK (served only as an AAR): the game request dialog. With no
 * one to pick friends in it, show() sends the request to the recipients the content names and
 * answers with them; a request that names no one is cancelled. Each request
 * shown is logged (title, message, recipients) and kept in getShownRequests().
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameRequestDialog {

    private static final List<GameRequestContent> shownRequests = Collections.synchronizedList(new ArrayList<GameRequestContent>());

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public static List<GameRequestContent> getShownRequests() {
        return shownRequests;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        shownRequests.add(content);
        System.out.println("GameRequestDialog: \"" + content.getTitle() + "\" / \"" + content.getMessage() + "\" to " + content.getRecipients());
        if (callback == null) {
            return;
        }
        if (content.getRecipients().isEmpty()) {
            callback.onCancel();
        } else {
            callback.onSuccess(new Result(content.getRecipients()));
        }
    }

    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
