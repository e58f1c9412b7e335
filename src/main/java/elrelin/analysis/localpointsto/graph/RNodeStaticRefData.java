/*
 * Round-node payload keyed by a SootClass and a reference string; accept routes to
 * visitStaticRefData, and LookForStaticRef needs both values equal to match.
 */
package elrelin.analysis.localpointsto.graph;

import soot.SootClass;

public class RNodeStaticRefData implements IRNodeData {

	private SootClass cl;

	private String reference;

	RNodeStaticRefData(SootClass cl, String ref) {
		this.cl = cl;
		reference = ref;
	}

	public SootClass getSootClass() {
		return cl;
	}

	public String getReference() {
		return reference;
	}

	public Object accept(IRNodeDataVistor visitor) {
		return visitor.visitStaticRefData(this);
	}

}
