package com.solvetor.backendshared.objects.users;

/**
 * An order is CREATED when bought and PROCESSED once its product has been delivered. A merge
 * keeps the status of higher rank.
 */
public enum OrderStatus
{
	CREATED(0),
	PROCESSED(1);

	private final int rank;

	OrderStatus(int rank)
	{
		this.rank = rank;
	}

	public int getRank()
	{
		return rank;
	}
}
