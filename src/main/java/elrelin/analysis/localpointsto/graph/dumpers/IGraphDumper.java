/*
 * Defines a strategy that writes a graph as text to a Writer; setWriter must be called before
 * dump.
 */
package elrelin.analysis.localpointsto.graph.dumpers;

import java.io.Writer;

import elrelin.analysis.localpointsto.graph.LPTGraph;

public interface IGraphDumper {

	public void dump(LPTGraph m);

	public void setWriter(Writer w);

	public Writer getWriter();

}
