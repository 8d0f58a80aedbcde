/*
 * Describes one store item: its SKU, how it is paid for and consumed, its icon, and how many coins
 * it grants. Store code fills in the localized price later through setPrice. Free items get their
 * label at construction, so they count as priced straight away. The name is kept as a localization
 * key and translated on each read.
 */
package app.purchase;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.i18n.Localization;
import com.solvetor.utils.text.StringUtils;

import com.solvetor.backendshared.objects.users.PurchaseType;
import com.solvetor.gamebase.iap.ConsumptionType;

public class Product{
	public final String sku;
	public final PurchaseType purchaseType;
	/**
	 * Unlike the SKU and purchase type, the consumption type can be changed after construction.
	 */
	public ConsumptionType consumptionType;
	/**
	 * Stays null until setPrice is called, except for free products.
	 */
	public String price;
	public double priceAmount;
	public final TextureRegion icon;
	public final String nameKey;
	/**
	 * Coins granted when the product is processed; 0 means the product grants no currency.
	 */
	public int amount;
	/**
	 * Separate from amount and only set through setQuantity.
	 */
	public int quantity;
	public boolean removeAdverts;

	public Product(String sku, PurchaseType purchaseType, ConsumptionType consumptionType, String nameI18n, String descriptionI18n, TextureRegion icon, int amount,
			boolean removeAdverts){
		this.sku = sku;
		this.purchaseType = purchaseType;
		this.consumptionType = consumptionType;
		this.nameKey = nameI18n;
		this.icon = icon;
		this.amount = amount;
		this.removeAdverts = removeAdverts;
		// A free product shows the translated "button-Free" label with amount 0, so hasPrice() is
		// true for it without any store lookup.
		if(purchaseType == PurchaseType.NONE){
			setPrice(Localization.translate("button-Free"), 0, "xxx");
		}
	}

	public void setQuantity(int quantity){
		this.quantity = quantity;
	}

	public ConsumptionType getConsumptionType(){
		return consumptionType;
	}

	public int getQuantity(){
		return quantity;
	}

	public String getSku(){
		return sku;
	}

	public String getName(){
		// Translates on each call, so the result follows the current language.
		return Localization.translate(nameKey);
	}

	public double getPriceAmount(){
		return priceAmount;
	}

	public String getPrice(){
		return price;
	}

	public PurchaseType getPurchaseType(){
		return purchaseType;
	}

	public TextureRegion getIcon(){
		return icon;
	}

	/**
	 * False while the price is null or empty, that is, before the store has supplied one.
	 */
	public boolean hasPrice(){
		return !StringUtils.isEmpty(price);
	}

	public boolean isRemoveAdverts(){
		return removeAdverts;
	}

	public int getAmount(){
		return amount;
	}

	/**
	 * Only the formatted text and the numeric amount are kept; the currency code is not stored.
	 */
	public void setPrice(String formattedPrice, double priceAmount, String currencyCode){
		this.price = formattedPrice;
		this.priceAmount = priceAmount;
	}
}
