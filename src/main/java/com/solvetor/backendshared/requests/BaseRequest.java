/*
 * Base for request bodies: a lazily created string map of extra data, plus pretty JSON for
 * toString.
 */
package com.solvetor.backendshared.requests;

import app.json.JsonUtils;
import app.logging.ErrorReporter;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

public class BaseRequest implements Serializable
{
	public HashMap<String,String> data;

	/**
	 * Creates the map on first use, so data stays null until a value is added; a repeated key
	 * overwrites the old value.
	 */
	public void addData(String key, String value)
	{
		if (data == null)
		{
			data = new HashMap<>();
		}

		data.put(key, value);
	}

	@Override
	public String toString()
	{
		try
		{
			// On an IOException, returns the formatted exception text instead of JSON.
			return JsonUtils.toJson(this, true);
		}
		catch (IOException exception)
		{
			return ErrorReporter.formatException(exception);
		}
	}

}
