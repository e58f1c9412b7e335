/*
 * Holds one loop of a method: its header statement, the statements of its body and an Invariant
 * whose count() is reported as the loop's count.
 */
package elrelin.analysis.loop;

import java.util.List;

import soot.jimple.Stmt;

public class Loop {

	// header
	private Stmt header;
	
	// stmts
	private List stmts;
	
	// invariant
	private Invariant invariant;

	public Invariant getInvariant() {
		return invariant;
	}

	public void setInvariant(Invariant invariant) {
		this.invariant = invariant;
	}

	public Stmt getHeader() {
		return header;
	}

	public void setHeader(Stmt header) {
		this.header = header;
	}

	public List getStmts() {
		return stmts;
	}

	public void setStmts(List stmts) {
		this.stmts = stmts;
	}
	
	/**
	 * Needs setStmts first; membership uses the list's equals-based contains, and count() likewise
	 * needs setInvariant first.
	 */
	public boolean contains (Stmt stmt) {
		return stmts.contains(stmt);
	}
	
	public long count () {
		return invariant.count();
	}
	
}
