/*
 * Matches global payloads whose SootClass equals the given class, so LPTGraph can reuse an
 * existing node before creating one.
 */
package elrelin.analysis.localpointsto.graph;

import soot.SootClass;

class LookForGlobal extends LookForRnodeDataVisitor {

	SootClass sclass;

	LookForGlobal(SootClass sootClass) {
		sclass = sootClass;
	}

	public Object visitGloballData(RNodeGlobalData data) {
		if (data.getSootClass().equals(sclass)) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
}
