/*
 * Lists the methods reachable in the call graph from the main class's main method, optionally
 * limited by a method filter. The directed graph built from the scene's call graph is ordered with
 * Soot's pseudo-topological orderer in reversed mode. The scene's call graph and main class must
 * already exist when getMethods is called.
 */
package ar.renrorel.dc.soot;

import java.util.LinkedList;
import java.util.List;

import soot.Scene;
import soot.SootMethod;
import soot.jimple.toolkits.annotation.purity.DirectedCallGraph;
import soot.jimple.toolkits.annotation.purity.SootMethodFilter;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.toolkits.graph.PseudoTopologicalOrderer;

public class TopologicalOrderMethodProvider implements AnalizableMethodsProvider {

	private static String ROOT_METHOD_NAME= "main";

	private SootMethodFilter sootMethodFilter;

	/**
	 * The default filter accepts every method, so the whole reachable call graph is kept.
	 */
	public TopologicalOrderMethodProvider() {
		this(new SootMethodFilter() {
			@Override
			public boolean want(SootMethod m) {
				return true;
			}
		});
	}

	public TopologicalOrderMethodProvider(SootMethodFilter sootMethodFilter) {
		this.sootMethodFilter = sootMethodFilter;
	}

	@Override
	public Iterable<SootMethod> getMethods() {

		List<SootMethod> heads= new LinkedList<SootMethod>();
		// The only head is the method named main in the scene's main class, so methods reachable
		// only from elsewhere are left out.
		heads.add(Scene.v().getMainClass().getMethodByName(ROOT_METHOD_NAME));

		CallGraph callGraph= Scene.v().getCallGraph();
		DirectedCallGraph directedCallGraph= new DirectedCallGraph(callGraph, sootMethodFilter, heads.iterator(), false);

		// Passing true asks the orderer for the reversed pseudo-topological order.
		PseudoTopologicalOrderer pseudoTopologicalOrderer= new PseudoTopologicalOrderer(true);
		return pseudoTopologicalOrderer.newList(directedCallGraph);
	}
}
