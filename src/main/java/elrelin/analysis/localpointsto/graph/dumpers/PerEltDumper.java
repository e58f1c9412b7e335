/*
 * Fixes the order of a dump as a template. It writes the header, then every square node, every
 * round node and every edge, then the footer, and finally flushes the writer. Subclasses supply
 * only the per-element writers.
 */
package elrelin.analysis.localpointsto.graph.dumpers;

import java.io.IOException;
import java.util.Iterator;

import elrelin.analysis.localpointsto.graph.LPTEdge;
import elrelin.analysis.localpointsto.graph.LPTGraph;
import elrelin.analysis.localpointsto.graph.LPTRoundNode;
import elrelin.analysis.localpointsto.graph.LPTSquareNode;

public abstract class PerEltDumper extends AbstractDumper {

	public PerEltDumper() {
	}

	/**
	 * Declared final so every subclass keeps this order. The writer is flushed but not closed, so
	 * the caller remains responsible for closing it.
	 */
	public final void dump(LPTGraph graph) {
		// The check fails fast with a DumperException before any output is written, rather than
		// letting the print helpers hit the null writer.
		if (this.writer == null) {
			throw new DumperException(graph,
					"Writer not set for graph dumper");
		}

		try {
			this.dumpHeader(graph);

			/** Dump Square Nodes */
			Iterator iter = graph.getSNodes().iterator();
			while (iter.hasNext()) {
				this.dumpSNode((LPTSquareNode) iter.next());
			}

			/** Dump Round Nodes */
			iter = graph.getRNodes().iterator();
			while (iter.hasNext()) {
				this.dumpRNode((LPTRoundNode) iter.next());
			}

			/** Dump Edges */
			iter = graph.getEdges().iterator();
			while (iter.hasNext()) {
				this.dumpEdge((LPTEdge) iter.next());
			}

			this.dumpFooter(graph);
			
			writer.flush();
			
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException is wrapped in an unchecked DumperException because dump declares no
			// checked exceptions. Output already written remains in the writer.
			throw new DumperException(graph, "IOException occured while dumping graph");
		}
	}

	protected abstract void dumpHeader(LPTGraph graph) throws IOException;

	protected abstract void dumpSNode(LPTSquareNode sn) throws IOException;

	protected abstract void dumpRNode(LPTRoundNode rn) throws IOException;

	protected abstract void dumpEdge(LPTEdge edge) throws IOException;

	protected abstract void dumpFooter(LPTGraph graph) throws IOException;

}
