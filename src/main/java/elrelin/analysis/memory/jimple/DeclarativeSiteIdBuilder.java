/*
 * Builds site ids from a method signature with every angle bracket removed, paired with a bytecode
 * offset.
 */
package elrelin.analysis.memory.jimple;

import java.io.Serializable;

import elrelin.util.JimpleUtil;

import soot.SootMethod;
import soot.jimple.Stmt;

public class DeclarativeSiteIdBuilder implements SiteIdBuilder {

	public Serializable build(SootMethod sootMethod, Stmt stmt) {
		return build(sootMethod, stmt, JimpleUtil.getBytecodeOffsetForStatement(stmt));
	}
	
	public Serializable build(SootMethod sootMethod, Stmt stmt, int offset) {
		// For example, a signature <A: void m()> is stored as A: void m().
		return new DeclarativeSiteId(sootMethod.getSignature().replace("<", "").replace(">", ""), offset);
	}
}
