/*
 * Min and max helpers for float, int and long, plus an integer-exponent power computed by repeated
 * multiplication or division.
 */
package app.core;

public class MathHelper {
	
	public static float max(float d1, float d2) {
		return d1 >= d2 ? d1 : d2;
	}
	
	public static float pow(float base, int pow) {
		if(pow == 0) return 1;
		
		float res = base;
		
		if(pow > 0) {
			for(int i = 2; i <= pow; i++) res *= base;
		} else {
			// res starts at base, so one extra division is needed: pow(2, -2) steps through 2, 1,
			// 0.5, 0.25.
			for(int i = 0; i >= pow; i--) res /= base;
		}
		
		return res;
	}
	
	public static int max(int i1, int i2) {
		return i1 < i2 ? i2 : i1;
	}
	public static long max(long l1, long l2) {
		return l1 < l2 ? l2 : l1;
	}
	public static float min(float d1, float d2) {
		return d1 <= d2 ? d1 : d2;
	}
	public static int min(int i1, int i2) {
		return i1 > i2 ? i2 : i1;
	}
	public static long min(long l1, long l2) {
		return l1 > l2 ? l2 : l1;
	}
}
