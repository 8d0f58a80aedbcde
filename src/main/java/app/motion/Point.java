/*
 * Mutable pair of integer coordinates, both 0 by default.
 */
package app.motion;

public class Point {

	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
