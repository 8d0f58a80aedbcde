package app.checks;

import java.util.Arrays;
import java.util.List;

import kotlin.KotlinNullPointerException;

public class Intrinsics {

		  /**
		   * Each throwing method here trims this class's frames through sanitizeStackTrace(exception), so the trace
		   * starts at the caller.
		   */
		  public static void throwNpe() {
		    KotlinNullPointerException exception = new KotlinNullPointerException();
		    sanitizeStackTrace(exception);
		    throw exception;
		  }
		  
		  public static void checkParameterIsNotNull(Object value, String paramName) {
		    if(value == null) {
		      throwParameterIsNullException(paramName);
		      // Unreachable, because throwParameterIsNullException always throws first.
		      throw null;
		    }

		  }
		  
		  public static void checkExpressionValueIsNotNull(Object value, String expression) {
		    if(value == null) {
		      IllegalStateException exception = new IllegalStateException(expression + " must not be null");
		      sanitizeStackTrace(exception);
			throw exception;
		    }

		  }
		  
		  public static void throwUndefinedForReified() {
		    throwUndefinedForReified("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
		    // Unreachable, because throwUndefinedForReified(String) always throws.
		    throw null;
		  }

		  // Reports the caller of the null check (three frames up) as the method that received the null.
		  public static void throwParameterIsNullException(String paramName) {
		    // Index 3 skips getStackTrace, this method and checkParameterIsNotNull, landing on the
		    // method that got the null. Calling this from any other depth reports the wrong
		    // method.
		    StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		    String className = caller.getClassName();
		    String methodName = caller.getMethodName();
		    IllegalArgumentException exception =   new IllegalArgumentException(
		                "Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + paramName);
		    sanitizeStackTrace(exception);
			throw exception;
		  }

		  public static void throwUndefinedForReified(String message) {
		    throw new UnsupportedOperationException(message);
		  }
		  
		  public static boolean areEqual(Object first, Object second) {
		    // Two nulls count as equal, and equals is only called on a non-null first.
		    return first == null?second == null:first.equals(second);
		  }
		  
		  /**
		   * Always throws UnsupportedOperationException through throwUndefinedForReified(). Both arguments are ignored.
		   */
		  public static void reifiedOperationMarker(int id, String typeParameterName) {
			  throwUndefinedForReified();
			  throw null;
		  }

		  public static <T extends Throwable> T sanitizeStackTrace(T exception) {
		    sanitizeStackTrace(exception, Intrinsics.class.getName());
		    return exception;
		  }

		  // Drops every stack frame up to and including the last one from the given class.
		  public static <T extends Throwable> T sanitizeStackTrace(T exception, String className) {
		    StackTraceElement[] stackTrace = exception.getStackTrace();
		    int length = stackTrace.length;
		    int lastIndex = -1;

		    for(int index = 0; index < length; ++index) {
		      if (className.equals(stackTrace[index].getClassName())) {
		         lastIndex = index;
		      }
		    }

		    // lastIndex stays -1 when no frame matches, so the whole trace is kept. For example,
		    // frames [Intrinsics, Intrinsics, Caller] become [Caller].
		    List remaining = Arrays.asList(stackTrace).subList(lastIndex + 1, length);
		    exception.setStackTrace((StackTraceElement[])remaining.toArray(new StackTraceElement[remaining.size()]));
		    return exception;
		  }
		  
}
