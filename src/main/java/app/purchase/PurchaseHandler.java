/*
 * Base for a store-specific in-app purchase backend, built for one game id. A completed store
 * purchase enters through onPurchase. An order the user already holds only triggers an order sync.
 * Otherwise the purchase goes to the server for processing when sync is allowed, or is stored
 * locally as a new order. Both the server-success path and the local path end in
 * PurchaseManager.syncOrders, which fulfils orders still marked CREATED. Failures pass through
 * onPurchaseFailed to PurchaseManager.onPurchaseError. Subclasses supply the store connection,
 * product updates, the purchase flow and the store name.
 */
package app.purchase;

import app.game.ScribbleGame;
import app.i18n.Localization;
import app.json.JsonUtils;
import app.log.Log;
import app.logging.ErrorReporter;
import app.net.http.Callback;
import app.net.http.HttpListener;
import app.settings2.SettingsFlags;
import game.sync.SyncManager;
import com.solvetor.utils.text.StringUtils;

import com.solvetor.backendshared.GameId;
import com.solvetor.backendshared.objects.users.Order;
import com.solvetor.backendshared.objects.users.PurchaseType;
import com.solvetor.backendshared.requests.ProcessPurchaseRequest;
import com.solvetor.backendshared.responses.SyncUserResponse;
import com.solvetor.gamebase.httpcomms.WebserviceRequest;

import java.io.IOException;

public abstract class PurchaseHandler{
	/**
	 * Sent with every purchase request so the server can tell which game it belongs to.
	 */
	public final GameId gameId;

	public PurchaseHandler(GameId gameId){
		this.gameId = gameId;
	}

	/**
	 * Logs the details, then lets PurchaseManager tell the processor and listeners; exception and
	 * th may be empty or null.
	 */
	public void onPurchaseFailed(String message, String exception, Throwable th){
		Log.info("purchaseFailed", message);
		if(!StringUtils.isEmpty(exception)){
			Log.info("purchaseFailed errorCode", exception);
		}
		if(th != null){
			Log.info("purchaseFailed Exception", ErrorReporter.formatException(th));
		}
		PurchaseManager.getInstance().onPurchaseError(message);
	}

	public void onPurchase(String payload, String signature, String clientPurchaseID, String orderId){
		// an already known order is only processed again
		Order order = ScribbleGame.userManager.getCurrentUser().getOrder(orderId);
		if(order != null){
			PurchaseManager.getInstance().syncOrders();
			return;
		}

		// With sync allowed the server validates the purchase, and no local order is created here.
		if(SyncManager.isSyncAllowed()){
			// Non-release builds flag the purchase as a test.
			boolean isTest = !SettingsFlags.isRelease();
			ProcessPurchaseRequest sync = new ProcessPurchaseRequest();
			sync.gameId = gameId;
			sync.userId = ScribbleGame.userManager.getCurrentUser().getId();
			sync.store = getStore();
			sync.purchaseData = payload;
			sync.signature = signature;
			sync.orderId = orderId;
			sync.itemId = clientPurchaseID;
			// Each store purchase is sent as a single unit.
			sync.quantity = 1;
			sync.isTest = isTest;
			sendPurchase(sync);
		}else{
			// store the order locally and process it
			ScribbleGame.userManager.getCurrentUser().addOrder(new Order(orderId, getStore(), clientPurchaseID, 1, PurchaseType.MONEY));
			PurchaseManager.getInstance().syncOrders();
		}
	}

	/**
	 * Final, so every store shares the same server round trip and the same success and failure
	 * handling.
	 */
	public final void sendPurchase(ProcessPurchaseRequest sync){
		try{
			WebserviceRequest request = new WebserviceRequest(SettingsFlags.getAppEngineUrl() + "service/purchase", sync);
			request.send(new HttpListener(){
				@Override public void onResponse(String result){
					try{
						SyncUserResponse response = JsonUtils.fromJson(result, SyncUserResponse.class);
						// A server-side exception becomes a user-facing failure with the exception
						// class as the error code.
						if(response.hasException()){
							ErrorReporter.logMessage(response.getFullMessage(), true);
							onPurchaseFailed(Localization.format("error-Purchase_could_not_be_completed"), response.getExceptionClass(), null);
						}else{
							Log.info("InAppPurchaseHandler", "Successful purchase response from server");
							// The reply is applied as a sync response first, so orders it brings
							// are in place before syncOrders scans for CREATED ones.
							SyncManager.getInstance().dispatchSyncResponse(response, null);
							PurchaseManager.getInstance().syncOrders();
						}
					}catch(Exception e){
						// A reply that cannot be parsed or applied is only reported;
						// onPurchaseFailed is not called on this path.
						ErrorReporter.handle(e, true);
					}
				}
				@Override public void onFailure(Throwable e){
					// Transport failures are both reported and surfaced to the player.
					ErrorReporter.handle(e, true);
					onPurchaseFailed(Localization.format("error-Purchase_could_not_be_completed"), null, e);
				}
			});
		}catch(IOException e){
			// The request could not be built or sent, so no listener method will run.
			e.printStackTrace();
		}
	}

	/**
	 * Hook called through PurchaseManager.finishPurchases; does nothing by default.
	 */
	public void onPurchaseFinished(){
	}

	public abstract void connect();

	/** Ends the store connection (connect() is the handler's teardown). */
	public void dispose(){
		connect();
	}
	
	public abstract boolean isConnected();

	public abstract void updateStore(StoreList list); 

	/**
	 * Starts the store flow; onResult is expected to run once the store has finished, which makes
	 * PurchaseManager sync orders.
	 */
	public abstract void purchaseProduct(String productID, int requestCode, Callback onResult); 

	public abstract void disconnect();

	/**
	 * Lets PurchaseManager fulfil orders whose product is neither a coin purchase nor marked NEVER
	 * for consumption.
	 */
	public abstract boolean canFulfil(Order order);

	/**
	 * Store name recorded on orders and sent to the server.
	 */
	public abstract String getStore();
}
