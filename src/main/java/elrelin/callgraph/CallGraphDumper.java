package elrelin.callgraph;

import java.util.Iterator;
import java.util.Map;

import elrelin.analysis.IMethodAnalysis;

import soot.Body;
import soot.G;
import soot.Kind;
import soot.Scene;
import soot.SootMethod;
import soot.jimple.Stmt;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;
import soot.util.Chain;

/**
 * Analysis of the call graph:
 * only dump it to stdout for the moment ...
 *
 */
public class CallGraphDumper implements IMethodAnalysis {

	public CallGraphDumper() {}

	/**
	 * Prints every outgoing call-graph edge of each statement in the method, skipping
	 * static-initializer edges. A method without a concrete body only gets a notice.
	 */
	public void analyze(SootMethod method) {
    if (!method.isConcrete()) {
      G.v().out.println("No method body: "+method);
      return;
    } 
    
    // The scene's call graph has to be built before this analysis runs.
    CallGraph cg = Scene.v().getCallGraph();
 
		try {
      Body body = method.getActiveBody();
			Chain units = body.getUnits();

			// Iterate through all statements to find invoke-statements
			for (Iterator stmtIt = units.iterator(); stmtIt.hasNext();) {
			  final Stmt theStmt = (Stmt) stmtIt.next();

			  // Iterate over the edges outgoing from this statement
			  for (Iterator eIt = cg.edgesOutOf(theStmt); eIt.hasNext();) {
			    final Edge theEdge = (Edge) eIt.next();
      		if(theEdge.kind() == Kind.CLINIT) 
      			// ignore static initialization
      			continue;

			    G.v().out.println(theEdge);
			    theEdge.getTgt().method();
			  }
			}

		}catch(Exception e)
		{}

	}

	public void setOptions(Map options) {
	}

}
