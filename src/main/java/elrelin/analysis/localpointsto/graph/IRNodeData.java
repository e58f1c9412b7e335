/*
 * Payload carried by a round node; a visitor reaches it through accept, which picks the matching
 * visit method.
 */
package elrelin.analysis.localpointsto.graph;

public interface IRNodeData {
	public Object accept(IRNodeDataVistor visitor);
}
