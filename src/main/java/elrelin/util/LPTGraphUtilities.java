package elrelin.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import elrelin.analysis.localpointsto.graph.LPTEdge;
import elrelin.analysis.localpointsto.graph.LPTGraph;
import elrelin.analysis.localpointsto.graph.LPTRoundNode;
import elrelin.analysis.localpointsto.graph.LPTSquareNode;

/**
 * This class provides utility methods that work on a LPTGraph 
 * or its components.
 * 
 *
 */
public class LPTGraphUtilities {

	private LPTGraph graph;
	/**
	 * When true, the three square-node sets are computed once per graph and kept until setGraph
	 * replaces the graph.
	 */
	private boolean cache;
	private Set paramSet;
	private Set localSet;
	private Set classSet;
		
	public LPTGraphUtilities(LPTGraph graph,boolean useCache) {
		this.graph = graph;
		this.cache = useCache;
	}
	
	public LPTGraphUtilities(boolean useCache) {		
		this.cache = useCache;
	}

	/**
	 * Leaves the graph null and caching off, so setGraph must be called before any query.
	 */
	public LPTGraphUtilities() { }
	
	public Set getParamSNodes() {
		// Cached sets are returned unmodifiable; without caching, each call builds a new mutable
		// set.
		if (cache && paramSet != null) return paramSet;
		Set params = new HashSet();
		Iterator iterator = graph.getSNodes().iterator();
		while (iterator.hasNext()) {
			LPTSquareNode sn = (LPTSquareNode)iterator.next();
			if (sn.isParameter()) params.add(sn);
		}
		// Changes made to the graph through getGraph do not clear this cache; only setGraph does.
		if (cache) {
			paramSet = Collections.unmodifiableSet(params);
			return paramSet;
		}
		return params;
	}
	
	public Set getLocalSNodes() {
		if (cache && localSet != null) return localSet;
		Set locals = new HashSet();
		Iterator iterator = graph.getSNodes().iterator();
		while (iterator.hasNext()) {
			LPTSquareNode sn = (LPTSquareNode)iterator.next();
			if (sn.isLocal()) locals.add(sn);
		}
		if (cache) {
			localSet = Collections.unmodifiableSet(locals);
			return localSet;
		}
		return locals;
	}
	
	public Set getClassSNodes() {
		if (cache && classSet != null) return classSet;
		Set classes = new HashSet();
		Iterator iterator = graph.getSNodes().iterator();
		while (iterator.hasNext()) {
			LPTSquareNode sn = (LPTSquareNode)iterator.next();
			if (sn.isClassName()) classes.add(sn);
		}
		if (cache) {
			classSet = Collections.unmodifiableSet(classes);
			return classSet;
		}
		return classes;
	}

	/**
	 * @return A new set with the simple edges of the graph.
	 */
	public Set getSimpleEdges() {
		// Edge sets are never cached, so each call walks every edge again.
		Set sedges = new HashSet();
		Iterator iter = graph.getEdges().iterator();
		while (iter.hasNext()) {
			LPTEdge edge = (LPTEdge)iter.next();
			if (edge.isSimple()) sedges.add(edge);
		}
		return sedges;
	}
	
	
	/**
	 * @return A new set with the double edges of the graph.
	 */
	public Set getDoubleEdges() {
		Set dedges = new HashSet();
		Iterator iter = graph.getEdges().iterator();
		while (iter.hasNext()) {
			LPTEdge edge = (LPTEdge)iter.next();
			if (edge.isDouble()) dedges.add(edge);
		}
		return dedges;
	}
	
	/**
	 * 
	 * @param rn The round node from where to start the search.	 
	 * @param onlyBySimpleEdges If only simple edges should be followed
	 * @return All nodes reachable from the given round node.
	 */
	public Set getReachableRNodes(LPTRoundNode rn, boolean onlyBySimpleEdges) {
		// Depth-first search through removeLast. A node can be queued more than once before it is
		// visited, but the visited check keeps cycles from looping.
		Set visited = new HashSet();
		LinkedList worklist = new LinkedList();
		
		worklist.add(rn);
		while (!worklist.isEmpty()) {
			LPTRoundNode node = (LPTRoundNode)worklist.removeLast();
			visited.add(node);
			
			Set nextOfnode = nextRNodes(node, onlyBySimpleEdges);	

			Iterator iter = nextOfnode.iterator();
			while (iter.hasNext()) {
				LPTRoundNode nextToNode = (LPTRoundNode)iter.next();
				if (!visited.contains(nextToNode))
					worklist.add(nextToNode);
			}
		}
		
		// The start node is always in the result, even when it has no outgoing edges.
		return visited;
	}
	
