/*
 * A labelled, directed edge between two round nodes, marked either simple or double; its endpoints
 * stay null until the graph attaches it to nodes.
 */
package elrelin.analysis.localpointsto.graph;

public class LPTEdge {

	private String edgeLabel;

	private LPTRoundNode fromNode;

	private LPTRoundNode toNode;

	private boolean simple;

	/**
	 * Package-private: edges come from LPTGraph.addNewEdge, which sets both endpoints through the
	 * round nodes.
	 */
	LPTEdge(boolean isSimple, String label) {
		simple = isSimple;
		edgeLabel = label;
	}

	public String getEdgeLabel() {
		return edgeLabel;
	}

	public String label() {
		return edgeLabel;
	}

	public boolean isSimple() {
		return simple;
	}

	public boolean isDouble() {
		return !simple;
	}

	/**
	 * Only the first character of the label decides this; for example, a label such as "[]"
	 * counts, while "f" does not.
	 */
	public boolean isArrayRef() {
		return edgeLabel.startsWith("[");
	}

	public LPTRoundNode getFromNode() {
		return fromNode;
	}

	public LPTRoundNode getToNode() {
		return toNode;
	}

	void setFromNode(LPTRoundNode fromNode) {
		this.fromNode = fromNode;
	}

	void setToNode(LPTRoundNode toNode) {
		this.toNode = toNode;
	}

}
