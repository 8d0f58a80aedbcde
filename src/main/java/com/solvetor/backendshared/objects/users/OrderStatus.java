package com.solvetor.backendshared.objects.users;

/**
 * An order is CREATED when bought and PROCESSED once its product has been delivered. A merge
 * keeps the status of higher rank, i.e. the later one in this list.
 */
public enum OrderStatus
{
	CREATED,
	PROCESSED;

	public int getRank()
	{
		return ordinal();
	}
}