	/**
	 * @param sn Square node whose round nodes start the search
	 * @param onlyBySimpleEdges If only simple edges should be followed
	 * @return All round nodes reachable from the round nodes of the given square node.
	 */
	public Set getReachableRNodes(LPTSquareNode sn, boolean onlyBySimpleEdges) {
		// A square node with no round nodes gives an empty set.
		Set reachable = new HashSet();
		Iterator iterator = sn.getRNodesIterator();
		while (iterator.hasNext()) {
			LPTRoundNode rn = (LPTRoundNode)iterator.next();
			reachable.addAll(getReachableRNodes(rn,onlyBySimpleEdges));
		}
		return reachable;
	}
	
	/**
	 * @param sn1
	 * @param sn2
	 * @return True if both square nodes have a common reachable round node.
	 * In another words - both reach a common round node.
	 */
	public boolean reachSameRNode(LPTSquareNode sn1, LPTSquareNode sn2, boolean onlyBySimpleEdge) {
		Set rnodes1 = getReachableRNodes(sn1, onlyBySimpleEdge);
		Set rnodes2 = getReachableRNodes(sn2, onlyBySimpleEdge);
		// Both reachable sets are computed in full before they are compared.
		return CollectionUtilities.intersects(rnodes1,rnodes2);
	}
	
	/**
	 * 
	 * @param sn1 Square node whose reachable nodes should be considered
	 * @param sn2 Square node whose reachable nodes should be considered
	 * @param onlyBySimpleEdge If only simple edges should be followed
	 * @return The set of round nodes reachable by both given square nodes.
	 */
	public Set commonReachedRNodes(LPTSquareNode sn1, LPTSquareNode sn2, boolean onlyBySimpleEdge) {
		Set rnodes1 = getReachableRNodes(sn1, onlyBySimpleEdge);
		Set rnodes2 = getReachableRNodes(sn2, onlyBySimpleEdge);
		return CollectionUtilities.intersection(rnodes1,rnodes2);
	}
	
	/**
	 * @param rn
	 * @param onlyBySimpleEdge if true only follows simple edges.
	 * @return All LPTRoundNodes that rn points to.
	 */
	public Set nextRNodes(LPTRoundNode rn, boolean onlyBySimpleEdge) {
		Set next = new HashSet();
		Iterator iter = rn.getOutGoingEdgesIterator();
		while (iter.hasNext()) {
			LPTEdge outEdge = (LPTEdge)iter.next();
			// With the flag set, double edges are skipped and every other edge is followed.
			if (onlyBySimpleEdge && outEdge.isDouble()) continue;
			next.add(outEdge.getToNode());			
		}
		return next;
	}
	
	
	/**
	 * @param rn A round node
	 * @param onlyBySimpleEdge if true only follows simple edges.
	 * @return All LPTRoundNodes that point to rn.
	 */
	public Set previousRNodes(LPTRoundNode rn, boolean onlyBySimpleEdge) {
		Set prev = new HashSet();
		Iterator iter = rn.getInGoingEdgesIterator();
		while (iter.hasNext()) {
			LPTEdge inEdge = (LPTEdge)iter.next();
			if (onlyBySimpleEdge && inEdge.isDouble()) continue;
			prev.add(inEdge.getFromNode());			
		}
		return prev;
	}
	
	public LPTGraph getGraph() {
		return graph;
	}
	
	/**
	 * This sets the graph and invalidates the cache.
	 * @param graph The graph to set.
	 */
	public void setGraph(LPTGraph graph) {
		this.graph = graph;
		invalidateCache();
	}
	
	private void invalidateCache() {
		paramSet = null;
		localSet = null;
		classSet = null;
	}
}
