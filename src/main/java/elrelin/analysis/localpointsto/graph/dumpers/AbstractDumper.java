/*
 * Provides the shared base for graph dumpers: it holds the Writer supplied through setWriter and
 * offers print helpers that subclasses use to emit indented text and platform line separators,
 * passing any IOException to the caller.
 */
package elrelin.analysis.localpointsto.graph.dumpers;

import java.io.IOException;
import java.io.Writer;

import elrelin.analysis.localpointsto.graph.LPTGraph;

public abstract class AbstractDumper implements IGraphDumper {

	/**
	 * Taken from the running JVM, so output uses the host platform's line ending.
	 */
	protected static final String LINE_SEPERATOR = System.getProperty("line.separator");
	protected static final String TAB = "    ";

	protected Writer writer;

	public abstract void dump(LPTGraph graph);

	public void setWriter(Writer w) {
		this.writer = w;
	}

	public Writer getWriter() {
		return this.writer;
	}

	/**
	 * Each indent level writes one TAB of four spaces, so indent 2 prefixes the text with eight
	 * spaces.
	 */
	protected void println(int indent, String str) throws IOException {
		print(indent, str);
		writer.write(LINE_SEPERATOR);
	}

	protected void println(String str) throws IOException {
		writer.write(str);
		writer.write(LINE_SEPERATOR);
	}

	protected void println() throws IOException {
		writer.write(LINE_SEPERATOR);
	}

	/**
	 * With indent zero or negative the loop writes nothing and only the text is written.
	 */
	protected void print(int indent, String str) throws IOException {
		for (int i = 0; i < indent; i++) {
			writer.write(TAB);
		}
		writer.write(str);
	}

	protected void print(String str) throws IOException {
		writer.write(str);
	}

}
