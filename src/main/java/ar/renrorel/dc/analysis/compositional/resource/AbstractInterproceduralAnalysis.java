/*
 * Base for per-method analyses that store one Summary per method signature. Subclasses supply a
 * fresh summary and fill it in, and they read callees' stored summaries through getSummary.
 */
package ar.renrorel.dc.analysis.compositional.resource;

import java.util.HashMap;
import java.util.Map;

import elrelin.analysis.IMethodAnalysis;

import soot.SootMethod;

public abstract class AbstractInterproceduralAnalysis implements IMethodAnalysis {

	protected Map<String, Summary>  summaries = new HashMap<String, Summary>();
	
	protected abstract Summary newInitialSummary();
	protected abstract Summary  analyseMethod(SootMethod sootMethod, Summary summary);
	
	@Override
	public void analyze(SootMethod sootMethod) {
		System.out.println("Analyzing method: " + sootMethod.getSignature());
		
		Summary summary = newInitialSummary();
		
		summary = analyseMethod(sootMethod, summary);
		
		System.out.println(summary);
		setSummary(sootMethod, summary);
	}
	

	@Override
	public void setOptions(Map options) {
	}

	/**
	 * Returns null for a method that has not been analysed yet.
	 */
	public Summary getSummary(String methodSignature) {
		return summaries.get(methodSignature);
	}

	public Summary getSummary(SootMethod tgt) {
		return summaries.get(tgt.getSignature());
	}

	protected void setSummary(SootMethod sootMethod, Summary summary) {
		summaries.put(sootMethod.getSignature(), summary);
	}
	
	protected void setSummary(String methodSignature, Summary summary) {
		summaries.put(methodSignature, summary);
	}
}
