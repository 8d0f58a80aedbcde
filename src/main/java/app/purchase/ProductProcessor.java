/*
 * Turns a purchased product id into its in-game effect. "remove_adverts" adds an inventory item,
 * and the coin packs add their coin amount, plus the remove_adverts item when the pack is flagged
 * for it. The boolean result tells the caller whether the product counts as delivered.
 */
package app.purchase;

import app.game.ScribbleGame;
import app.log.Log;
import app.platform2.PlatformUtils;

public abstract class ProductProcessor{
	public abstract void onProductError(String message);

	public boolean processProduct(String productId, int requestCode){
		switch(productId){
		case "remove_adverts":
			// Always reports success, so the caller consumes the order.
			ScribbleGame.userManager.getCurrentUser().addInventoryItem("remove_adverts", 1);
			return true;
		case "coins_1":
		case "coins_2":
		case "coins_3":
		case "coins_4":
		case "coins_5":
			Product product = StoreList.getInstance().getProduct(productId);
			if(product.isRemoveAdverts()){
				ScribbleGame.userManager.getCurrentUser().addInventoryItem("remove_adverts", 1);
			}
			int amount = product.getAmount();
			// A pack with no coins returns false, and PurchaseManager then leaves the order
			// unconsumed.
			if(amount > 0){
				return grantCurrency(amount, productId);
			}
			return false;
		default:
			// In development an unknown id fails loudly; in release builds it is only logged, and
			// false is returned.
			if(PlatformUtils.isDevelopment()){
				throw new RuntimeException("No processor for product '" + productId + "'.");
			}else{
				Log.error("ERROR", "No processor for product '" + productId + "'.", true);
			}
			return false;
		}
	}

	/**
	 * Default grant: adds the coins tagged with the product id and "iap" and always reports
	 * success; subclasses may override it.
	 */
	public boolean grantCurrency(int amount, String productId){
		ScribbleGame.currency.addItems(amount, productId, "iap", true);
		return true;
	}
}
