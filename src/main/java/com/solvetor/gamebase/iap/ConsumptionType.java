package com.solvetor.gamebase.iap;

/**
 * Whether a store product is consumed as soon as it is delivered (and can be bought again) or
 * is owned for good.
 */
public enum ConsumptionType
{
	INSTANT,
	NEVER
}
