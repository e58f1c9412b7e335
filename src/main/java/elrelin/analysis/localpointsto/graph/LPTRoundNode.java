/*
 * A graph vertex holding one IRNodeData payload plus sets of incoming and outgoing edges. The
 * graph wires edges through the package-private add methods, which also set the edge endpoints.
 * Queries filter these sets by endpoint, and visitors reach the payload through acceptDataVisitor.
 */
package elrelin.analysis.localpointsto.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class LPTRoundNode {

	private IRNodeData data;

	private HashSet ingoingEdges = new HashSet();

	private HashSet outgoingEdges = new HashSet();

	LPTRoundNode() {
	}

	public IRNodeData getData() {
		return data;
	}

	public Iterator getOutGoingEdgesIterator() {
		return Collections.unmodifiableSet(outgoingEdges).iterator();
	}

	public Iterator getInGoingEdgesIterator() {
		return Collections.unmodifiableSet(ingoingEdges).iterator();
	}

	/**
	 * Compares endpoints by identity and returns a new list: empty when no edge leads to rnode,
	 * and possibly holding several edges with different labels.
	 */
	public List outGoingEdgesTo(LPTRoundNode rnode) {
		List edgesList = new ArrayList();
		Iterator iter = outgoingEdges.iterator();
		LPTEdge edge;
		while (iter.hasNext()) {
			edge = (LPTEdge) iter.next();
			if (edge.getToNode() == rnode) {
				edgesList.add(edge);
			}
		}
		return edgesList;
	}

	public List inGoingEdgesFrom(LPTRoundNode rnode) {
		List edgesList = new ArrayList();
		Iterator iter = ingoingEdges.iterator();
		LPTEdge edge;
		while (iter.hasNext()) {
			edge = (LPTEdge) iter.next();
			if (edge.getFromNode() == rnode) {
				edgesList.add(edge);
			}
		}
		return edgesList;
	}

	void setData(IRNodeData data) {
		this.data = data;
	}

	/**
	 * Also makes this node the edge's source, keeping the edge and the node consistent.
	 */
	void addOutGoingEdge(LPTEdge edge) {
		outgoingEdges.add(edge);
		edge.setFromNode(this);
	}

	void addInGoingEdge(LPTEdge edge) {
		ingoingEdges.add(edge);
		edge.setToNode(this);
	}

	/**
	 * Throws NullPointerException if no payload was set; LPTGraph always sets one when it creates
	 * a node.
	 */
	public Object acceptDataVisitor(IRNodeDataVistor visitor) {
		return data.accept(visitor);
	}

}
