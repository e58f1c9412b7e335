package elrelin.analysis.memory.jimple;

import soot.SootMethod;
import soot.jimple.AnyNewExpr;
import soot.jimple.Stmt;

/**
 * This class represents a Creation site, i.e. an object allocation for a given class
 * (parent class)
 */
@Deprecated
public class CreationSite extends JimpleSite
{
	/**
	 * The allocation expression at this site; the site id comes from the method and statement
	 * only, never from this expression.
	 */
	AnyNewExpr anyNewExpr;

	public CreationSite(SootMethod sootMethod, AnyNewExpr anyNewExpr, Stmt stmt) {
		super(sootMethod, stmt);
		this.anyNewExpr = anyNewExpr;
	}

	public AnyNewExpr getAnyNewExpr() {
		return anyNewExpr;
	}

	public void setAnyNewExpr(AnyNewExpr anyNewExpr) {
		this.anyNewExpr = anyNewExpr;
	}
}
