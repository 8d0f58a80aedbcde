package com.solvetor.utils.gdxjson;

import app.json.JsonTypeRegistry;
import app.common.util.json.KeyConverter;

import c.c.a.s.u;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ObjectMapSerializer {

	public static void register(Json json){

		json.a(u.class, new Json.c_2<u>(){

			@Override				
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void a(Json json, u object, Class knownType) {

				json.d();
				u.a_2 entries = object.c();
				entries.iterator_2();

				while(entries.hasNext()) {

					Object next = entries.next();

					// Only u.b_2 entries are written. Anything else the iterator returns is
					// skipped.
					if(next instanceof u.b_2) {
						u.b_2 entry = (u.b_2) next;
						Object key = entry.a;
						Object value = entry.b;
						// Keys are written with toString, and on read KeyConverter.parse rebuilds
						// them from mapTypes.type.
						json.a(key.toString(), value);
					}

				}

				json.c();

			}

			@Override
			public u a(Json json, JsonValue jsonData, Class type) {
				u bridge = new u();
				// A null jsonData gives an empty u, not null.
				if (jsonData != null) {
					
					// resolvePair supplies both the key type (type) and the value type
					// (elementType) for this map.
					JsonTypeRegistry.ClassPair mapTypes =
						JsonTypeRegistry.resolvePair(((ScribbleJson)json).getTypeRegistry(), jsonData.g, type);
					
					for (JsonValue entry = jsonData.h; entry != null; entry = entry.i) {
					
						Object keyClass = KeyConverter.parse(entry.g, mapTypes.type);
					
					    Object value = json.a(mapTypes.elementType, entry);
						
					    if (value == null){
					    	value = 0;
					    }
					    
						bridge.c(keyClass, value);
					}
				}
				return bridge;
			}   



		});


	}

}
