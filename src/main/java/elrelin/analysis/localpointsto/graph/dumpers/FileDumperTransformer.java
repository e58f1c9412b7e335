/*
 * For each analysed method, writes its graph to a file in a fixed folder, named after the class
 * and method subsignature with the given extension. A new FileWriter is opened per method and
 * handed to the shared strategy dumper.
 */
package elrelin.analysis.localpointsto.graph.dumpers;

import java.io.FileWriter;
import java.io.IOException;

import elrelin.analysis.localpointsto.graph.LPTGraph;
import elrelin.analysis.localpointsto.graph.LPTGraphManager;

import soot.SootMethod;

public class FileDumperTransformer extends DumperTransformer {

	private String folder;

	private String extension;

	/**
	 * @param folder
	 * @param extension
	 */
	public FileDumperTransformer(String folder, String extension) {
		this.folder = folder;
		this.extension = extension;
	}

	/**
	 * @see elrelin.analysis.localpointsto.graph.dumpers.DumperTransformer#analyze(soot.SootMethod)
	 */
	public void analyze(SootMethod m) {

		LPTGraph graph = LPTGraphManager.v().getGraphForMethod(m);

		String fileName = folder + "/" + graph.getMethod().getDeclaringClass().getName()
				+ "_" + graph.getMethod().getSubSignature() + "." + extension;

		// Try-with-resources closes the file after dump returns or throws. The dumper keeps a
		// reference to the closed writer until the next setWriter. IGraphDumper.dump declares no
		// checked exceptions, so this catch only sees failures in opening or closing the file. The
		// error is printed and the method is skipped.
		try (FileWriter fwriter = new FileWriter(fileName)) {
			this.strategyDumper.setWriter(fwriter);
			this.strategyDumper.dump(graph);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
