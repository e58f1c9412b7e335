/*
 * Visitor that answers TRUE only for asite payloads whose statement equals the given one; every
 * other payload kind gets FALSE.
 */
package elrelin.analysis.localpointsto.graph;

import soot.jimple.Stmt;

class LookForAsite extends LookForRnodeDataVisitor {

	Stmt stmt;

	LookForAsite(Stmt stm) {
		stmt = stm;
	}

	public Object visitAsiteData(RNodeAsiteData cdata) {
		if (cdata.getAsiteStatement().equals(stmt)) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

}
