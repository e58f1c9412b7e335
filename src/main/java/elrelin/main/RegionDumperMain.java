/*
 * Runs Soot in whole-program mode over application classes, with java.* included, Spark enabled
 * and every method treated as reachable. It chains local points-to, fixed-point pointer
 * interference and verbose tribe analysis, then a RegionDumper targeting results/region_dump.txt.
 * The dumper is kept in a field because init builds it and finish completes it.
 */
package elrelin.main;

import java.io.File;

import elrelin.analysis.AppAnalysis;
import elrelin.analysis.FixedPointSceneAnalysis;
import elrelin.analysis.SceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.pointerinterference.PointerInterferenceAnalysis;
import elrelin.analysis.pointerinterference.RegionDumper;
import elrelin.analysis.tribes.TribeAnalysis;

public class RegionDumperMain extends AbstractLauncher
{
  /**
   * This field is null until init runs, so calling finish without init throws
   * NullPointerException.
   */
  RegionDumper dumper;
    
  @Override
protected void init()
  {
    addDefaultOpt("-w");
    addDefaultOpt("-f", "J");

    //Para que funcione con Java
    addDefaultOpt("-app");
    // -i java adds java.* packages to the classes Soot includes.
    addDefaultOpt("-i", "java");
    addDefaultOpt("-keep-line-number");    
    addDefaultOpt("-keep-bytecode-offset"); 
    addDefaultOpt("-p","jb","use-original-names:true");
    addDefaultOpt("-p","cg","verbose:false");
    addDefaultOpt("-p","cg","all-reachable:true");
    addDefaultOpt("-p","cg.spark","enabled:true");

    insertTransformer("wjtp", "wjtp.lpta", new SceneAnalysis( new LocalPointsToAnalysis() ));
    insertTransformer("wjtp", "wjtp.pia", new FixedPointSceneAnalysis( new PointerInterferenceAnalysis() ) );
    insertTransformer("wjtp", "wjtp.ta", new AppAnalysis( new TribeAnalysis() ) );
    setPhaseOptions("wjtp","wjtp.ta","verbosemethods:true");
    setPhaseOptions("wjtp","wjtp.ta","verbose:true");

    new File("results").mkdir();
    // Removes an earlier run's output before the dumper is built; delete simply returns false when
    // the file is absent.
    new File("results/region_dump.txt").delete();

    dumper = new RegionDumper( "results/region_dump.txt" );
		
    insertTransformer("wjtp", "wjtp.pia-xmld", new SceneAnalysis( dumper ) );
    setPhaseOptions("wjtp","wjtp.pia-xmld","verbose:true");
  }

  @Override
  protected void finish()
  {
    dumper.finish();
  }

  public static void main(String[] args)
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

}
