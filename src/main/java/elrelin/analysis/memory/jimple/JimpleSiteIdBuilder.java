/*
 * Builds JimpleSiteIds from the declaring class name, method name and method description computed
 * by Utils, plus a bytecode offset.
 */
package elrelin.analysis.memory.jimple;

import java.io.Serializable;

import elrelin.analysis.pointerinterference.Utils;
import elrelin.util.JimpleUtil;

import soot.SootMethod;
import soot.jimple.Stmt;

public class JimpleSiteIdBuilder implements SiteIdBuilder {

	/**
	 * Uses the bytecode offset of the statement.
	 */
    public Serializable build(SootMethod sootMethod, Stmt stmt) {
    	// Without an explicit offset, the statement's own bytecode offset from JimpleUtil is used.
    	return build(sootMethod, stmt, JimpleUtil.getBytecodeOffsetForStatement(stmt));
    }
    
    public Serializable build(SootMethod sootMethod, Stmt stmt, int offset) {
    	return new JimpleSiteId(Utils.getClassName(sootMethod.getDeclaringClass()), sootMethod.getName(), Utils.getMethodDescription(sootMethod), offset);
    }
}
