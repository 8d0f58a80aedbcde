/*
 * Static int-array helpers: copying that tolerates null, resizing with truncation or zero padding,
 * and filling every slot with one value.
 */
package app.arrays;

public class ArrayUtils {
	public static int[] copy(int[] source) {
		if (source == null) return null;
		int[] destination = new int[source.length];
		System.arraycopy(source, 0, destination, 0, source.length);
		return destination;
	}

	public static int[] resize(int[] original, int len) {
		if(original.length == len) {
			// The same instance comes back when the length already matches, so the result is not
			// always a new array.
			return original;
		}
		final int[] resize = new int[len];
		System.arraycopy(original, 0, resize, 0, Math.min(original.length, len));
		return resize;
	}

 	public static void fill(int[] array, int value) {
	    int len = array.length;
	 
	    if (len > 0) {
	        array[0] = value;
	    }
	 
	    // doubles the filled prefix on each pass
	    for (int i = 1; i < len; i += i) {
	        // For length 5, slot 0 is set first, then copies of 1, 2 and 1 elements grow the
	        // filled prefix to 2, 4 and 5.
	        System.arraycopy(array, 0, array, i, ((len - i) < i) ? (len - i) : i);
	    }
	}
}
