package com.solvetor.utils.gdxjson;

import app.json.JsonTypeRegistry;

import c.c.a.s.n;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class IntMapSerializer {
	
	public static void register(ScribbleJson json){
		
		json.a(n.class, new Json.c_2<n>(){
			
			@Override
			public void a(Json json, n map, Class knownType) {
				
				json.d();
				n.a_2 entries = map.c();
				entries.iterator();
				while (entries.hasNext()) {
					n.b_2 entry = (n.b_2) entries.next();
					Object mapKey = entry.a;	// Here key will be the integer
					Object mapValue = entry.b;
					
					// JSON object keys are strings, so each int key is written through
					// String.valueOf and read back with Integer.parseInt.
					json.a(String.valueOf(mapKey), mapValue);
				}
				
				json.c();
				
			}
			
			@Override
			public n a(Json json, JsonValue jsonData, Class type) {

				Class valueType = JsonTypeRegistry.lookupType(((ScribbleJson)json).getTypeRegistry(), jsonData.g, type);			
				n map = new n();

				for (JsonValue entry = jsonData.h; entry != null; entry = entry.i) {
					Object value = json.a(entry.g, valueType, jsonData);
					// A field name that is not a decimal integer throws NumberFormatException
					// here.
					map.c(Integer.parseInt(entry.g), value);
				}

				return map;

			}
		});
		
		
	}

}
