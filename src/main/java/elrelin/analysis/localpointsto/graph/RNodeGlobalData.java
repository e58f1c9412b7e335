/*
 * Round-node payload keyed by a SootClass; accept routes to visitGloballData, and LookForGlobal
 * matches it by class equality.
 */
package elrelin.analysis.localpointsto.graph;

import soot.SootClass;

public class RNodeGlobalData implements IRNodeData {

	private SootClass sootClass;

	RNodeGlobalData(SootClass sootClass) {
		this.sootClass = sootClass;
	}

	public SootClass getSootClass() {
		return sootClass;
	}

	public Object accept(IRNodeDataVistor visitor) {
		return visitor.visitGloballData(this);
	}

}
