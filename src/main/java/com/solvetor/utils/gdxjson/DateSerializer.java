package com.solvetor.utils.gdxjson;

import com.solvetor.utils.text.StringUtils;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Date;

/** 
 * Register DateSerializer against a specific json instance 
 */
public class DateSerializer {

	public static void register(Json json){
		
		// Dates are written as epoch milliseconds and read back from that same number.
		json.setSerializer(Date.class, new Json.Serializer<Date>(){
			
			@Override
			public void write(Json json, Date object, Class knownType) {		
				
				// Serialize back to milliseconds
				json.writeValue(Long.valueOf(object.getTime()));
				
			}
			
			@Override
			public Date read(Json json, JsonValue jsonData, Class type) {

				// A null jsonData, or one whose asString() text is empty, reads as null rather than as a
				// Date.
				if (jsonData == null || StringUtils.isEmpty(jsonData.asString())){
					return null;
				}

				try {
					return new Date(jsonData.asLong());
				}catch (Exception e){
					return null;
				}

			}
		});
	}	

}
