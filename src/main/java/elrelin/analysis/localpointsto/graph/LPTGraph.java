/*
 * Holds the graph for one method. Square nodes stand for locals, parameters or classes, and round
 * nodes are keyed by statement, parameter, class or field reference, with labelled edges between
 * round nodes. Each getSNodeFor* and getRNodeFor* method searches linearly and creates and stores
 * a node only on a miss, so repeated calls with equal keys return the same node. Every structural
 * change sets a modified flag, which resetModificationFlag clears and isStructureModified reports.
 * While defensive checks are on, addNewEdge and connect reject nodes that are not in this graph.
 */
package elrelin.analysis.localpointsto.graph;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import elrelin.soot.Parameter;

import soot.Local;
import soot.SootClass;
import soot.SootMethod;
import soot.jimple.Stmt;

public class LPTGraph {

	/**
	 * These are round nodes, and lookups match them by comparing their payloads, not by node
	 * identity.
	 */
	private Set rnodes;

	private Set edges;

	/**
	 * Holds at most one square node per local, parameter or class, provided nodes are added only
	 * through the getSNodeFor* methods.
	 */
	private Set snodes;

	private SootMethod method;

	/**
	 * Defaults to true; while true, addNewEdge and connect throw LPTGraphException for nodes
	 * missing from this graph.
	 */
	private boolean defensiveChecks;

	/**
	 * Set by each node creation, edge or link; only resetModificationFlag clears it.
	 */
	private boolean modified;

	LPTGraph(SootMethod m) {
		method = m;
		rnodes = new HashSet();
		snodes = new HashSet();
		edges = new HashSet();
		defensiveChecks = true;
	}

	/**
	 * Scans all square nodes, testing the kind first because getLocal throws on a non-local node;
	 * getSNodeForGlobal and getSNodeForParameter follow the same order for the same reason.
	 */
	public LPTSquareNode getSNodeForLocal(Local local) {
		Iterator iter = snodes.iterator();
		LPTSquareNode snode;
		while (iter.hasNext()) {
			snode = (LPTSquareNode) iter.next();
			if (snode.isLocal() && snode.getLocal().equals(local)) {
				return snode;
			}
		}
		// there is no snode for this local...
		LPTSquareNode snode1 = new LPTSquareNode(local);
		snodes.add(snode1);
		modified = true;
		return snode1;
	}

	public LPTSquareNode getSNodeForGlobal(SootClass sootClass) {
		Iterator iter = snodes.iterator();
		LPTSquareNode snode;
		while (iter.hasNext()) {
			snode = (LPTSquareNode) iter.next();
			if (snode.isClassName() && snode.getSootClass().equals(sootClass)) {
				return snode;
			}
		}
		// there is no sNode for this class
		LPTSquareNode snode1 = new LPTSquareNode(sootClass);
		snodes.add(snode1);
		modified = true;
		return snode1;
	}

	public LPTSquareNode getSNodeForParameter(Parameter p) {
		Iterator iter = snodes.iterator();
		LPTSquareNode snode;
		while (iter.hasNext()) {
			snode = (LPTSquareNode) iter.next();
			if (snode.isParameter() && snode.getParameter().equals(p)) {
				return snode;
			}
		}
		// there is no SNode for this parameter
		LPTSquareNode snode1 = new LPTSquareNode(p);
		snodes.add(snode1);
		modified = true;
		return snode1;
	}

	public SootMethod getMethod() {
		return method;
	}

	/**
	 * Duplicates are not merged: edges compare by identity, so two calls with the same nodes and
	 * label store two distinct edges.
	 */
	public LPTEdge addNewEdge(LPTRoundNode n1, String label, boolean simple,
			LPTRoundNode n2) {
		if (defensiveChecks) {
			if (!rnodes.contains(n2) || !rnodes.contains(n1)) {
				throw new LPTGraphException(
						"Attempting to build an edge btw round nodes not in graph");
			}
		}

		LPTEdge edge = new LPTEdge(simple, label);
		// These two calls also set the edge's from and to nodes; without them, getFromNode and
		// getToNode would stay null.
		n1.addOutGoingEdge(edge);
		n2.addInGoingEdge(edge);
		edges.add(edge);
		modified = true;
		return edge;
	}

