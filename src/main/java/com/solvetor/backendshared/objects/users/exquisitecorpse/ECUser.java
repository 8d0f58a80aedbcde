/*
 * Game user type that adds nothing to the User base class.
 */
package com.solvetor.backendshared.objects.users.exquisitecorpse;

import com.solvetor.backendshared.objects.users.User;

public class ECUser extends User
{

}
