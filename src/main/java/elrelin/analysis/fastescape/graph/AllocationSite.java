/*
 * Wraps a Jimple statement as a memory site, with equality and hashing taken from the statement
 * alone. Two objects built for the same statement therefore act as one site in sets and in the
 * shared site list.
 */
package elrelin.analysis.fastescape.graph;

import elrelin.util.JimpleUtil;

import soot.SootMethod;
import soot.Type;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.DefinitionStmt;
import soot.jimple.Stmt;

public class AllocationSite extends Site {

    private Stmt s;

    public AllocationSite(Stmt s) {
        this.s = s;
        // indexOf uses equals, so a statement already registered is not listed again and keeps its
        // index. Site.toString prints that index after "A".
        if (allSites.indexOf(this) == -1) {
            allSites.add(this);
        }
    }


    public String toJimpleString() {
        return getMethod().getName() + ":" + s;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof AllocationSite)) {
            return false;
        }
        AllocationSite other = (AllocationSite) obj;
        return s.equals(other.s);
    }

    public int hashCode() {
        return s.hashCode();
    }

    public Stmt getStmt() {
        return s;
    }

    public SootMethod getMethod() {
        return JimpleUtil.getMethodForStatement(s);
    }

    public Type getType() {
        DefinitionStmt s = (DefinitionStmt) this.s;
        Value rhs = s.getRightOp();
        if (rhs instanceof AnyNewExpr) {
            return rhs.getType();
        }
        throw new RuntimeException("AllocationSite: this is not an allocation site: " + s);
    }
}
