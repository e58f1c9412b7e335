/*
 * Strategy JimpleSite uses to create site ids; one variant takes an explicit bytecode offset.
 */
package elrelin.analysis.memory.jimple;

import java.io.Serializable;

import soot.SootMethod;
import soot.jimple.Stmt;

public interface SiteIdBuilder {
	public Serializable build(SootMethod sootMethod, Stmt stmt);
	
	public Serializable build(SootMethod sootMethod, Stmt stmt, int offset);
}
