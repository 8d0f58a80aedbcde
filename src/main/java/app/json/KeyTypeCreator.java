/*
 * Turns a string map key into a key object. Only String keys are handled; any other key type
 * throws.
 */
package app.json;

public class KeyTypeCreator {

	public static Object create(String value, Class keyType) {
		if (keyType == String.class) {
			return String.valueOf(value);
		} else {
			throw new RuntimeException("KeyTypeCreator does not currently support keys of type '" + keyType + "'");
		}
	}

}
