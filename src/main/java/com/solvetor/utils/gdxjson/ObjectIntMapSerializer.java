package com.solvetor.utils.gdxjson;

import app.json.JsonTypeRegistry;
import app.json.KeyTypeCreator;

import com.badlogic.gdx.utils.ObjectIntMap;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ObjectIntMapSerializer {
	
	public static void register(Json json){
		
		json.setSerializer(ObjectIntMap.class, new Json.Serializer<ObjectIntMap>(){
			
			@Override
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void write(Json json, ObjectIntMap object, Class knownType) {
				json.writeObjectStart();
				ObjectIntMap.Entries entries = object.entries();
				entries.iterator();
				
				while(entries.hasNext()) {
					
					Object next = entries.next();
					
					// Entries that are not ObjectIntMap.Entry are skipped and never written.
					if(next instanceof ObjectIntMap.Entry) {
						ObjectIntMap.Entry entry = (ObjectIntMap.Entry) next;
						Object key = entry.key;
						Object value = Integer.valueOf(entry.value);
						// Keys are written with toString and rebuilt by KeyTypeCreator.create using
						// the registry-resolved key type, so they must survive that string round
						// trip.
						json.writeValue(key.toString(), value);
					}
					
				}
				 
				json.writeObjectEnd();
				
			}
			
			@Override
			public ObjectIntMap read(Json json, JsonValue jsonData, Class type) {
				ObjectIntMap bridge = new ObjectIntMap();
				// A null jsonData gives an empty ObjectIntMap, not null.
				if (jsonData != null) {
					Class keyType = JsonTypeRegistry.lookupType(((ScribbleJson)json).getRootClass(), jsonData.name, type);
					for (JsonValue entry = jsonData.child; entry != null; entry = entry.next) {
						Object key = KeyTypeCreator.create(entry.name, keyType);
						
					   Integer value = json.readValue(Integer.class,entry);
					   
					   // A null read is stored as 0, so a missing count comes back as zero.
					   if(value == null) {
							value = 0;
						}
					
						bridge.put(key, value);
					}
				}
				return bridge;
				
			}
		});
		
		
	}

}
