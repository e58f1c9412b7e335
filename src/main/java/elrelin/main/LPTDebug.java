/*
 * Runs in whole-Shimple mode on application classes, computing local points-to information and
 * dumping the graphs twice. One dump is debug text on Soot's output stream; the other is dot files
 * in the "dots" directory. Spark and all-reachable are not set here, and no -i packages are
 * included.
 */
package elrelin.main;

import java.io.File;
import java.io.OutputStreamWriter;

import elrelin.analysis.AppAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.localpointsto.graph.dumpers.DebugDumper;
import elrelin.analysis.localpointsto.graph.dumpers.DotDumper;
import elrelin.analysis.localpointsto.graph.dumpers.DumperTransformer;
import elrelin.analysis.localpointsto.graph.dumpers.FileDumperTransformer;

import soot.G;

public class LPTDebug extends AbstractLauncher {

	@Override
	protected void init() {
		addDefaultOpt("-ws");
		addDefaultOpt("-f", "S");
		addDefaultOpt("-app");
		addDefaultOpt("-keep-line-number");
		addDefaultOpt("-keep-bytecode-offset");
		addDefaultOpt("-src-prec", "class");
		addDefaultOpt("-p", "cg", "verbose:true");
		addDefaultOpt("-p", "jb", "use-original-names:true");

		insertTransformer("wstp", "wstp.lpta", new AppAnalysis(new LocalPointsToAnalysis()));

		final DumperTransformer dumperTransformer = new DumperTransformer();
		final DebugDumper debugDumper = new DebugDumper();
		// The writer wraps G.v().out, so debug text goes wherever Soot's output stream points.
		debugDumper.setWriter(new OutputStreamWriter(G.v().out));
		dumperTransformer.setStrategyDumper(debugDumper);
		insertTransformer("wstp", "wstp.lptdd", new AppAnalysis(dumperTransformer));

		new File("dots").mkdir();
		// Uses the same "dots" directory and "dot" extension as the other dot launchers.
		final FileDumperTransformer dotTransformer = new FileDumperTransformer("dots", "dot");
		final DotDumper dotDumper = new DotDumper();
		dotTransformer.setStrategyDumper(dotDumper);
		insertTransformer("wstp", "wstp.lptdot", new AppAnalysis(dotTransformer));

	}

	public static void main(String[] args) {
		// No arguments prints usage and skips the run.
		new LPTDebug().start(args);
	}
}
