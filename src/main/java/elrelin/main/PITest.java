/*
 * Configures Soot for a whole-program run over application classes, with Spark call-graph
 * construction and every method treated as reachable. It then chains four wjtp phases in this
 * order: a local points-to graph for each method, a dot dump of those graphs into the dots
 * directory, a fixed-point pointer interference analysis, and a dump of its results. main finds
 * its own class from the stack trace, launches it reflectively, and exits with status 42 on any
 * Exception.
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
import elrelin.analysis.pointerinterference.PointerInterferenceDumper;

public class PITest extends AbstractLauncher
{
  @Override
protected void init()
  {
	// -w turns on whole-program mode, which the wjtp pack needs in order to run; -f J asks Soot
	// for Jimple output.
	addDefaultOpt( "-w" );
    addDefaultOpt( "-f", "J" );

    addDefaultOpt( "-app" );
    addDefaultOpt( "-keep-line-number" );
    addDefaultOpt( "-keep-bytecode-offset" );

    addDefaultOpt("-p","jb", "use-original-names:true");
    addDefaultOpt("-p","cg", "verbose:false");
    addDefaultOpt("-p","cg", "all-reachable:true");
    // Spark is the points-to engine Soot uses to build the call graph in this run.
    addDefaultOpt("-p","cg.spark", "enabled:true");

    /* Transformacion que calcula el LPTGraph de cada metodo analizado */

    insertTransformer("wjtp", "wjtp.lpta", new SceneAnalysis( new LocalPointsToAnalysis() ));
		
    /*Transformacion que dumpea los LPTGraphs en formato dot */

    new File("dots").mkdir();

    FileDumperTransformer dotTransformer = 
      new FileDumperTransformer("dots", "dot" ); 

    DotDumper dotDumper = new DotDumper();
    dotTransformer.setStrategyDumper(dotDumper);		
    // Inserted after wjtp.lpta so this dump can see the graphs that phase computes.
    insertTransformer("wjtp", "wjtp.lptdot", new AppAnalysis(dotTransformer));
		
    /*Transformacion de Pointer Interference Analysis */
    insertTransformer("wjtp", "wjtp.pia", new FixedPointSceneAnalysis( new PointerInterferenceAnalysis() ) );

    insertTransformer("wjtp", "wjtp.pia-dump", new AppAnalysis( new PointerInterferenceDumper() ));
    
  }
    
  public static void main(String[] args)
  {
    // The first stack frame is this main method, so its class name is the class that declares it;
    // newInstance then needs that class's public no-argument constructor.
    Throwable t = new Throwable();
    StackTraceElement[] s = t.getStackTrace();
    try {
      ((AbstractLauncher)Class.forName(s[0].getClassName()).newInstance()).start(args);
    } catch (Exception e) {
      e.printStackTrace();
      // Only Exceptions reach this exit code; Errors propagate out of main.
      System.exit(42);
    }
  }

}
