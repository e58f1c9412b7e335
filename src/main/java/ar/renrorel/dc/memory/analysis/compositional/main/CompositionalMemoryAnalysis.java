/*
 * Launcher whose init turns two arguments into a memory-analysis context and rewrites mainArgs
 * into Soot options. It then registers, in this order, the wjtp transformers for local points-to,
 * pointer interference, tribes, family scope, the memory analysis and an HTML report dump. The
 * memory analysis and the report share the context's summary provider. main starts the launcher
 * reflectively and exits with status 42 on any exception.
 */
package ar.renrorel.dc.memory.analysis.compositional.main;

import ar.renrorel.dc.memory.analysis.compositional.AbstractMemoryInterProceduralAnalysis;
import ar.renrorel.dc.memory.analysis.compositional.MemoryAnalysisContext;
import ar.renrorel.dc.memory.analysis.compositional.factory.MemoryAnalysisContextFactory;
import ar.renrorel.dc.memory.analysis.compositional.elrelin.ElrelinMemoryAnalysis;
import ar.renrorel.dc.soot.MethodProviderAnalyisis;

import elrelin.analysis.AppAnalysis;
import elrelin.analysis.FixedPointSceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.memory.FamilyScopeAnalysis;
import elrelin.analysis.memory.dump.FileReportTransformer;
import elrelin.analysis.memory.dump.HTMLReport;
import elrelin.analysis.pointerinterference.PointerInterferenceAnalysis;
import elrelin.analysis.tribes.TribeAnalysis;
import elrelin.main.AbstractLauncher;

/**
 * Launcher that runs the elrelin analyses and then the compositional memory analysis in the wjtp
 * pack.
 */
public class CompositionalMemoryAnalysis extends AbstractLauncher {
	protected void init() {
		// Requires at least two arguments; only the first two are passed to the context factory.
		MemoryAnalysisContext context = new MemoryAnalysisContextFactory(mainArgs[0],mainArgs[1]).getContext();
		// The original arguments are replaced: the main class is passed both as -main-class and as
		// the class to process.
		mainArgs = new String[]{"-soot-classpath", context.getSootClasspath(),"-main-class", context.getMainClass(),"-d", context.getSootOuput(),context.getMainClass()}; 
		context.getSootOptions().addOptions(this);		
		addDefaultOpt("-p","cg","verbose:true");

		insertTransformer("wjtp", "wjtp.lpta", new AppAnalysis(new LocalPointsToAnalysis()));
		setPhaseOptions("wjtp", "wjtp.lpta", "verbosemethods:false");		
		insertTransformer("wjtp", "wjtp.pia", new FixedPointSceneAnalysis(new PointerInterferenceAnalysis()));
		
		insertTransformer("wjtp", "wjtp.ta", new AppAnalysis(new TribeAnalysis()));				
		setPhaseOptions("wjtp", "wjtp.ta", "verbosemethods:false");
		setPhaseOptions("wjtp", "wjtp.ta", "verbose:false");
		
		setPhaseOptions("wjtp", "wjtp.pia", "verbose:true");
		
		insertTransformer("wjtp", "wjtp.lma", new AppAnalysis(new FamilyScopeAnalysis()));
		
		
		// The conservative flag is copied from the context before the analysis is wrapped with the
		// provider of analyzable methods.
		AbstractMemoryInterProceduralAnalysis memoryAnalysis = new ElrelinMemoryAnalysis(context.getInvariantProvider(),context.getSummaryProvider());
		memoryAnalysis.setConservative(context.isConservative());
		insertTransformer("wjtp", "wjtp.ma", new MethodProviderAnalyisis(memoryAnalysis,context.getAnalizableMethodsProvider()));
		
		setPhaseOptions("wjtp", "wjtp.ma", "mainpackage:false exclude-main:false");
		
		// The report receives the same summary provider instance as the memory analysis.
		HTMLReport report = new HTMLReport(); 
		report.setSummaryProvider(context.getSummaryProvider());	
		insertTransformer("wjtp", "wjtp.ta-dump", new FileReportTransformer(report));	
	}

	public static void main(String[] args) {
		// Frame 0 of a fresh Throwable is this main method, so the class instantiated is the one
		// declaring main.
		Throwable t = new Throwable();
		StackTraceElement[] s = t.getStackTrace();
		try {
			((AbstractLauncher)(Class.forName (s[0].getClassName())).newInstance()).start(args);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(42);
		}
	}         
}
