/*
 * Command-line entry point that instruments a program for resource tracking. It builds a memory
 * analysis context from its two arguments, registers whole-program analyses in Soot's wjtp pack,
 * puts the Instrumenter in the per-body jtp pack and runs Soot, which writes the rewritten classes
 * under "contadores". Because -w makes wjtp run before jtp, these analyses have finished before
 * the Instrumenter builds its escape result for each body.
 */
package ar.renrorel.dc.analysis.compositional.resource.tracker;

import ar.renrorel.dc.memory.analysis.compositional.MemoryAnalysisContext;
import ar.renrorel.dc.memory.analysis.compositional.factory.MemoryAnalysisContextFactory;

import elrelin.analysis.AppAnalysis;
import elrelin.analysis.FixedPointSceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.memory.FamilyScopeAnalysis;
import elrelin.analysis.pointerinterference.PointerInterferenceAnalysis;
import elrelin.analysis.tribes.TribeAnalysis;
import elrelin.soot.SootUtils;

import soot.PackManager;
import soot.Transform;

public class ResourceTrackerInstrumentation {

	public static void main(String[] args) {
		// Both arguments are required; fewer than two raise ArrayIndexOutOfBoundsException.
		MemoryAnalysisContext context = new MemoryAnalysisContextFactory(args[0],args[1]).getContext();
		
		// -src-prec class reads the input from bytecode, and -allow-phantom-refs turns
		// unresolvable references into phantoms instead of aborting the run.
		String[] opts = new String[] {"-soot-classpath", buildClassPath(context.getSootClasspath()), "-w", "-app","-f","class", "-d", "contadores", "-src-prec", "class",  "-keep-line-number", "-keep-bytecode-offset",
				//exclude library code
		        "-x","gnu.*",
		        "-x","spec.io.*",
		        "-x","java.lang.StringBuffer",
		        "-x","jdk.*", "-no-bodies-for-excluded",
		        //the listener is loaded while instrumenting, but is not instrumented itself
		        "-dynamic-class", "ar.renrorel.dc.analysis.compositional.resource.tracker.ResourceTrackerListener",
		        "-x","ar.renrorel.dc.analysis.compositional.resource.tracker.*",
		        //the Instrumenter's counters are shared
		        "-num-threads", "1",
		        //disabling optimisation passes
		        "-p", "jb", "use-original-names:true",
		        "-p", "jb.dae", "enabled:false",
		        
		        "-p", "jj", "use-original-names:true",
		        "-p", "jj.dae", "enabled:false",
		        "-p", "jj.ule", "enabled:false",

		        "-allow-phantom-refs",
		        context.getMainClass()
				};

		boolean runEscape = true;
		
		if(runEscape){
			// Transforms in a pack run in the order they are added, so local points-to runs first
			// and family scope last.
			PackManager.v().getPack("wjtp").add(new Transform("wjtp.lpta", new AppAnalysis( new LocalPointsToAnalysis()) ));							
			PackManager.v().getPack("wjtp").add(new Transform("wjtp.pia", new FixedPointSceneAnalysis( new PointerInterferenceAnalysis()) ));
			PackManager.v().getPack("wjtp").add(new Transform("wjtp.ta", new AppAnalysis( new TribeAnalysis())  ));  							
			PackManager.v().getPack("wjtp").add(new Transform("wjtp.lma", new AppAnalysis( new FamilyScopeAnalysis()) ));
		}

		SootUtils.insertTransformer("jtp","jtp.instrumenter",Instrumenter.v());
		SootUtils.run(opts);
	}

	/**
	 * Appends the working directory's classes folder with ':' as separator, e.g. "lib/a.jar" under
	 * "/work" becomes "lib/a.jar:/work/classes".
	 */
	static String buildClassPath(String cp) {
		StringBuffer buffer = new StringBuffer(cp);
		buffer.append(":");
		String dir = System.getProperty("user.dir");
		buffer.append(dir);
		buffer.append("/classes");
		return buffer.toString();
	}
}
