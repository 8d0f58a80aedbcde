package app.core.game.social;

/**
 * Gives the referrer the game was installed from, stored on the current user.
 */
public interface ReferrerProvider {
    String getReferrer();
}
