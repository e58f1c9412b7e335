/*
 * Round-node payload keyed by a statement; accept routes to visitAsiteData, and the
 * package-private constructor keeps creation inside this package.
 */
package elrelin.analysis.localpointsto.graph;

import soot.jimple.Stmt;

public class RNodeAsiteData implements IRNodeData {

	private Stmt asiteStatement;

	RNodeAsiteData(Stmt asiteStatement) {
		this.asiteStatement = asiteStatement;
	}

	public Stmt getAsiteStatement() {
		return asiteStatement;
	}

	public Object accept(IRNodeDataVistor visitor) {
		return visitor.visitAsiteData(this);
	}
}
