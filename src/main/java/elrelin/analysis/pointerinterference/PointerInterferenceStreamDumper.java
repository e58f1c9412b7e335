/*
 * Prints to a stream given at construction a separator line, the method, then every family
 * FamilyManager holds for it, one per line by toString.
 */
package elrelin.analysis.pointerinterference;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import elrelin.analysis.IMethodAnalysis;
import elrelin.analysis.pointerinterference.families.FamilyManager;

import soot.SootMethod;

public class PointerInterferenceStreamDumper implements IMethodAnalysis {

	/**
	 * Stream that every analyze call writes to; this class never closes it.
	 */
	private PrintStream out;

	public PointerInterferenceStreamDumper(PrintStream out) {
		this.out = out;
	}

	public void analyze(SootMethod method) {
		this.out.println("==================================================");
		this.out.println(new StringBuilder("PointerInterferenceStreamDumper: ").append(method).toString());
		List familylist = FamilyManager.v().getFamilies(method);
		for (Iterator famIt = familylist.iterator(); famIt.hasNext();) {
			Object family = famIt.next();
			this.out.println(family);
		}
	}

	/**
	 * Options are ignored.
	 */
	public void setOptions(Map options) {
	}
}
