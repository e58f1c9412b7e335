/*
 * Launcher that registers only a spec-skeleton transformer, using default Soot options and an
 * output file named after the main class.
 */
package ar.renrorel.dc.memory.analysis.compositional.main;

import ar.renrorel.dc.analysis.memory.compositional.spec.SpecSkeletonTransformer;

import elrelin.main.AbstractLauncher;
import elrelin.main.SootDefaultOptions;

public class SpecSkeleton extends AbstractLauncher {

	protected void init() {
		SootDefaultOptions options  = new SootDefaultOptions();
		options.addOptions(this);		
		
		// Requires at least three arguments. For example, "Foo" as the third gives
		// ./target/Foo/spec.gen.xml.
		String mainClass = mainArgs[2];
		
		String specFile = "./target/"+mainClass+"/spec.gen.xml";
		
		insertTransformer("wjtp", "wjtp.ta-dump", new SpecSkeletonTransformer(specFile));

	}

	public static void main(String[] args) {
		// Instantiates the class declaring this main through frame 0 of a new stack trace and
		// exits with 42 on failure.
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
