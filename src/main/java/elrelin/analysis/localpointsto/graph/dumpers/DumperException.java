/*
 * An unchecked exception raised when a dump fails; it carries the graph being dumped so callers
 * can tell which method failed.
 */
package elrelin.analysis.localpointsto.graph.dumpers;

import elrelin.analysis.localpointsto.graph.LPTGraph;

public class DumperException extends RuntimeException {

	private LPTGraph graph;

	public DumperException(LPTGraph graph, String message) {
		super(message);
		this.graph = graph;
	}

	public LPTGraph getGraph() {
		return graph;
	}

}
