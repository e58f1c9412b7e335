/*
 * Keeps summaries in a HashMap keyed by method. setSummary replaces any earlier entry and returns
 * the summary passed in, and getSummary returns null for unknown methods.
 */
package ar.renrorel.dc.memory.analysis.compositional.impl;

import ar.renrorel.dc.memory.analysis.compositional.Summary;
import ar.renrorel.dc.memory.analysis.compositional.SummaryProvider;

import java.util.HashMap;
import java.util.Map;

import soot.SootMethod;

public class HashMapSummaryProvider implements SummaryProvider{

	private Map<SootMethod, Summary> summaries;
	
	public HashMapSummaryProvider(){
		this.summaries = new HashMap<SootMethod, Summary>();
	}
	
	@Override
	public Summary getSummary(SootMethod method) {
		return summaries.get(method);
	}

	@Override
	public Summary setSummary(SootMethod method, Summary summary) {
		this.summaries.put(method, summary);
		return summary;
	}

	@Override
	public boolean containsSummary(SootMethod method) {
		// True even if the stored value is null, in which case getSummary still returns null.
		return summaries.containsKey(method);
	}
}
