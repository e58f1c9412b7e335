/*
 * Selects the allocation statements of a method body that are counted as resource usage.
 */
package ar.renrorel.dc.analysis.compositional;

import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.Stmt;
import soot.jimple.internal.AbstractNewExpr;

public class NewStmtFilter implements StmtFilter {

	/**
	 * Accepts allocation statements, except those creating objects whose class name contains "Exception".
	 */
	@Override
	public boolean accept(Stmt stmt) {
		if (stmt instanceof AssignStmt) {
			Value rhs = ((AssignStmt) stmt).getRightOp();
			if (rhs instanceof AnyNewExpr) {
				// Array allocations are not AbstractNewExpr, so they always pass; for a plain new
				// the test is a substring match, so a class named MyExceptionHandler is dropped
				// too.
				if ((!(rhs instanceof AbstractNewExpr)) || 
					(rhs instanceof AbstractNewExpr && !((AbstractNewExpr)rhs).getBaseType().getClassName().contains("Exception"))) {
					
					return true;
				}
			}
		}
		return false;
	}

}
