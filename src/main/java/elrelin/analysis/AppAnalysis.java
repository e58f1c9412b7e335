/*
 * Runs a per-method analysis once over every method of each application class in the Scene,
 * printing start and end messages and the total time. The phase options are applied to both this
 * transformer and the method analysis before the loop, and each analyze call is bracketed by the
 * report callbacks.
 */
package elrelin.analysis;

import java.util.Iterator;
import java.util.Map;

import soot.G;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Timer;
import soot.util.Chain;

public class AppAnalysis extends AbstractAnalysis {


  protected IMethodAnalysis methodanalysis;




  public AppAnalysis(IMethodAnalysis methodanalysis) {

    this.methodanalysis = methodanalysis;

  }

  protected void internalTransform(String phaseName, Map options) {
    G.v().out.println(new StringBuilder("(").append(phaseName).append(")Analyzing application").toString());
    setOptions(phaseName, options);
    methodanalysis.setOptions(options);
    Timer timer = new Timer(phaseName);
    float time;
    Chain applicationClasses;
    Iterator classIt, methodIt;
    SootClass cl;
    SootMethod method;
    timer.start();
    // Find the methods.
    applicationClasses = (Scene.v().getApplicationClasses());
    for (classIt = applicationClasses.iterator(); classIt.hasNext(); ) {
      cl = (SootClass) classIt.next();
      this.reportStartAnalysingClass(cl);
      for (methodIt = cl.methodIterator(); methodIt.hasNext(); ) {
        method = (SootMethod) methodIt.next();
        // Must come before analyze, since it starts the timer that reportEndAnalysingMethod stops.
        this.reportStartAnalysingMethod(method);
        methodanalysis.analyze(method);
        this.reportEndAnalysingMethod(method);
      }
      this.reportEndAnalysingClass(cl);
    }
    timer.end();
    // Timer reports milliseconds, so dividing gives seconds; for example 2500 becomes 2.5.
    time = timer.getTime() / 1000.0f;
    G.v().out.println(new StringBuilder("(").append(phaseName).append(")Analysis done in ").append(time).append(" seconds").toString());

  }

}
