/*
 * Registers a ScribbleJson serializer that writes an IntMap as a JSON object whose field names are
 * the integer keys as strings. It reads the map back using a value type looked up in
 * JsonTypeRegistry from the root class and the field name.
 */
package com.solvetor.utils.gdxjson;

import app.json.JsonTypeRegistry;

import com.badlogic.gdx.utils.IntMap;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class IntMapSerializer {
	
	public static void register(ScribbleJson json){
		
		json.setSerializer(IntMap.class, new Json.Serializer<IntMap>(){
			
			@Override
			public void write(Json json, IntMap map, Class knownType) {
				
				json.writeObjectStart();
				IntMap.Entries entries = map.entries();
				entries.iterator();
				while (entries.hasNext()) {
					IntMap.Entry entry = (IntMap.Entry) entries.next();
					Object mapKey = entry.key;	// Here key will be the integer
					Object mapValue = entry.value;
					
					// Key 7 is written as the field "7", and read turns it back into 7 with
					// Integer.parseInt.
					json.writeValue(String.valueOf(mapKey), mapValue);
				}
				
				json.writeObjectEnd();
				
			}
			
			@Override
			public IntMap read(Json json, JsonValue jsonData, Class type) {

				// The json passed in must be a ScribbleJson, or this cast fails.
				Class valueType = JsonTypeRegistry.lookupType(((ScribbleJson)json).getRootClass(), jsonData.name, type);			
				IntMap map = new IntMap();

				for (JsonValue entry = jsonData.child; entry != null; entry = entry.next) {
					Object value = json.readValue(entry.name, valueType, jsonData);
					map.put(Integer.parseInt(entry.name), value);
				}

				return map;

			}
		});
		
		
	}

}
