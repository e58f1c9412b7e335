/*
 * Runs a per-method analysis as a Soot scene transformation. The phase options are applied both to
 * this phase and to the wrapped analysis before any method is visited. Each method from the
 * provider is then analysed in the provider's order, between start and end reports, and the
 * elapsed time is printed.
 */
package ar.renrorel.dc.soot;

import java.util.Map;

import elrelin.analysis.AbstractAnalysis;
import elrelin.analysis.IMethodAnalysis;

import soot.G;
import soot.SootMethod;
import soot.Timer;

public class MethodProviderAnalyisis extends AbstractAnalysis {

	protected IMethodAnalysis methodanalysis;
	protected AnalizableMethodsProvider methodsProvider;
	
	public MethodProviderAnalyisis(IMethodAnalysis methodanalysis, AnalizableMethodsProvider methodsProvider) {
		this.methodanalysis = methodanalysis;
		this.methodsProvider = methodsProvider;
	}
	
	@Override
	protected void internalTransform(String phaseName, Map options) {
		G.v().out.println("(" + phaseName + ")Analyzing scene");
		// Options must be set before the loop so that every analyze call sees them.
		setOptions(phaseName, options);
		methodanalysis.setOptions(options);
		
		Timer t = new Timer(phaseName);
		t.start();
		
		for (SootMethod s : methodsProvider.getMethods()) {
			reportStartAnalysingMethod(s);
			methodanalysis.analyze(s);
			reportEndAnalysingMethod(s);
		}
		
		t.end();
		// The timer counts milliseconds, so 2500 prints as 2.5 seconds.
		float secs = t.getTime() / 1000f;
		G.v().out.println("(" + phaseName + ")Analysis done in " + secs + " seconds");

	}
}
