/*
 * Told when an order is fulfilled or when a purchase error occurs.
 */
package app.purchase;

import com.solvetor.backendshared.objects.users.Order;

public interface PurchaseListener{
	void onOrderCreated(Order order);

	void onOrdersChanged();
}
