/*
 * Chains summary providers. Lookups ask each provider in insertion order and stop at the first
 * answer, while every write goes to the default provider.
 */
package ar.renrorel.dc.memory.analysis.compositional.impl;

import ar.renrorel.dc.memory.analysis.compositional.Summary;
import ar.renrorel.dc.memory.analysis.compositional.SummaryProvider;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import soot.SootMethod;

public class CompositeSummaryProvider implements SummaryProvider{

	/**
	 * The default provider is always first, so summaries stored at run time shadow those from
	 * providers added later.
	 */
	List<SummaryProvider> providers = new LinkedList<SummaryProvider>();
	SummaryProvider defaultProvider;
	
	public CompositeSummaryProvider(SummaryProvider defaultProvider){
		providers.add(defaultProvider);
		this.defaultProvider = defaultProvider;
	}
	
	public void addProvider(SummaryProvider provider){
		providers.add(provider);
	}
	
	@Override
	public Summary getSummary(SootMethod method) {
		Summary summ = null;
		Iterator<SummaryProvider> it = providers.iterator();
		
		// A null result means "not found" and moves on to the next provider. The method returns
		// null when no provider has a summary.
		while (summ == null && it.hasNext()){
			summ = it.next().getSummary(method);
		}
		return summ;
	}

	@Override
	public Summary setSummary(SootMethod method, Summary summary) {
		// Added providers never receive writes.
		return defaultProvider.setSummary(method, summary);
	}

	@Override
	public boolean containsSummary(SootMethod method) {
		boolean contains = false;
		Iterator<SummaryProvider> it = providers.iterator();
		
		while (!contains && it.hasNext()){
			contains = it.next().containsSummary(method);
		}
		return contains;
	}

}
