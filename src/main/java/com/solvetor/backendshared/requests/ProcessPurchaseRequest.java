package com.solvetor.backendshared.requests;

import com.solvetor.backendshared.GameId;

/**
 * Asks the server to verify a store purchase and add its order to the user.
 */
public class ProcessPurchaseRequest extends BaseRequest
{
	public GameId gameId;
	public String userId;
	public String store;
	public String purchaseData;
	public String signature;
	public String orderId;
	public String itemId;
	public int quantity;
	public boolean isTest;
}
