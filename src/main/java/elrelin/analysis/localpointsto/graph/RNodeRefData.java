/*
 * Round-node payload keyed by a local and a reference string; accept routes to visitRefData, and
 * LookForRef needs both values equal to match.
 */
package elrelin.analysis.localpointsto.graph;

import soot.Local;

public class RNodeRefData implements IRNodeData {

	private Local local;

	private String reference;

	RNodeRefData(Local loc, String ref) {
		local = loc;
		reference = ref;
	}

	public Local getLocal() {
		return local;
	}

	public String getReference() {
		return reference;
	}

	public Object accept(IRNodeDataVistor visitor) {
		return visitor.visitRefData(this);
	}

}
