/*
 * Registers a serializer that writes an ObjectMap as a JSON object keyed by each key's toString.
 * It reads the map back by resolving key and value classes from JsonTypeRegistry, rebuilding keys
 * through KeyTypeCreator and reading each value with the resolved element type.
 */
package com.solvetor.utils.gdxjson;

import app.json.JsonTypeRegistry;
import app.json.KeyTypeCreator;

import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ObjectMapSerializer {

	public static void register(Json json){

		json.setSerializer(ObjectMap.class, new Json.Serializer<ObjectMap>(){

			@Override				
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void write(Json json, ObjectMap object, Class knownType) {

				json.writeObjectStart();
				ObjectMap.Entries entries = object.entries();
				entries.iterator();

				while(entries.hasNext()) {

					Object next = entries.next();

					// Only ObjectMap.Entry entries are written. Anything else the iterator returns is
					// skipped.
					if(next instanceof ObjectMap.Entry) {
						ObjectMap.Entry entry = (ObjectMap.Entry) next;
						Object key = entry.key;
						Object value = entry.value;
						// Keys are written with toString, and on read KeyTypeCreator.create rebuilds
						// them from mapTypes.type.
						json.writeValue(key.toString(), value);
					}

				}

				json.writeObjectEnd();

			}

			@Override
			public ObjectMap read(Json json, JsonValue jsonData, Class type) {
				ObjectMap bridge = new ObjectMap();
				// A null jsonData gives an empty ObjectMap, not null.
				if (jsonData != null) {
					
					// This cast requires json to be a ScribbleJson. mapTypes.type is used as the
					// key class and mapTypes.elementType as the value class.
					JsonTypeRegistry.ClassPair mapTypes =
						JsonTypeRegistry.resolvePair(((ScribbleJson)json).getRootClass(), jsonData.name, type);
					
					for (JsonValue entry = jsonData.child; entry != null; entry = entry.next) {
					
						Object key = KeyTypeCreator.create(entry.name, mapTypes.type);
					
					    Object value = json.readValue(mapTypes.elementType, entry);
						
					    // Only Integer-valued maps replace a null value with 0. Other value types
					    // keep the entry with a null value.
					    if (value == null && mapTypes.elementType == Integer.class){
					    	value = 0;
					    }
					    
						bridge.put(key, value);
					}
				}
				// A JSON object with no fields yields an empty map.
				return bridge;
			}   



		});


	}

}
