/*
 * Registry of the store's products, keyed by SKU in insertion order, that registers the ad-removal
 * item and five coin packs on construction. The constructor also makes itself the static instance
 * that PurchaseManager and ProductProcessor look products up from. Store code fills in prices
 * later through setProductPrice. The list of money products is built on first request and then
 * kept.
 */
package app.purchase;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import game.assets.GameAssets;
import app.settings2.SettingsFlags;

import com.solvetor.backendshared.objects.users.PurchaseType;
import com.solvetor.gamebase.iap.ConsumptionType;

public class StoreList{
	/**
	 * Set by each constructor; getInstance throws until one exists.
	 */
	public static StoreList instance;
	/**
	 * Ordered, so iteration and the money-product list follow registration order.
	 */
	public final OrderedMap<String, Product> products;
	/**
	 * Cached on first call to getMoneyProducts; stays null until then.
	 */
	public Array<Product> moneyProducts;

	public StoreList(){
		this.products = new OrderedMap<String, Product>();

		// Published before products are registered, so the instance is already set while
		// registerProducts runs.
		instance = this;
		registerProducts();
	}

	public static StoreList getInstance(){
		if(!isInitialised()){
			throw new RuntimeException("No StoreList has been initialised. Create a StoreList instance in the loadingComplete method of your game class.");
		}
		return instance;
	}

	public static boolean isInitialised(){
		return instance != null;
	}

	public void registerProducts(){
		// Release builds never consume ad removal, so processOrder fulfils it without asking the
		// handler; other builds consume it like the coin packs.
		addProduct("remove_adverts", PurchaseType.MONEY, SettingsFlags.isRelease() ? ConsumptionType.NEVER : ConsumptionType.INSTANT, "shop-Remove-Adverts", null,
				GameAssets.getInstance().removeAdsIcon, 0, true);

		// Coin pack 1 grants 100 coins and no ad removal.
		addProduct("coins_1", PurchaseType.MONEY, ConsumptionType.INSTANT, "shop-100-coins", null, GameAssets.getInstance().coins1Icon, 100, false);
		// Packs 2 to 5 also carry ad removal, so buying any of them adds the remove_adverts item
		// as well as the coins.
		addProduct("coins_2", PurchaseType.MONEY, ConsumptionType.INSTANT, "shop-550-coins", null, GameAssets.getInstance().coins2Icon, 550, true);
		addProduct("coins_3", PurchaseType.MONEY, ConsumptionType.INSTANT, "shop-1200-coins", null, GameAssets.getInstance().coins3Icon, 1200, true);
		addProduct("coins_4", PurchaseType.MONEY, ConsumptionType.INSTANT, "shop-2500-coins", null, GameAssets.getInstance().coins4Icon, 2500, true);
		addProduct("coins_5", PurchaseType.MONEY, ConsumptionType.INSTANT, "shop-6000-coins", null, GameAssets.getInstance().coins5Icon, 6000, true);
	}

	public Array<Product> getMoneyProducts(){
		// Built only once, so products added after the first call are not included.
		if(moneyProducts == null){
			moneyProducts = new Array<Product>();
			ObjectMap.Values<Product> iterator = products.values();
			iterator.iterator();
			while(iterator.hasNext()){
				Product p = iterator.next();
				if(p.getPurchaseType() == PurchaseType.MONEY){
					moneyProducts.add(p);
				}
			}
		}
		return moneyProducts;
	}

	public void addProduct(String sku, PurchaseType purchaseType, ConsumptionType consumptionType, String nameI18n, String descriptionI18n, TextureRegion icon, int amount, boolean removeAdverts){
		// A repeated SKU replaces the earlier product under that key.
		products.put(sku, new Product(sku, purchaseType, consumptionType, nameI18n, descriptionI18n, icon, amount, removeAdverts));
	}

	public Product getProduct(String productSku){
		// Returns null for an unknown SKU.
		return products.get(productSku);
	}

	public void setProductPrice(String productSku, String formattedPrice, double priceAmount, String currencyCode){
		Product p = products.get(productSku);
		// Prices for SKUs that are not registered are ignored.
		if(p != null){
			p.setPrice(formattedPrice, priceAmount, currencyCode);
		}
	}
}
