package app.purchase;

import c.c.a.o.n.l;

public interface PurchaseContext{
	String getId();
	String getDisplayName();
	l getAvatar();
	int getCoins();
	String getCountry();
	void refresh();
	void clearSession();
}
