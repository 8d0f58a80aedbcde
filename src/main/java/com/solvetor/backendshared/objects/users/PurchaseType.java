package com.solvetor.backendshared.objects.users;

/**
 * What a product is paid with: real money through a store, the game's coins, or nothing.
 */
public enum PurchaseType
{
	MONEY,
	COINS,
	NONE
}
