/*
 * A Soot method filter whose want returns false for any method the provider already summarizes, so
 * only unsummarized methods pass.
 */
package ar.renrorel.dc.memory.analysis.compositional.impl;

import ar.renrorel.dc.memory.analysis.compositional.SummaryProvider;

import soot.SootMethod;
import soot.jimple.toolkits.annotation.purity.SootMethodFilter;

public class SummaryProvidedMethodFilter implements SootMethodFilter{

	private SummaryProvider summaryProvider;
	
	public SummaryProvidedMethodFilter(SummaryProvider summaryProvider){
		this.summaryProvider = summaryProvider;
	}
	
	@Override
	public boolean want(SootMethod m) {
		return !this.summaryProvider.containsSummary(m);
	}
}
