package com.solvetor.utils.gdxjson;

import app.json.JsonTypeRegistry;
import app.common.util.json.KeyConverter;

import c.c.a.s.t;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ObjectIntMapSerializer {
	
	public static void register(Json json){
		
		json.a(t.class, new Json.c_2<t>(){
			
			@Override
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void a(Json json, t object, Class knownType) {
				json.d();
				t.a_2 entries = object.c();
				entries.iterator_2();
				
				while(entries.hasNext()) {
					
					Object next = entries.next();
					
					// Entries that are not t.b_2 are skipped and never written.
					if(next instanceof t.b_2) {
						t.b_2 entry = (t.b_2) next;
						Object key = entry.a;
						Object value = Integer.valueOf(entry.b);
						// Keys are written with toString and rebuilt by KeyConverter.parse using
						// the registry-resolved key type, so they must survive that string round
						// trip.
						json.a(key.toString(), value);
					}
					
				}
				 
				json.c();
				
			}
			
			@Override
			public t a(Json json, JsonValue jsonData, Class type) {
				t bridge = new t();
				// A null jsonData gives an empty t, not null.
				if (jsonData != null) {
					Class keyType = JsonTypeRegistry.lookupType(((ScribbleJson)json).getTypeRegistry(), jsonData.g, type);
					for (JsonValue entry = jsonData.h; entry != null; entry = entry.i) {
						Object keyClass = KeyConverter.parse(entry.g, keyType);
						
					   Integer value = (Integer) json.a(Integer.class,entry);
					   
					   // A null read is stored as 0, so a missing count comes back as zero.
					   if(value == null) {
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
