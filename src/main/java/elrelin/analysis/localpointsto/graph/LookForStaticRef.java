/*
 * Matches static-ref payloads only when both the SootClass and the reference string are equal, so
 * one class can hold several field nodes; other kinds return FALSE.
 */
package elrelin.analysis.localpointsto.graph;

import soot.SootClass;

class LookForStaticRef extends LookForRnodeDataVisitor {

	SootClass sclass;

	String ref;

	LookForStaticRef(SootClass sootClass, String fref) {
		sclass = sootClass;
		ref = fref;
	}

	public Object visitStaticRefData(RNodeStaticRefData data) {
		if (data.getSootClass().equals(sclass) && ref.equals(data.getReference())) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

}
