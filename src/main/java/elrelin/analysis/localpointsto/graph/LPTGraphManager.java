/*
 * A process-wide registry that maps each SootMethod to its single LPTGraph, creating the graph on
 * first request.
 */
package elrelin.analysis.localpointsto.graph;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import soot.SootMethod;

public class LPTGraphManager {

	/**
	 * This singleton is created eagerly and reached through v(); the map is never cleared, so
	 * graphs persist once created.
	 */
	private final static LPTGraphManager instance = new LPTGraphManager();

	private Map graphs;

	public static LPTGraphManager v() {
		return instance;
	}

	private LPTGraphManager() {
		graphs = new HashMap();
	}

	public LPTGraph getGraphForMethod(SootMethod m) {
		LPTGraph graph = (LPTGraph) graphs.get(m);
		if (graph == null) {
			graph = new LPTGraph(m);
			graphs.put(m, graph);
		}
		return graph;
	}

	/**
	 * Returns live, read-only views over the map's values and keys.
	 */
	public Collection getGraphs() {
		return Collections.unmodifiableCollection(graphs.values());
	}

	public Collection getMethods() {
		return Collections.unmodifiableCollection(graphs.keySet());
	}
}
