/*
 * Unchecked error for graph misuse, such as foreign nodes or the wrong square-node kind.
 */
package elrelin.analysis.localpointsto.graph;

public class LPTGraphException extends RuntimeException {
	
	public LPTGraphException(String msg) {
		super(msg);
	}
}
