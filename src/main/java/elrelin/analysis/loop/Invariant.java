package elrelin.analysis.loop;

/**
 * How many times a loop runs.
 */
public class Invariant {

	private int number;

	public void setNumber(int number) {
		this.number = number;
	}

	public long count() {
		return number;
	}
}
