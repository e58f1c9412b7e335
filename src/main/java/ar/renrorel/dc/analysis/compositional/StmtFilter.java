/*
 * Decides which statements of a method body get selected.
 */
package ar.renrorel.dc.analysis.compositional;

import soot.jimple.Stmt;

public interface StmtFilter {

	public boolean accept(Stmt stmt);
}
