/*
 * Prints to Soot's global output stream a separator line, the method, then each family
 * FamilyManager holds for that method, one per line.
 */
package elrelin.analysis.pointerinterference;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import elrelin.analysis.IMethodAnalysis;
import elrelin.analysis.pointerinterference.families.FamilyManager;

import soot.G;
import soot.SootMethod;

public class PointerInterferenceDumper implements IMethodAnalysis {
	public void analyze(SootMethod method) {
		G.v().out.println("==================================================");
		G.v().out.println(new StringBuilder("PointerInterferenceDumper: ").append(method).toString());
		List familylist = FamilyManager.v().getFamilies(method);
		for (Iterator famIt = familylist.iterator(); famIt.hasNext();) {
			Object family = famIt.next();
			G.v().out.println(family);
		}
	}

	/**
	 * No options are read, so this call has no effect.
	 */
	public void setOptions(Map options) {
	}
}
