/*
 * Runs a whole-program Jimple run with Spark and java.lang included. It chains local points-to, a
 * verbose fixed-point pointer interference analysis and a dumper that prints the interference
 * results; nothing is written to a file here.
 */
package elrelin.main;

import elrelin.analysis.FixedPointSceneAnalysis;
import elrelin.analysis.SceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.pointerinterference.PointerInterferenceAnalysis;
import elrelin.analysis.pointerinterference.PointerInterferenceDumper;

public class PIMain extends AbstractLauncher {

	@Override
	protected void init() {
		addDefaultOpt("-w");
		addDefaultOpt("-f", "J");

		addDefaultOpt("-app");
		addDefaultOpt("-i", "java.lang");

		addDefaultOpt("-keep-line-number");
		addDefaultOpt("-keep-bytecode-offset");
		addDefaultOpt("-src-prec", "class");

		// The bare "on" option enables the Spark call-graph phase with its defaults.
		addDefaultOpt("-p", "cg.spark", "on");
		addDefaultOpt("-p", "cg", "verbose:true");
		addDefaultOpt("-p", "jb", "use-original-names:true");

		insertTransformer("wjtp", "wjtp.lpta", new SceneAnalysis(new LocalPointsToAnalysis()));
		insertTransformer("wjtp", "wjtp.pia", new FixedPointSceneAnalysis(new PointerInterferenceAnalysis()));
		// Must come after the insert above, since setPhaseOptions looks wjtp.pia up in the pack.
		setPhaseOptions("wjtp", "wjtp.pia", "verbose:true");

		insertTransformer("wjtp", "wjtp.pia-dump", new SceneAnalysis(new PointerInterferenceDumper()));

	}

	public static void main(String[] args) {
		new PIMain().start(args);
	}
}
