/*
 * Runs the same points-to and dot-output chain as the whole-program launcher, but in whole-Shimple
 * mode. Soot gets -ws and Shimple output, so both transformers go into the wstp pack. Classes
 * under java are included, and Spark is not enabled here.
 */
package elrelin.main;

import java.io.File;

import elrelin.analysis.SceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.localpointsto.graph.dumpers.DotDumper;
import elrelin.analysis.localpointsto.graph.dumpers.FileDumperTransformer;

public class DotTest extends AbstractLauncher {

	@Override
	protected void init() {
		// -ws selects whole-Shimple mode and -f S writes Shimple, which is why the phases below
		// use the wstp pack.
		addDefaultOpt("-ws");
		addDefaultOpt("-f", "S");

		addDefaultOpt("-app");
		addDefaultOpt("-i", "java");

		addDefaultOpt("-keep-line-number");
		addDefaultOpt("-keep-bytecode-offset");
		addDefaultOpt("-src-prec", "class");
		addDefaultOpt("-p", "cg", "verbose:true");
		addDefaultOpt("-p", "cg", "all-reachable:true");
		addDefaultOpt("-p", "jb", "use-original-names:true");

		insertTransformer("wstp", "wstp.lpta", new SceneAnalysis(new LocalPointsToAnalysis()));
		new File("dots").mkdir();
		final FileDumperTransformer dotTransformer = new FileDumperTransformer("dots", "dot");
		final DotDumper dotDumper = new DotDumper();
		dotTransformer.setStrategyDumper(dotDumper);
		insertTransformer("wstp", "wstp.lptdot", new SceneAnalysis(dotTransformer));
	}

	public static void main(String[] args) {
		// The top stack frame names DotTest, which is built reflectively; a failure prints its
		// trace and exits with status 42.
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
