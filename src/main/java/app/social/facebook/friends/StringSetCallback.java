/*
 * Callback that receives a set of strings in a single call.
 */
package app.social.facebook.friends;

import java.util.Set;

public interface StringSetCallback {
	void onStrings(Set<String> string);
}
