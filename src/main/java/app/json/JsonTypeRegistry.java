/*
 * Maps a field of a container type to the element type, or to the key and value types, that should
 * be used when it is read. Entries are stored per root class, keyed by field type and then field
 * name, with static fallback maps keyed by parent type for any root class. Lookups try the root
 * class's own registry first, then the fallback, and then report the field as missing. Reporting
 * throws on desktop or when no application is running; elsewhere Object.class or defaultPair is
 * returned. The per-root maps are accessed under the registries lock.
 */
package app.json;

import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class JsonTypeRegistry {
	/**
	 * One registry per root class, created on first use by the register, lookup and resolve
	 * methods alike.
	 */
	public static final ObjectMap<Class, JsonTypeRegistry> registries = new ObjectMap<>();
	/**
	 * Fallback element types keyed by parent type, then field name. They are used for any root
	 * class whose own registry has no entry for the field.
	 */
	public static final ObjectMap<Class, ObjectMap<String,Class>> simpleTypes = new ObjectMap<>();
	/**
	 * Fallback key and value types, laid out the same way as simpleTypes.
	 */
	public static final ObjectMap<Class, ObjectMap<String,ClassPair>> pairTypes = new ObjectMap<>();
	/**
	 * Element types for this root class, keyed by the declared field type and then by the field
	 * name.
	 */
	public ObjectMap<Class, ObjectMap<String,Class>> fieldTypes = new ObjectMap<>();
	public ObjectMap<Class, ObjectMap<String, ClassPair>> fieldPairs = new ObjectMap<>();
	/**
	 * Returned by resolvePairDefault when no pair is found and reporting does not throw.
	 */
	public ClassPair defaultPair = new ClassPair(Object.class, Object.class);

	/**
	 * Registers the {@code elementType} for the field named {@code fieldName}
	 * of the given {@code fieldType} under {@code rootClass}, replacing an earlier registration.
	 */
	public static void register(Class rootClass, String fieldName, Class fieldType, Class elementType) {
		registerType(rootClass, fieldName, fieldType, elementType, true);
	}

	/**
	 * Registers a fallback {@code elementType} for the field named {@code fieldName}
	 * of {@code parentType}, used for any root class.
	 */
	public static void registerSimple(String fieldName, Class parentType, Class elementType) {
		ObjectMap<String, Class> map = simpleTypes.get(parentType);
		if (map == null) {
			map = new ObjectMap<>();
			simpleTypes.put(parentType, map);
		}
		map.put(fieldName, elementType);
	}

	public static void registerPairType(String fieldName, Class parentType, Class keyType, Class valueType) {
		ObjectMap<String, ClassPair> map = pairTypes.get(parentType);
		if (map == null) {
			map = new ObjectMap<>();
			pairTypes.put(parentType, map);
		}
		map.put(fieldName, new ClassPair(keyType, valueType));
	}

	/**
	 * With overwrite false an existing entry is left as it is, so the first registration for that
	 * field wins. Maps that are missing are created on the way.
	 */
	public static void registerType(Class rootClass, String fieldName, Class fieldType, Class elementType, boolean overwrite) {
		synchronized (registries) {
			JsonTypeRegistry registry = registries.get(rootClass);
			if (registry == null) {
				registry = new JsonTypeRegistry();
				registries.put(rootClass, registry);
			}
			ObjectMap<String, Class> type = registry.fieldTypes.get(fieldType);
			if (type == null) {
				type = new ObjectMap<>();
				registry.fieldTypes.put(fieldType, type);
			}
			if (overwrite || type.get(fieldName) == null) {
				type.put(fieldName, elementType);
			}
		}
	}

	/**
	 * Example: after register(A, "items", Array.class, B) this returns B for (A, "items",
	 * Array.class). Any other root class, or another field name, falls through to resolveType.
	 */
	public static Class lookupType(Class rootClass, String fieldName, Class fieldType) {
		synchronized (registries) {
			JsonTypeRegistry registry = registries.get(rootClass);
			// Looking up an unknown root class leaves an empty registry behind for it.
			if (registry == null) {
				registry = new JsonTypeRegistry();
				registries.put(rootClass, registry);
			}
			ObjectMap<String, Class> type = registry.fieldTypes.get(fieldType);
			if (type == null) {
				return resolveType(rootClass, fieldName, fieldType);
			}
			Class t = type.get(fieldName);
			if (t == null) {
				return resolveType(rootClass, fieldName, fieldType);
			}
			return t;
		}
	}

	/**
	 * Because reportMissingType throws on desktop, Object.class is returned only on other
	 * platforms.
	 */
	public static Class resolveType(Class rootClass, String fieldName, Class fieldType) {
		Class simple = lookupSimple(fieldName, fieldType);
		if (simple != null) {
			return simple;
		}
		reportMissingType(rootClass, fieldName, fieldType);

		return Object.class;
	}

	public static void reportMissingType(Class rootClass, String fieldName, Class fieldType) {
		if (isDesktop()) {
			throw new RuntimeException("field '" + fieldName +
					"' of type '" + fieldType.getName() + "'" +
					" has not been registered for class " + ((rootClass == null ? "null root" : rootClass.getName())) +
					". Call JsonTypeRegistrations.registerType(...)");
		}
	}

	/**
	 * The second argument is the parent type that registerSimple keyed the map by. resolveType
	 * passes the field type here.
	 */
	public static Class lookupSimple(String fieldName, Class rootClass) {
		ObjectMap<String, Class> map = simpleTypes.get(rootClass);
		if (map == null) {
			return null;
		}
		return map.get(fieldName);
	}

	public static void registerPair(Class rootClass, String fieldName, Class fieldType, Class keyType, Class valueType) {
		registerPairOnce(rootClass, fieldName, fieldType, keyType, valueType, true);
	}


	/**
	 * Same first-wins rule as registerType when overwrite is false, applied to key and value
	 * pairs.
	 */
	public static void registerPairOnce(Class rootClass, String fieldName, Class fieldType, Class keyType, Class valueType, boolean overwrite) {
		synchronized (registries) {
			JsonTypeRegistry registry = registries.get(rootClass);
			if (registry == null) {
				registry = new JsonTypeRegistry();
				registries.put(rootClass, registry);
			}
			ObjectMap<String, ClassPair> type = registry.fieldPairs.get(fieldType);
			if (type == null) {
				type = new ObjectMap<>();
				registry.fieldPairs.put(fieldType, type);
			}
			if (overwrite || type.get(fieldName) == null) {
				type.put(fieldName, new ClassPair(keyType, valueType));
			}
		}
	}

	public static ClassPair lookupPair(String fieldName, Class rootClass) {
		ObjectMap<String, ClassPair> type = pairTypes.get(rootClass);
		if (type == null) {
			return null;
		}
		return type.get(fieldName);
	}

	/**
	 * Mirrors lookupType for pairs: the root class's own fieldPairs first, then the static
	 * pairTypes through resolvePairDefault.
	 */
	public static ClassPair resolvePair(Class rootClass, String fieldName, Class fieldType) {
		synchronized (registries) {
			JsonTypeRegistry registry = registries.get(rootClass);
			if (registry == null) {
				registry = new JsonTypeRegistry();
				registries.put(rootClass, registry);
			}
			ObjectMap<String, ClassPair> type = registry.fieldPairs.get(fieldType);
			if (type == null) {
				return resolvePairDefault(rootClass, fieldName, fieldType, registry);
			}
			ClassPair t = type.get(fieldName);
			if (t == null) {
				return resolvePairDefault(rootClass, fieldName, fieldType, registry);
			}
			return t;
		}
	}

	public static ClassPair resolvePairDefault(Class rootClass, String fieldName, Class fieldType, JsonTypeRegistry registry) {
		ClassPair t = lookupPair(fieldName, fieldType);
		if (t != null) {
			return t;
		}
		reportMissingType(rootClass, fieldName, fieldType);
		return registry.defaultPair;
	}

	/**
	 * With no application yet, this counts as desktop, so missing registrations throw there too.
	 */
	public static boolean isDesktop() {
		Application app = Gdx.app;
		return app == null || app.getType() == Application.ApplicationType.Desktop
				|| Gdx.app.getType() == Application.ApplicationType.HeadlessDesktop;
	}

	/**
	 * Holds a key type in type and a value type in elementType, as the pair registration methods
	 * fill them.
	 */
	public static class ClassPair {
		public final Class type;
		public final Class elementType;

		public ClassPair(Class type, Class elementType) {
			this.type = type;
			this.elementType = elementType;
		}
	}
}
