/*
 * Runs a whole-program analysis that computes local points-to information with Spark and every
 * method reachable. It then writes the graphs as .dot files into the "dots" directory through a
 * file dumper set up with a dot strategy. main builds the launcher reflectively from its own class
 * name.
 */
package elrelin.main;

import java.io.File;

import elrelin.analysis.SceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.localpointsto.graph.dumpers.DotDumper;
import elrelin.analysis.localpointsto.graph.dumpers.FileDumperTransformer;

public class DotMain extends AbstractLauncher {

	@Override
	protected void init() {
		addDefaultOpt("-w");
		addDefaultOpt("-f", "J");
		addDefaultOpt("-app");
		addDefaultOpt("-keep-line-number");
		addDefaultOpt("-keep-bytecode-offset");
		addDefaultOpt("-src-prec", "class");
		addDefaultOpt("-p", "cg", "verbose:false");
		addDefaultOpt("-p", "cg", "all-reachable:true");
		addDefaultOpt("-p", "cg.spark", "enabled:true");
		addDefaultOpt("-p", "jb", "use-original-names:true");

		insertTransformer("wjtp", "wjtp.lpta", new SceneAnalysis(new LocalPointsToAnalysis()));
		// Must follow the insert above, because setPhaseOptions looks the phase up by name in the
		// wjtp pack.
		setPhaseOptions("wjtp", "wjtp.lpta", "verbose:true");

		new File("dots").mkdir();
		// Directory "dots" and extension "dot" match the folder created just above.
		final FileDumperTransformer dotTransformer = new FileDumperTransformer("dots", "dot");
		final DotDumper dotDumper = new DotDumper();
		dotTransformer.setStrategyDumper(dotDumper);
		insertTransformer("wjtp", "wjtp.lptdot", new SceneAnalysis(dotTransformer));
	}

	public static void main(String[] args) {
		// The top frame of a fresh Throwable is this main method, so s[0] names DotMain, which is
		// built through its no-argument constructor. Any exception from creation or from the run
		// prints its trace and exits with status 42.
		final Throwable t = new Throwable();
		final StackTraceElement[] s = t.getStackTrace();
		try {
			((AbstractLauncher) Class.forName(s[0].getClassName()).newInstance()).start(args);
		} catch (final Exception e) {
			e.printStackTrace();
			System.exit(42);
		}

	}
}
