/*
 * Orders the methods reachable in the call graph from the main class's main method, using Soot's
 * pseudo-topological orderer over a directed call graph.
 */
package elrelin.analysis;

import java.util.LinkedList;
import java.util.List;

import soot.Scene;
import soot.SootMethod;
import soot.jimple.toolkits.annotation.purity.DirectedCallGraph;
import soot.jimple.toolkits.annotation.purity.SootMethodFilter;
import soot.toolkits.graph.PseudoTopologicalOrderer;

public class TopologicalOrder implements MethodAnalysisOrder {

  public TopologicalOrder() {
  }

  /* (non-Javadoc)
   * @see elrelin.analysis.MethodAnalysisOrder#getMethods()
   */
  public List getMethods() {
    List heads = new LinkedList();
    // Needs a main class set in the Scene with exactly one method named main.
    heads.add(Scene.v().getMainClass().getMethodByName("main"));
    DirectedCallGraph directedCallGraph = new DirectedCallGraph(Scene.v().getCallGraph(), new SootMethodFilter() {
      public boolean want(SootMethod m) {
        return true;
      }
    }, heads.iterator(), false);

    // The true argument asks for the reversed order.
    PseudoTopologicalOrderer pseudoTopologicalOrderer = new PseudoTopologicalOrderer(true);
    return pseudoTopologicalOrderer.newList(directedCallGraph);
  }
}
