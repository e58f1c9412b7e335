/*
 * Configures a whole-program run with no output files (-f n). It chains local points-to, a
 * fixed-point pointer interference analysis and a family scope analysis. An XML template dumper
 * then writes into a results file named after the main class. Several jb sub-phases are disabled,
 * so those transformations are not applied while bodies are built.
 */
package elrelin.main;

import elrelin.analysis.AppAnalysis;
import elrelin.analysis.FixedPointSceneAnalysis;
import elrelin.analysis.SceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.memory.FamilyScopeAnalysis;
import elrelin.analysis.memory.dump.FamiliasXMLTemplateDumper;
import elrelin.analysis.memory.dump.MemoryConsumeDumper;
import elrelin.analysis.pointerinterference.PointerInterferenceAnalysis;

/**
 * 
 * Attention:
 *		Ce lanceur doit être exécuté à partir du répertoire racine des sources du programme 
 *
 */
public class FamiliesXMLTemplate extends AbstractLauncher {

	MemoryConsumeDumper dumper;

	@Override
	protected void init() {
		addDefaultOpt("-w");
		addDefaultOpt("-f", "n");

		addDefaultOpt("-app");
		addDefaultOpt("-i", "java");

		addDefaultOpt("-keep-line-number");
		addDefaultOpt("-keep-bytecode-offset");
		addDefaultOpt("-src-prec", "class");

		addDefaultOpt("-p", "jb", "use-original-names:true");
		addDefaultOpt("-p", "cg", "verbose:false");

		addDefaultOpt("-p", "cg", "all-reachable:true");
		addDefaultOpt("-p", "cg.spark", "enabled:true");

		addDefaultOpt("-p", "jb.ulp", "enabled:false");
		addDefaultOpt("-p", "jb.dae", "enabled:false");
		addDefaultOpt("-p", "jb.a", "enabled:false");
		addDefaultOpt("-p", "jb.ne", "enabled:false");
		addDefaultOpt("-p", "jb.uce", "enabled:false");
		addDefaultOpt("-p", "jb.cp", "enabled:false");
		addDefaultOpt("-p", "jb.ule", "enabled:false");
		
		insertTransformer("wjtp", "wjtp.lpta", new SceneAnalysis(new LocalPointsToAnalysis()));
		insertTransformer("wjtp", "wjtp.pia", new FixedPointSceneAnalysis(new PointerInterferenceAnalysis()));
		insertTransformer("wjtp", "wjtp.lma", new AppAnalysis(new FamilyScopeAnalysis()));
		// Reads the third command-line argument, so at least three are required or an
		// ArrayIndexOutOfBoundsException is thrown; e.g. [-cp, path, pkg.Main] gives pkg.Main.
		String mainClass = mainArgs[2];
		// For pkg.Main the file is target/pkg.Main/consumo.spec.xml. Any old file there is deleted
		// before the dumper receives it.
		insertTransformer( "wjtp","wjtp.ta-dump", new FamiliasXMLTemplateDumper(FileUtils.getResultXMLFile(mainClass, "consumo.spec")) );
	}

	public static void main(String[] args) {
		// Builds this class reflectively from the top stack frame; any failure prints its trace
		// and exits with status 42.
		Throwable t = new Throwable();
		StackTraceElement[] s = t.getStackTrace();
		try {
			((AbstractLauncher) Class.forName(s[0].getClassName()).newInstance()).start(args);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(42);
		}

	}
}
