package interference;

/**
 * A target with a method that calls itself, statically and with a local argument.
 */
public class Recursion {

	static Object[] fill(Object[] cells, int n) {
		if (n > 0) {
			cells[n - 1] = new Object();
			fill(cells, n - 1);
		}
		return cells;
	}

	public static void main(String[] args) {
		fill(new Object[3], 3);
	}
}
