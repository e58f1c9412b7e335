/*
 * Launches the resource analysis through Soot. It builds an analysis context from the first two
 * arguments and swaps the arguments for Soot options. It then registers a whole-program
 * transformer that runs ResourceInterproceduralAnalysis over every method in the order
 * TopologicalOrderMethodProvider supplies.
 */
package ar.renrorel.dc.analysis.compositional.main;

import ar.renrorel.dc.analysis.compositional.resource.ResourceInterproceduralAnalysis;
import ar.renrorel.dc.analysis.compositional.resource.Summary;
import ar.renrorel.dc.memory.analysis.compositional.MemoryAnalysisContext;
import ar.renrorel.dc.memory.analysis.compositional.factory.MemoryAnalysisContextFactory;
import ar.renrorel.dc.soot.AnalizableMethodsProvider;
import ar.renrorel.dc.soot.MethodProviderAnalyisis;
import ar.renrorel.dc.soot.TopologicalOrderMethodProvider;

import java.util.Map;

import elrelin.main.AbstractLauncher;

import soot.SootMethod;
import soot.jimple.toolkits.annotation.purity.SootMethodFilter;

public class CompositionalResourceAnalysis extends AbstractLauncher {

	@Override
	protected void init() {
		MemoryAnalysisContext context = new MemoryAnalysisContextFactory(mainArgs[0], mainArgs[1]).getContext();

		// The main class appears twice: once after -main-class, and once as the last argument,
		// naming the class Soot processes.
		mainArgs = new String[] { "-soot-classpath", context.getSootClasspath(), "-main-class", context.getMainClass(),
				"-d", context.getSootOuput(), context.getMainClass() };

		context.getSootOptions().addOptions(this);

		AnalizableMethodsProvider provider = new TopologicalOrderMethodProvider(new SootMethodFilter() {
			public boolean want(SootMethod method) {
				return true;
			}
		});

		ResourceInterproceduralAnalysis analysis = new ResourceInterproceduralAnalysis(
				context.getInvariantProvider());
		insertTransformer("wjtp", "wjtp.ma", new MethodProviderAnalyisis(analysis, provider));

		// Prints the method-signature keys present in the analysis's summary map at this point.
		Map<String, Summary> summaries = analysis.getSummaries();
		for (String key : summaries.keySet()) {
			System.out.println(key);
		}

	}

    public static void main(String[] args) {
		// The top frame of a fresh Throwable is this main method, so the launcher created is the
		// class that declares it, built through its no-argument constructor.
		Throwable t = new Throwable();
		StackTraceElement[] s = t.getStackTrace();
		try {
			AbstractLauncher launcher = ((AbstractLauncher) Class.forName(s[0].getClassName()).newInstance());
			launcher.start(args);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(42);
		}
    }	
}
