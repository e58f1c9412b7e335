/*
 * Takes its Soot options from the shared SootDefaultOptions, then inserts wjtp phases in this
 * order: local points-to graphs, fixed-point pointer interference, tribe analysis with verbose
 * output off, family scope analysis, and last a RegionXmlAnalysis. main launches the declaring
 * class reflectively and exits with 42 on an Exception.
 */
package elrelin.main;

import elrelin.analysis.AppAnalysis;
import elrelin.analysis.FixedPointSceneAnalysis;
import elrelin.analysis.SceneAnalysis;
import elrelin.analysis.localpointsto.LocalPointsToAnalysis;
import elrelin.analysis.memory.FamilyScopeAnalysis;
import elrelin.analysis.pointerinterference.PointerInterferenceAnalysis;
import elrelin.analysis.region.RegionAnalysis;
import elrelin.analysis.region.RegionXmlAnalysis;
import elrelin.analysis.tribes.TribeAnalysis;

public class RegionAnnotationInference extends AbstractLauncher
{
    
  @Override
protected void init()
  {
    SootDefaultOptions options = new SootDefaultOptions();
    options.addOptions(this);
	
    // This throws ArrayIndexOutOfBoundsException unless mainArgs has at least three entries.
    String mainClass = mainArgs[2];
        
    insertTransformer("wjtp", "wjtp.lpta", new SceneAnalysis( new LocalPointsToAnalysis() ));
    insertTransformer("wjtp", "wjtp.pia", new FixedPointSceneAnalysis( new PointerInterferenceAnalysis() ) );
    insertTransformer("wjtp", "wjtp.ta", new AppAnalysis( new TribeAnalysis() ) );
    // These options are set after wjtp.ta is inserted and name that same phase.
    setPhaseOptions("wjtp","wjtp.ta","verbosemethods:false");
    setPhaseOptions("wjtp","wjtp.ta","verbose:false");

    insertTransformer("wjtp", "wjtp.lma", new AppAnalysis( new FamilyScopeAnalysis() ) );
        

    // The object is inserted unwrapped, unlike the earlier phases; its argument is derived from
    // mainClass and "regions".
    RegionAnalysis regionAnalysis = new RegionXmlAnalysis(FileUtils.getResultXMLFile(mainClass,"regions"));
		
    insertTransformer("wjtp", "wjtp.ta-dump", regionAnalysis );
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
