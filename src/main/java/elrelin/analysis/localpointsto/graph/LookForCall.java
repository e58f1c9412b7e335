/*
 * Matches call payloads by statement equality; every other payload kind inherits FALSE from the
 * base class.
 */
package elrelin.analysis.localpointsto.graph;

import soot.jimple.Stmt;

class LookForCall extends LookForRnodeDataVisitor {

	Stmt stmt;

	LookForCall(Stmt stm) {
		stmt = stm;
	}

	public Object visitCallData(RNodeCallData cdata) {
		if (cdata.getCallStatement().equals(stmt))
			return Boolean.TRUE;
		return Boolean.FALSE;
	}

}
