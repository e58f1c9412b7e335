/*
 * Writes a plain-text debug listing of one local points-to graph. For each square node it writes
 * one line giving its kind and the round nodes it points to. For each round node it writes its
 * label, then one line per outgoing edge. The round-node labels come from the parenthesised
 * strings built by DebugDumperRNodeDataVisitor.
 */
package elrelin.analysis.localpointsto.graph.dumpers;

import java.io.IOException;
import java.util.Iterator;

import elrelin.analysis.localpointsto.graph.LPTEdge;
import elrelin.analysis.localpointsto.graph.LPTGraph;
import elrelin.analysis.localpointsto.graph.LPTRoundNode;
import elrelin.analysis.localpointsto.graph.LPTSquareNode;

public class DebugDumper extends PerEltDumper {

	/**
	 * One visitor instance is reused for every node, which works because it keeps no state between
	 * visits.
	 */
	private DebugDumperRNodeDataVisitor rnodeDataDumper = new DebugDumperRNodeDataVisitor();

	public DebugDumper() {
	}

	protected void dumpHeader(LPTGraph graph) throws IOException {
		println("======================================== Elrelin Local PointsTo DebugDumper");
		println("==================== " + graph.getMethod());
	}

	/**
	 * A local x pointing to two nodes prints as "local [x] -> 2{ (new:12b5) (param:0) }". A node
	 * that is none of class, parameter or local gets no kind label, so its line starts at " -> ".
	 */
	protected void dumpSNode(LPTSquareNode sn) throws IOException {
		/** First say what is this node */
		if (sn.isClassName()) {
			print("class [" + sn.getSootClass().getName() + "]");
		} else if (sn.isParameter()) {
			print("param [" + sn.getParameter() + "]");
		} else if (sn.isLocal()) {
			print("local [" + sn.getLocal().getName() + "]");
		}

		/** Now say to what point this node is pointing */
		print(" -> " + sn.getRNodesCount() + "{ ");

		Iterator rnIt = sn.getRNodesIterator();
		while (rnIt.hasNext()) {
			LPTRoundNode rnode = (LPTRoundNode) rnIt.next();
			String text = (String) rnode.acceptDataVisitor(rnodeDataDumper);
			print(text + " ");
		}
		println("}");
	}

	protected void dumpRNode(LPTRoundNode rn) throws IOException {
		String text = (String) rn.acceptDataVisitor(rnodeDataDumper);
		println(text);

		// A simple edge prints as "  --f->(new:12b5)" and any other edge as "  ==f=>(new:12b5)",
		// using the edge label and the target's text.
		Iterator eIt = rn.getOutGoingEdgesIterator();
		while (eIt.hasNext()) {
			LPTEdge edge = (LPTEdge) eIt.next();
			LPTRoundNode dest = edge.getToNode();
			String t = (String) dest.acceptDataVisitor(rnodeDataDumper);
			println("  " + (edge.isSimple() ? "--" : "==") + edge.label()
					+ (edge.isSimple() ? "-" : "=") + ">" + t);
		}

	}

	/**
	 * Edges are already written under their source round node in dumpRNode, so this writes
	 * nothing.
	 */
	protected void dumpEdge(LPTEdge edge) throws IOException {
	}

	protected void dumpFooter(LPTGraph graph) throws IOException {
		println("======================================== done");
	}

}
