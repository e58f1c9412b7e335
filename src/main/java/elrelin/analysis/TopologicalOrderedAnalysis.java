/*
 * Runs a per-method analysis once on each method in the list TopologicalOrder builds from main,
 * with no re-queueing, so methods not reachable from main are skipped.
 */
package elrelin.analysis;

import java.util.Iterator;
import java.util.Map;

import soot.G;
import soot.SootMethod;
import soot.Timer;
import soot.jimple.toolkits.annotation.purity.SootMethodFilter;

public class TopologicalOrderedAnalysis extends AbstractAnalysis {

  protected IMethodAnalysis methodanalysis;

  /**
   * A filter that accepts every method passed to it.
   */
  public class AllMethods implements SootMethodFilter {
    public boolean want(SootMethod m) {
      return true;
    }
  }

  public TopologicalOrderedAnalysis(IMethodAnalysis methodanalysis) {
    this.methodanalysis = methodanalysis;
  }

  protected void internalTransform(String phaseName, Map options) {
    G.v().out.println(new StringBuilder("(").append(phaseName).append(")Analyzing scene").toString());
    setOptions(phaseName, options);
    methodanalysis.setOptions(options);
    Timer timer = new Timer(phaseName);
    float time;
    timer.start();
    // The order is recomputed from the current call graph on every run of this phase.
    TopologicalOrder order = new TopologicalOrder();

    for (Iterator methodIterator = order.getMethods().iterator(); methodIterator.hasNext(); ) {
      SootMethod sootMethod = (SootMethod) methodIterator.next();
      // Starts the per-method timer when method-level output is on; reportEndAnalysingMethod reads
      // it.
      this.reportStartAnalysingMethod(sootMethod);
      methodanalysis.analyze(sootMethod);
      this.reportEndAnalysingMethod(sootMethod);
    }

    timer.end();
    time = timer.getTime() / 1000.0f;
    G.v().out.println(new StringBuilder("(").append(phaseName).append(")Analysis done in ").append(time).append(" seconds").toString());
  }

}
