/*
 * Stand-in for the Facebook Android SDK (served only as an AAR). The stand-in's log-in and game
 * requests answer at once, with no activity of their own, so no activity result is ever pending
 * and onActivityResult hands nothing on.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
