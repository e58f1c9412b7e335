/*
 * Matches ref payloads only when both the local and the reference string are equal; a different
 * reference on the same local is a miss.
 */
package elrelin.analysis.localpointsto.graph;

import soot.Local;

class LookForRef extends LookForRnodeDataVisitor {

	Local local;

	String ref;

	LookForRef(Local loc, String fref) {
		local = loc;
		ref = fref;
	}

	public Object visitRefData(RNodeRefData data) {
		if (data.getLocal().equals(local) && ref.equals(data.getReference())) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

}
