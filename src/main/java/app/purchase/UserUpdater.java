package app.purchase;

import com.solvetor.backendshared.objects.users.User;

public class UserUpdater{
	public static UserUpdater instance;

	public static UserUpdater getInstance(){
		return instance;
	}

	public void update(User user){
		throw null;
	}
}
