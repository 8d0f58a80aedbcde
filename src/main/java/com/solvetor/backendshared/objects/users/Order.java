/*
 * A store order: its id, store, product, quantity and payment type, with a status that starts as
 * CREATED.
 */
package com.solvetor.backendshared.objects.users;

import java.io.Serializable;

/**
 * A purchase of a product, kept in the user until its product has been delivered.
 */
public class Order implements Serializable
{
	public String orderId;
	public String store;
	public String productCode;
	public int quantity;
	public PurchaseType purchaseType;
	public OrderStatus status = OrderStatus.CREATED;

	public Order()
	{
	}

	public Order(String orderId, String store, String productCode, int quantity, PurchaseType purchaseType)
	{
		this.orderId = orderId;
		this.store = store;
		this.productCode = productCode;
		this.quantity = quantity;
		this.purchaseType = purchaseType;
	}

	@Override
	public String toString()
	{
		// Fields that are unset show as "null" in the text.
		return "Order " + orderId + " [" + store + "] " + quantity + " x " + productCode + " " + purchaseType + " " + status;
	}
}
