/*
 * Round-node payload keyed by a statement; accept routes to visitCallData, and the package-private
 * constructor keeps creation inside this package.
 */
package elrelin.analysis.localpointsto.graph;

import soot.jimple.Stmt;

public class RNodeCallData implements IRNodeData {

	private Stmt callStatement;

	RNodeCallData(Stmt callStatement) {
		this.callStatement = callStatement;
	}

	public Stmt getCallStatement() {
		return callStatement;
	}

	public Object accept(IRNodeDataVistor visitor) {
		return visitor.visitCallData(this);
	}
}
