/*
 * Records a call site: the superclass derives the id from the caller and the call statement, and
 * this class adds the callee.
 */
package elrelin.analysis.memory.jimple;

import soot.SootMethod;
import soot.jimple.Stmt;

/**
 * This class represents a callsite.
 * @see elrelin.analysis.memory.jimple.JimpleSite
 */
@Deprecated
public class CallSite extends JimpleSite
{
	SootMethod callee;
	
	public CallSite(SootMethod caller,SootMethod callee,Stmt callStmt)
	{			
		super(caller,callStmt);
		this.callee=callee;
	}

	public SootMethod getCallee() {
		return callee;
	}

	public void setCallee(SootMethod callee) {
		this.callee = callee;
	}

	/**
	 * Prints only the id; the callee does not appear.
	 */
	public String toString() {
		return id.toString();
	}
}
