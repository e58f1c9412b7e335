/*
 * Runs a per-method analysis once over every method of the Scene's classes resolved to the BODIES
 * level, reporting each class and method as it goes. It counts the analysed methods and prints
 * that count with the elapsed seconds at the end.
 */
package elrelin.analysis;

import java.util.Iterator;
import java.util.Map;

import soot.G;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Timer;

public class SceneAnalysis extends AbstractAnalysis {

  /**
   * Defines what to do for each method-analysis
   */
  private IMethodAnalysis methodanalysis;

  public SceneAnalysis(IMethodAnalysis methodanalysis) {
    this.methodanalysis = methodanalysis;
  }

  protected void internalTransform(String phaseName, Map options) {
    G.v().out.println(new StringBuilder("(").append(phaseName).append(")Analyzing scene").toString());
    setOptions(phaseName, options);
    // The method analysis reads the same option map, so one verbose option turns on both outputs.
    methodanalysis.setOptions(options);
    Timer timer = new Timer(phaseName);
    float time;
    timer.start();
    int counter = 0;
    // Restricting to SootClass.BODIES leaves out classes resolved only to the hierarchy or
    // signatures level, whose methods have no bodies to analyse.
    for (Iterator classIt = (Scene.v().getClasses(SootClass.BODIES)).iterator(); classIt.hasNext(); ) {
      SootClass cl = (SootClass) classIt.next();
      this.reportStartAnalysingClass(cl);
      for (Iterator methodIt = cl.methodIterator(); methodIt.hasNext(); ) {
        SootMethod method = (SootMethod) methodIt.next();
        this.reportStartAnalysingMethod(method);
        methodanalysis.analyze(method);
        counter++;
        this.reportEndAnalysingMethod(method);
      }
      this.reportEndAnalysingClass(cl);
    }
    timer.end();
    time = timer.getTime() / 1000.0f;
    G.v().out.println(new StringBuilder("(").append(phaseName).append(")Analysis of ").append(counter).append(" methods done in ").append(time).append(" seconds").toString());
  }

}
