package app.checks;

import java.util.Arrays;
import java.util.List;

import kotlin.KotlinNullPointerException;

public class q {

		  /**
		   * Each throwing method here trims this class's frames through a(exception), so the trace
		   * starts at the caller.
		   */
		  public static void a() {
		    KotlinNullPointerException exception = new KotlinNullPointerException();
		    a(exception);
		    throw exception;
		  }
		  
		  public static void b(Object value, String paramName) {
		    if(value == null) {
		      a(paramName);
		      // Unreachable, because a(paramName) always throws first.
		      throw null;
		    }

		  }
		  
		  public static void a(Object value, String expression) {
		    if(value == null) {
		      IllegalStateException exception = new IllegalStateException(expression + " must not be null");
		      a(exception);
			throw exception;
		    }

		  }
		  
		  public static void b() {
		    b("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
		    // Unreachable, because b(String) always throws.
		    throw null;
		  }

		  // Reports the caller of the null check (three frames up) as the method that received the null.
		  public static void a(String paramName) {
		    // Index 3 skips getStackTrace, this method and b(Object, String), landing on the
		    // method that got the null. Calling this from any other depth reports the wrong
		    // method.
		    StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		    String className = caller.getClassName();
		    String methodName = caller.getMethodName();
		    IllegalArgumentException exception =   new IllegalArgumentException(
		                "Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + paramName);
		    a(exception);
			throw exception;
		  }

		  public static void b(String message) {
		    throw new UnsupportedOperationException(message);
		  }
		  
		  public static boolean a(Object first, Object second) {
		    // Two nulls count as equal, and equals is only called on a non-null first.
		    return first == null?second == null:first.equals(second);
		  }
		  
		  /**
		   * Always throws UnsupportedOperationException through b(). Both arguments are ignored.
		   */
		  public static void a(int id, String typeParameterName) {
			  b();
			  throw null;
		  }

		  public static <T extends Throwable> T a(T exception) {
		    a(exception, q.class.getName());
		    return exception;
		  }

		  // Drops every stack frame up to and including the last one from the given class.
		  public static <T extends Throwable> T a(T exception, String className) {
		    StackTraceElement[] stackTrace = exception.getStackTrace();
		    int length = stackTrace.length;
		    int lastIndex = -1;

		    for(int index = 0; index < length; ++index) {
		      if (className.equals(stackTrace[index].getClassName())) {
		         lastIndex = index;
		      }
		    }

		    // lastIndex stays -1 when no frame matches, so the whole trace is kept. For example,
		    // frames [q, q, Caller] become [Caller].
		    List remaining = Arrays.asList(stackTrace).subList(lastIndex + 1, length);
		    exception.setStackTrace((StackTraceElement[])remaining.toArray(new StackTraceElement[remaining.size()]));
		    return exception;
		  }
		  
}
