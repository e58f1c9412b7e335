/*
 * Configures whole-program Soot with Spark and every method treated as reachable. It chains four
 * wjtp phases in order: local points-to graphs, a dot dump of them into dots, fixed-point pointer
 * interference, and a VeriMemDumper writing results/families.xml. The dumper is a field because
 * init builds it and finish completes it. main launches the declaring class reflectively and exits
 * with 42 on an Exception.
 */
package elrelin.main;

import java.io.File;

import elrelin.analysis.AppAnalysis;
import elrelin.analysis.FixedPointSceneAnalysis;
import elrelin.analysis.SceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.localpointsto.graph.dumpers.DotDumper;
import elrelin.analysis.localpointsto.graph.dumpers.FileDumperTransformer;
import elrelin.analysis.pointerinterference.PointerInterferenceAnalysis;
import elrelin.analysis.pointerinterference.VeriMemDumper;

public class VeriMemMain extends AbstractLauncher
{
  /**
   * This field is null until init runs, so finish depends on init having been called first.
   */
  VeriMemDumper dumper;
    
  @Override
protected void init()
  {
    addDefaultOpt( "-w" );
    addDefaultOpt( "-f", "J" );
      
    addDefaultOpt( "-app" );
    addDefaultOpt( "-keep-line-number" );
    addDefaultOpt( "-keep-bytecode-offset" );
      
    addDefaultOpt("-p","jb", "use-original-names:true");
    addDefaultOpt("-p","cg", "verbose:false");
    addDefaultOpt("-p","cg", "all-reachable:true");
    addDefaultOpt("-p","cg.spark", "enabled:true");

    insertTransformer("wjtp", "wjtp.lpta", new SceneAnalysis( new LocalPointsToAnalysis() ));

    //-------------------------------------------------------
    new File("dots").mkdir();

    // Inserted directly after wjtp.lpta so the dot dump follows the graph construction.
    FileDumperTransformer dotTransformer = 
      new FileDumperTransformer("dots", "dot" ); 
    DotDumper dotDumper = new DotDumper();
    dotTransformer.setStrategyDumper(dotDumper);		
    insertTransformer("wjtp", "wjtp.lptdot", new AppAnalysis(dotTransformer));
    //-------------------------------------------------------
      
    
    insertTransformer("wjtp", "wjtp.pia", new FixedPointSceneAnalysis( new PointerInterferenceAnalysis() ) );

    new File("results").mkdir();
    // Clears an earlier run's XML before the dumper is built; delete quietly returns false when
    // there is none.
    new File("results/families.xml").delete();
    dumper = new VeriMemDumper( "results/families.xml" );

    // Wrapped in AppAnalysis here, while XylophoneXMLMain wraps the same dumper type in
    // SceneAnalysis.
    insertTransformer("wjtp", "wjtp.pia-xmld", new AppAnalysis( dumper ) );
      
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
