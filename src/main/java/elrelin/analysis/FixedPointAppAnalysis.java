/*
 * Runs a fixed-point analysis over the methods reachable from the program's main method. The
 * worklist is first filled in the order TopologicalOrder yields, then widened with the targets of
 * explicit call edges until one pass adds nothing. Methods are then taken from the worklist and
 * analysed, and any methods the analysis returns are put back, so work goes on until no analysis
 * returns further methods.
 */
package elrelin.analysis;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import elrelin.util.Worklist;

import soot.G;
import soot.Scene;
import soot.SootMethod;
import soot.Timer;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;

public class FixedPointAppAnalysis extends AbstractAnalysis {

  private IFixedPointMethodAnalysis fixedpointmethodanalysis;

  public FixedPointAppAnalysis(IFixedPointMethodAnalysis fixedpointmethodanalysis) {
    this.fixedpointmethodanalysis = fixedpointmethodanalysis;
  }

  protected void internalTransform(String phaseName, Map options) {
    G.v().out.println(new StringBuilder("(").append(phaseName).append(")Begin application analysis").toString());
    this.setOptions(phaseName, options);
    fixedpointmethodanalysis.setOptions(options);
    Timer timer = new Timer(phaseName);
    float time;
    timer.start();
    Worklist worklist = new Worklist();
    G.v().out.print(new StringBuilder("(").append(phaseName).append(")Building worklist...").toString());
    TopologicalOrder order = new TopologicalOrder();
    for (Iterator methodIt = order.getMethods().iterator(); methodIt.hasNext(); ) {
      Object method = methodIt.next();
      worklist.add(method);
    }
    G.v().out.println();

    // Add explicit callees until the worklist no longer grows
    Worklist old;
    // Each pass walks a copy, so callees added during the pass are only expanded in the next one;
    // comparing with the snapshot decides whether another pass is needed.
    do {
      G.v().out.println(new StringBuilder().append("worklist has ").append(worklist.size()).append(" methods").toString());
      old = (Worklist) worklist.clone();
      for (Worklist temp = (Worklist) worklist.clone(); !temp.isEmpty(); ) {
        SootMethod method = (SootMethod) temp.getFirst();
        CallGraph callgraph = Scene.v().getCallGraph();
        for (Iterator callIt = callgraph.edgesOutOf(method); callIt.hasNext(); ) {
          Edge edge = (Edge) callIt.next();
          // Edges that are not explicit calls are skipped, so only callees of call statements join
          // the worklist.
          if (!edge.isExplicit()) {
            continue;
          }
          SootMethod callee = edge.getTgt().method();
          worklist.add(callee);
        }
      }
    } while (!worklist.equals(old));
    G.v().out.println(new StringBuilder().append(" done. worklist has ").append(worklist.size()).append(" methods").toString());

    while (!worklist.isEmpty()) {
      SootMethod method = (SootMethod) worklist.getFirst();
      this.reportStartAnalysingMethod(method);
      Set changedMethods = fixedpointmethodanalysis.analyze(method);
      // A null result means the analysis asks for no further work.
      if (changedMethods != null) {
        worklist.addAll(changedMethods);
      }
      this.reportEndAnalysingMethod(method);
    }
    timer.end();
    time = timer.getTime() / 1000.0f;
    G.v().out.println(new StringBuilder().append("(").append(phaseName).append(")Analysis done in ").append(time).append(" seconds").toString());
  }

}
