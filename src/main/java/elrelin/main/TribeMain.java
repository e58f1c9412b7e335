/*
 * Runs whole-program Soot over application and java.* classes, tolerating phantom references. It
 * chains local points-to, fixed-point pointer interference and verbose tribe analysis, then a
 * verbose TribeDumper phase writing results/tribes2.txt. The dumper is created in init and shut
 * down in finish. main launches the declaring class reflectively and exits with 42 on an
 * Exception.
 */
package elrelin.main;

import elrelin.analysis.AppAnalysis;
import elrelin.analysis.FixedPointSceneAnalysis;
import elrelin.analysis.SceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.pointerinterference.PointerInterferenceAnalysis;
import elrelin.analysis.tribes.TribeAnalysis;
import elrelin.analysis.tribes.TribeDumper;

public class TribeMain extends AbstractLauncher
{
  /**
   * This field is set in init and used by finish, which throws NullPointerException if init never
   * ran.
   */
  TribeDumper tribeDumper;
    
  @Override
protected void init()
  {
    addDefaultOpt("-w");
    addDefaultOpt("-f", "J");

    //Para que funcione con Java
    addDefaultOpt("-app");
    addDefaultOpt("-i", "java");
	// This lets Soot continue with placeholder phantom classes when a referenced class cannot be
	// found.
	addDefaultOpt( "-allow-phantom-refs" );
    addDefaultOpt("-keep-line-number");    
    addDefaultOpt("-keep-bytecode-offset"); 
	addDefaultOpt( "-src-prec", "class" );

	addDefaultOpt( "-p", "jb", "use-original-names:true" );

	addDefaultOpt( "-p", "cg.spark", "enabled:true" );

    insertTransformer("wjtp", "wjtp.lpta", new SceneAnalysis( new LocalPointsToAnalysis() ));
    insertTransformer("wjtp", "wjtp.pia", new FixedPointSceneAnalysis( new PointerInterferenceAnalysis() ) );
    insertTransformer("wjtp", "wjtp.ta", new AppAnalysis( new TribeAnalysis() ) );
    setPhaseOptions("wjtp","wjtp.ta","verbosemethods:true");
    setPhaseOptions("wjtp","wjtp.ta","verbose:true");

    new java.io.File("results").mkdir();
    // Only the results directory is made; unlike the other launchers, no earlier file is deleted
    // first.
    tribeDumper = new TribeDumper("results/tribes2.txt");

    insertTransformer("wjtp", "wjtp.ta-dump", new AppAnalysis(tribeDumper) );
    setPhaseOptions("wjtp","wjtp.ta-dump","verbosemethods:true");
    setPhaseOptions("wjtp","wjtp.ta-dump","verbose:true");
  }

  public static void main( String[] args )
  {
    Throwable t = new Throwable();
    StackTraceElement[] s = t.getStackTrace();
    
    try {
      ((AbstractLauncher)Class.forName(s[0].getClassName()).newInstance()).start(args);
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(42);
    }
  }

	@Override
  protected void finish()
  {
	  this.tribeDumper.shutdown();
  }
 
}
