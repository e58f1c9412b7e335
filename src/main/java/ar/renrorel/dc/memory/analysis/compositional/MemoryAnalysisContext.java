/*
 * Holds the configuration for one run: invariant and summary providers, main class, Soot
 * classpath, target directory and the conservative flag. It derives the Soot output path from the
 * target and builds the provider of methods to analyse. That provider wraps the current summary
 * provider in a SummaryProvidedMethodFilter and hands it to a TopologicalOrderMethodProvider.
 */
package ar.renrorel.dc.memory.analysis.compositional;

import ar.renrorel.dc.analysis.memory.compositional.InvariantProvider;
import ar.renrorel.dc.memory.analysis.compositional.impl.SummaryProvidedMethodFilter;
import ar.renrorel.dc.soot.AnalizableMethodsProvider;
import ar.renrorel.dc.soot.TopologicalOrderMethodProvider;

import elrelin.main.SootDefaultOptions;

public class MemoryAnalysisContext {
	
	private InvariantProvider invariantProvider;
	private SummaryProvider summaryProvider;
	private String mainClass;
	private String sootClasspath;
	private String target;
	private boolean conservative;
	
	public boolean isConservative() {
		return conservative;
	}

	public void setConservative(boolean conservative) {
		this.conservative = conservative;
	}

	public InvariantProvider getInvariantProvider() {
		return invariantProvider;
	}

	public void setInvariantProvider(InvariantProvider invariantProvider) {
		this.invariantProvider = invariantProvider;
	}

	public SummaryProvider getSummaryProvider() {
		return summaryProvider;
	}

	public void setSummaryProvider(SummaryProvider summaryProvider) {
		this.summaryProvider = summaryProvider;
	}

	/**
	 * Returns a fresh default options object on each call.
	 */
	public SootDefaultOptions getSootOptions() {
		return new SootDefaultOptions();
	}

	public String getMainClass() {
		return mainClass;
	}

	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}

	public String getSootClasspath() {
		return sootClasspath;
	}

	public void setSootClasspath(String sootClasspath) {
		this.sootClasspath = sootClasspath;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * Plain concatenation: target "out/" gives "out/soot", while target "out" gives "outsoot".
	 */
	public String getSootOuput() {
		return this.target + "soot";
	}


	/**
	 * Built anew on each call from whatever summaryProvider is set at that moment, so
	 * setSummaryProvider must run first.
	 */
	public AnalizableMethodsProvider getAnalizableMethodsProvider() {
		SummaryProvidedMethodFilter filter = new SummaryProvidedMethodFilter(summaryProvider);
		return new TopologicalOrderMethodProvider(filter);
	}

}
