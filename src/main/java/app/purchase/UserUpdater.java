package app.purchase;

import app.economy.Currency;

import com.badlogic.gdx.utils.TimeUtils;

import com.solvetor.backendshared.objects.users.User;
import com.solvetor.backendshared.objects.users.UserGift;

/**
 * Applies what a sync brings for the player: each pending gift becomes coins and is marked
 * consumed, so it counts once on every device.
 */
public class UserUpdater{
	public static final int GIFT_PENDING = 0;
	public static final int GIFT_CONSUMED = 1;
	/** A friend who joined brings what the invite itself brought (ItemCollectionDialog). */
	public static final int COINS_PER_FRIEND = 1;

	public static UserUpdater instance;
	public final Currency currency;

	public UserUpdater(Currency currency){
		this.currency = currency;
		instance = this;
	}

	public static UserUpdater getInstance(){
		return instance;
	}

	public void update(User user){
		for(int i = 0; i < user.getUserGifts().size; i++){
			UserGift gift = user.getUserGifts().get(i);
			if(gift.status != GIFT_PENDING || gift.type != UserGift.FRIEND_ADDED_YOU_TO_GAME){
				continue;
			}
			user.addInventoryItem(currency.getItemId(), gift.senderSet.size() * COINS_PER_FRIEND);
			gift.status = GIFT_CONSUMED;
			gift.setDateConsumed(TimeUtils.millis());
			user.setUpdated();
			// a sync reply is applied without asking for a sync; this one must reach the server
			user.needToSync = true;
		}
	}
}
