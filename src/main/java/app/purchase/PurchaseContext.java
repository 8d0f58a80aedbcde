/*
 * Exposes a user's identity, display data and coin balance, and session refresh.
 */
package app.purchase;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public interface PurchaseContext{
	String getId();
	String getDisplayName();
	TextureRegion getAvatar();
	int getCoins();
	String getCountry();
	void refresh();
	void clearSession();
}
