/*
 * Base for responses, carrying an error message, exception class and stack trace, and printing
 * itself as pretty JSON.
 */
package com.solvetor.backendshared.responses;

import app.json.JsonUtils;
import app.logging.ErrorReporter;
import com.solvetor.utils.text.StringUtils;

import java.io.IOException;
import java.io.Serializable;

public class BaseResponse implements Serializable
{
	public String errorMessage;
	public String exceptionClass;
	public String stackTrace;

	/**
	 * Each field is concatenated as it stands, so a null field appears as the text "null".
	 */
	public String getFullMessage() { return exceptionClass + ": " + errorMessage + "\r\n" + stackTrace; }

	public String getErrorMessage() { return errorMessage; }

	public String getExceptionClass() { return exceptionClass; }

	public String getStackTrace() { return stackTrace; }

	/**
	 * Depends only on exceptionClass; an errorMessage without a class does not count.
	 */
	public boolean hasException() { return !StringUtils.isEmpty(exceptionClass); }

	@Override
	public String toString()
	{
		try
		{
			return JsonUtils.toJson(this, true);
		}
		catch (IOException exception)
		{
			return ErrorReporter.formatException(exception);
		}
	}
}
