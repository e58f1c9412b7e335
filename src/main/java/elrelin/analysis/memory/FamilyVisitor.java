/*
 * Sets a family's relevant, escape and returned flags from its members. Flags are only ever set to
 * true here, never cleared, so member order does not matter and flags from earlier visits persist.
 */
package elrelin.analysis.memory;

import java.util.Iterator;
import java.util.List;

import elrelin.analysis.pointerinterference.families.ClassFamilyMember;
import elrelin.analysis.pointerinterference.families.Family;
import elrelin.analysis.pointerinterference.families.IFamilyMember;
import elrelin.analysis.pointerinterference.families.LocalFamilyMember;
import elrelin.analysis.pointerinterference.families.ParamFamilyMember;
import elrelin.util.CallGraphUtilities;
import elrelin.util.JimpleUtil;

import soot.Local;
import soot.Value;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.Stmt;

public class FamilyVisitor {

	public void visit(Family family) {
		for (Iterator it = family.iterator(); it.hasNext();) {
			IFamilyMember fm = (IFamilyMember) it.next();
			if (fm instanceof LocalFamilyMember) {
				Local l = ((LocalFamilyMember) fm).getLocal();
				List definitions = JimpleUtil.getAssignmentsOfLocal(l);
				for (Iterator it2 = definitions.iterator(); it2.hasNext();) {
					Stmt def = (Stmt) it2.next();
					// check allocated
					Value rhs = ((AssignStmt)def).getRightOp();
					if (rhs instanceof AnyNewExpr) {
						family.setRelevant(true);
					} else if (rhs instanceof InvokeExpr) {
						family.setRelevant(true);
					}
				}
				// A returned local counts as both returned and escaping.
				if (CallGraphUtilities.isReturned(l)){
					family.setReturned(true);
					family.setEscape(true);
				}
			} else if (fm instanceof ParamFamilyMember) {
				family.setEscape(true);
				
			} else if (fm instanceof ClassFamilyMember) {
				
				ClassFamilyMember familyMember = (ClassFamilyMember) fm;
				
				family.setEscape(true);
				family.setRelevant(true);
			} else {
				// A member that is not a local, parameter or class member fails the whole visit.
				throw new RuntimeException ("Unexpected kind of family member");
			}
		}
	}
}
