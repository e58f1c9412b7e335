/*
 * Stores and looks up method summaries; setSummary returns the summary to keep.
 */
package ar.renrorel.dc.memory.analysis.compositional;

import soot.SootMethod;

public interface SummaryProvider {

	public boolean containsSummary(SootMethod method);

	public Summary getSummary(SootMethod method);

	public Summary setSummary(SootMethod method, Summary summary);
	
}
