/*
 * Central purchase coordinator that joins a store handler, a product processor and UI listeners.
 * Purchases start in purchase(): free products go straight to the processor, and paid ones go
 * through the handler. Fulfilment happens in syncOrders, which runs on the libGDX render thread
 * and processes each of the current user's CREATED orders. An order is consumed and listeners are
 * notified only after the processor reports success. The last constructed manager becomes the
 * static instance used by handlers and other callers.
 */
package app.purchase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import com.solvetor.backendshared.objects.users.Order;
import com.solvetor.backendshared.objects.users.OrderStatus;
import com.solvetor.backendshared.objects.users.PurchaseType;
import com.solvetor.gamebase.iap.ConsumptionType;

import app.game.ScribbleGame;
import app.i18n.Localization;
import app.log.Log;
import app.net.http.Callback;

public class PurchaseManager{
	/**
	 * Overwritten by each new manager, so only the latest one is reachable through getInstance.
	 */
	public static PurchaseManager instance;
	public final PurchaseHandler handler;
	public final ProductProcessor processor;
	public final Array<PurchaseListener> listeners = new Array<PurchaseListener>();
	/**
	 * Milliseconds of the last store refresh; starting at 0 lets the first refresh run at once.
	 */
	public long lastStoreUpdate;

	public PurchaseManager(PurchaseHandler handler, ProductProcessor processor){
		this.handler = handler;
		this.processor = processor;
		instance = this;
	}

	public static void handleOrder(PurchaseManager manager, Order order){
		manager.processOrder(order);
	}

	public static PurchaseManager getInstance(){
		// Fails fast rather than returning null when no manager has been constructed yet.
		if(instance == null){
			throw new RuntimeException("A purchase manager has not been created");
		}
		return instance;
	}

	public static boolean isAvailable(){
		// False when there is no manager, no handler, or the handler reports no connection.
		return instance != null && instance.handler != null && instance.handler.isConnected();
	}

	public void removeListener(PurchaseListener listener){
		listeners.removeValue(listener, true);
	}

	public void syncOrders(){
		// Deferred to the render thread, so the scan happens on a later frame, not during this
		// call.
		Gdx.app.postRunnable(new Runnable(){
			@Override public void run(){
				if(ScribbleGame.userManager.getCurrentUser() != null){
					for(Order order : ScribbleGame.userManager.getCurrentUser().orders()){
						// Only CREATED orders are processed; an order consumed by processOrder is
						// not picked up on a later pass.
						if(order.status == OrderStatus.CREATED){
							handleOrder(PurchaseManager.this, order);
						}
					}
				}
			}
		});
	}

	public void disconnect(){
		if(handler != null){
			handler.disconnect();
		}
	}

	public void addListener(PurchaseListener listener){
		listeners.add(listener);
	}

	public final void notifyOrderFulfilled(Order order){
		for(int i = 0; i < listeners.size; i++){
			// Listeners hear about fulfilment through onOrderCreated.
			listeners.get(i).onOrderCreated(order);
		}
	}

	public void refreshStore(){
		if(handler == null){
			return;
		}
		// at most one store update every 5 seconds
		if(lastStoreUpdate + 5000 > TimeUtils.millis()){
			return;
		}
		handler.updateStore(StoreList.getInstance());
		// Taken after the update, so a slow update pushes the next window back.
		lastStoreUpdate = TimeUtils.millis();
	}

	public void finishPurchases(){
		if(handler == null){
			return;
		}
		handler.onPurchaseFinished();
	}

	public void purchase(Product p, final int requestCode){
		if(p.getPurchaseType() == PurchaseType.NONE){
			// Free products need no store or order; the processor is run directly and its result
			// is ignored.
			processor.processProduct(p.getSku(), requestCode);
			return;
		}
		if(handler == null){
			// Paid purchases without a handler fail through the same error path as store failures.
			onPurchaseError(Localization.translate("error-Store_unavailable"));
			return;
		}

		handler.purchaseProduct(p.getSku(), requestCode, new Callback(){
			// The result is ignored; any order the store recorded locally is picked up by the
			// sync.
			@Override public void onResult(Object result){
				// sync orders stored in our local store
				syncOrders();
			}
		});
	}

	public final void processOrder(Order order){
		Product product = StoreList.getInstance().getProduct(order.productCode);
		// Orders for SKUs not in the StoreList are left untouched.
		if(product == null){
			return;
		}

		Log.info("PurchaseManager", "Processing order " + order.toString());

		// Coin purchases and never-consumed products are fulfilled without asking the handler; any
		// other order needs a handler that accepts it.
		if(order.purchaseType == PurchaseType.COINS || product.getConsumptionType() == ConsumptionType.NEVER || (handler != null && handler.canFulfil(order))){
			// The order quantity is passed in the processor's requestCode slot.
			if(!processor.processProduct(order.productCode, order.quantity)){
				return;
			}
			// Consumed only after the grant succeeds, so a failed grant leaves the order CREATED
			// for a later sync.
			ScribbleGame.userManager.getCurrentUser().consumeOrder(order.orderId);
			notifyOrderFulfilled(order);
		}
	}

	public void onPurchaseError(String message){
		// The processor hears of the error before listeners are told that orders changed.
		processor.onProductError(message);

		for(int i = 0; i < listeners.size; i++){
			listeners.get(i).onOrdersChanged();
		}
	}
}
