/*
 * Runs in whole-Shimple mode with the java.lang and java.io packages included. It computes local
 * points-to information, iterates pointer interference to a fixed point, and prints the
 * interference results through a stream dumper to families.txt in the working directory.
 */
package elrelin.main;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import elrelin.analysis.FixedPointSceneAnalysis;
import elrelin.analysis.SceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.pointerinterference.PointerInterferenceAnalysis;
import elrelin.analysis.pointerinterference.PointerInterferenceStreamDumper;

import soot.G;

public class PIFileMain extends AbstractLauncher {

	@Override
	protected void init() {
		addDefaultOpt("-ws");
		addDefaultOpt("-f", "S");

		addDefaultOpt("-app");

		addDefaultOpt("-i", "java.lang");
		addDefaultOpt("-i", "java.io");

		addDefaultOpt("-keep-line-number");
		addDefaultOpt("-keep-bytecode-offset");
		addDefaultOpt("-src-prec", "class");

		addDefaultOpt("-p", "cg", "verbose:false");
		addDefaultOpt("-p", "jb", "use-original-names:true");

		// Falls back to Soot's output stream when families.txt cannot be opened; the trace is
		// printed and setup continues.
		PrintStream outStream = G.v().out;
		try {
			// FileOutputStream truncates an existing families.txt.
			final FileOutputStream fileOutputStream = new FileOutputStream("families.txt");
			// Auto-flush writes each println through to the file as the dumper prints.
			outStream = new PrintStream(fileOutputStream, true);

		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		}
		insertTransformer("wstp", "wstp.lpta", new SceneAnalysis(new LocalPointsToAnalysis()));
		insertTransformer("wstp", "wstp.pia", new FixedPointSceneAnalysis(new PointerInterferenceAnalysis()));
		insertTransformer("wstp", "wstp.pia-file-dump", new SceneAnalysis(new PointerInterferenceStreamDumper(outStream)));


	}

	public static void main(String[] args) {
		// Exceptions from setup or the run print their trace and exit with status 42.
		try {
			new PIFileMain().start(args);
		} catch (final Exception e) {
			e.printStackTrace();
			System.exit(42);
		}
	}
}
