/*
 * Runs a fixed-point analysis over every method of every class known to the Scene, not just
 * application classes or classes with bodies. All methods are queued up front; each one analysed
 * may return a set of methods to queue again, and the loop ends once the worklist is empty.
 */
package elrelin.analysis;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import elrelin.util.Worklist;

import soot.G;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Timer;

public class FixedPointSceneAnalysis extends AbstractAnalysis {

  private IFixedPointMethodAnalysis fixedpointmethodanalysis;

  public FixedPointSceneAnalysis(IFixedPointMethodAnalysis fixedpointmethodanalysis) {
    this.fixedpointmethodanalysis = fixedpointmethodanalysis;
  }

  protected void internalTransform(String phaseName, Map options) {
    G.v().out.println(new StringBuilder("(").append(phaseName).append(")Analyzing scene").toString());
    setOptions(phaseName, options);
    fixedpointmethodanalysis.setOptions(options);
    Timer timer = new Timer(phaseName);
    float time;
    timer.start();
    Worklist worklist = new Worklist();
    for (Iterator classIt = (Scene.v().getClasses()).iterator(); classIt.hasNext(); ) {
      SootClass cl = (SootClass) classIt.next();
      for (Iterator methodIt = cl.methodIterator(); methodIt.hasNext(); ) {
        SootMethod method = (SootMethod) methodIt.next();
        worklist.add(method);
      }
    }
    while (!worklist.isEmpty()) {
      SootMethod method = (SootMethod) worklist.getFirst();
      // Called before analyze because it starts the per-method timer.
      this.reportStartAnalysingMethod(method);
      Set changedMethods = fixedpointmethodanalysis.analyze(method);
      // A null set adds nothing; a non-null set is merged so those methods are analysed again.
      if (changedMethods != null) {
        worklist.addAll(changedMethods);
      }
      this.reportEndAnalysingMethod(method);
    }
    timer.end();
    time = timer.getTime() / 1000.0f;
    G.v().out.println(new StringBuilder("(").append(phaseName).append(")Analysis done in ").append(time).append(" seconds").toString());
  }

}
