/*
 * A square node of one of three kinds, holding just one of a local, a parameter or a class, plus
 * the set of round nodes it links to. The constructor fixes the kind and leaves the other two
 * fields null. Each typed getter throws LPTGraphException when its field does not match the kind,
 * so callers test isLocal, isParameter or isClassName first. Links are added only through
 * LPTGraph.connect, which calls addEdgeTo.
 */
package elrelin.analysis.localpointsto.graph;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import elrelin.soot.Parameter;

import soot.Local;
import soot.SootClass;

public class LPTSquareNode {

	private static final int PARAMETER = 1;

	private static final int LOCAL = 2;

	private static final int CLASSNAME = 3;

	/**
	 * Every constructor sets this to one of the three constants above, and it never changes
	 * afterwards.
	 */
	private int kind;

	private Local local;

	private SootClass sootClass;

	private Parameter parameter;

	/**
	 * Because this is a set, linking the same round node twice keeps a single entry.
	 */
	private Set roundNodes;

	LPTSquareNode(Local l) {
		local = l;
		sootClass = null;
		parameter = null;
		kind = LOCAL;
		roundNodes = new HashSet();
	}

	LPTSquareNode(Parameter p) {
		local = null;
		sootClass = null;
		parameter = p;
		kind = PARAMETER;
		roundNodes = new HashSet();
	}

	LPTSquareNode(SootClass sclass) {
		local = null;
		sootClass = sclass;
		parameter = null;
		kind = CLASSNAME;
		roundNodes = new HashSet();
	}

	public Iterator getRNodesIterator() {
		return Collections.unmodifiableSet(roundNodes).iterator();
	}

	/**
	 * Copies into a fresh array, so changes to the array do not affect the node; the order follows
	 * HashSet iteration and is unspecified.
	 */
	public LPTRoundNode[] getRoundNodes() {
		return (LPTRoundNode[]) roundNodes.toArray(new LPTRoundNode[roundNodes
				.size()]);
	}

	public int getRNodesCount() {
		return roundNodes.size();
	}

	public boolean isConnectedTo(LPTRoundNode rn) {
		return roundNodes.contains(rn);
	}

	void addEdgeTo(LPTRoundNode n) {
		roundNodes.add(n);
	}

	public boolean isParameter() {
		if (kind == PARAMETER) {
			return true;
		}
		return false;
	}

	public boolean isLocal() {
		if (kind == LOCAL) {
			return true;
		}
		return false;
	}

	public boolean isClassName() {
		if (kind == CLASSNAME) {
			return true;
		}
		return false;
	}

	/**
	 * The kind check comes first, so a parameter or class node throws here instead of returning
	 * its null local.
	 */
	public Local getLocal() {
		if (kind != LOCAL) {
			throw new LPTGraphException(
					"Attempting to get local value from an incompatible square node");
		}
		return local;
	}

	public SootClass getSootClass() {
		if (kind != CLASSNAME) {
			throw new LPTGraphException(
					"Attempting to get soot class value from an incompatible square node");
		}
		return sootClass;
	}

	public Parameter getParameter() {
		if (kind != PARAMETER) {
			throw new LPTGraphException(
					"Attempting to get parameter value from an incompatible square node");
		}
		return parameter;
	}

	/**
	 * Prefixes the held value with "SN:"; for example, a local named r0 gives "SN:r0", and a
	 * parameter uses its own toString.
	 */
	public String toString() {
		if (kind == CLASSNAME)
			return new StringBuilder("SN:").append(sootClass.getName())
					.toString();
		else if (kind == LOCAL)
			return new StringBuilder("SN:").append(local.getName()).toString();
		else if (kind == PARAMETER)
			return new StringBuilder("SN:").append(parameter).toString();
		else
			throw new RuntimeException("Unknown kind of SquareNode !");
	}
}