	/**
	 * Records a one-way link from a square node to a round node; round nodes keep no reference
	 * back to square nodes.
	 */
	public void connect(LPTSquareNode sn, LPTRoundNode rn) {
		if (defensiveChecks) {
			if (!rnodes.contains(rn) || !snodes.contains(sn)) {
				throw new LPTGraphException(
						"Attempting to connect square and round nodes not in graph");
			}
		}
		sn.addEdgeTo(rn);
		// Set even when sn was already linked to rn, because the result of the set add is ignored.
		modified = true;
	}

	/**
	 * Finds the node whose RNodeAsiteData statement equals stm, creating it on a miss; each
	 * getRNodeFor* method below follows this find-or-create pattern with its own payload and
	 * matching LookFor visitor.
	 */
	public LPTRoundNode getRNodeForASite(Stmt stm) {
		LPTRoundNode rnode = lookForRNode(new LookForAsite(stm));
		if (rnode == null) {
			rnode = createRoundNode(new RNodeAsiteData(stm));
		}
		return rnode;
	}

	public LPTRoundNode getRNodeForCall(Stmt stm) {
		LPTRoundNode rnode = lookForRNode(new LookForCall(stm));
		if (rnode == null) {
			rnode = createRoundNode(new RNodeCallData(stm));
		}
		return rnode;
	}

	public LPTRoundNode getRNodeForParameter(Parameter p) {
		LPTRoundNode rnode = lookForRNode(new LookForParameter(p));
		if (rnode == null) {
			rnode = createRoundNode(new RNodeParameterData(p));
		}
		return rnode;
	}

	public LPTRoundNode getRNodeForGlobal(SootClass sootClass) {
		LPTRoundNode rnode = lookForRNode(new LookForGlobal(sootClass));
		if (rnode == null) {
			rnode = createRoundNode(new RNodeGlobalData(sootClass));
		}
		return rnode;
	}

	/**
	 * A node matches only when both the local and the ref string are equal; the same local with
	 * another ref gets a separate node.
	 */
	public LPTRoundNode getRNodeForRef(Local local, String ref) {
		LPTRoundNode rnode = lookForRNode(new LookForRef(local, ref));
		if (rnode == null) {
			rnode = createRoundNode(new RNodeRefData(local, ref));
		}
		return rnode;
	}

	public LPTRoundNode getRNodeForStaticRef(SootClass cl, String ref) {
		LPTRoundNode rnode = lookForRNode(new LookForStaticRef(cl, ref));
		if (rnode == null) {
			rnode = createRoundNode(new RNodeStaticRefData(cl, ref));
		}
		return rnode;
	}

	/**
	 * Clearing the flag before a pass and reading it after tells whether the pass added any node,
	 * edge or link.
	 */
	public void resetModificationFlag() {
		modified = false;
	}

	public boolean isStructureModified() {
		return modified;
	}

	/**
	 * With checks off, edges and links can reference nodes that are outside this graph's sets.
	 */
	public void setDefensiveCheck(boolean dCheck) {
		defensiveChecks = dCheck;
	}

	/**
	 * Returns read-only views backed by the live sets, so they show later additions; adding to the
	 * graph while iterating a view can throw ConcurrentModificationException.
	 */
	public Set getEdges() {
		return Collections.unmodifiableSet(edges);
	}

	public Set getRNodes() {
		return Collections.unmodifiableSet(rnodes);
	}

	public Set getSNodes() {
		return Collections.unmodifiableSet(snodes);
	}

	/**
	 * Adds the node to rnodes before returning, which is what lets the membership check in
	 * addNewEdge accept it.
	 */
	private LPTRoundNode createRoundNode(IRNodeData data) {
		LPTRoundNode node = new LPTRoundNode();
		node.setData(data);
		rnodes.add(node);
		modified = true;
		return node;
	}

	/**
	 * Returns the first round node whose payload the visitor answers TRUE for, or null; payloads
	 * of other kinds answer FALSE through the LookForRnodeDataVisitor defaults.
	 */
	private LPTRoundNode lookForRNode(LookForRnodeDataVisitor lookForVisitor) {
		Iterator iter = rnodes.iterator();
		LPTRoundNode rnode;
		while (iter.hasNext()) {
			rnode = (LPTRoundNode) iter.next();
			if (rnode.acceptDataVisitor(lookForVisitor).equals(Boolean.TRUE)) {
				return rnode;
			}
		}
		return null;
	}
}
