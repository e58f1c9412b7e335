/*
 * Dumps every graph held by an LPTGraphManager, writing one file per graph under a root folder
 * with a fixed extension. dump iterates the manager's graphs and calls dumpGraph for each one.
 * dumpGraph opens a FileWriter, sets it on the shared dumper and runs the dump. The same dumper
 * instance is reused for each file in turn.
 */
package elrelin.analysis.localpointsto.graph.dumpers;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import elrelin.analysis.localpointsto.graph.LPTGraph;
import elrelin.analysis.localpointsto.graph.LPTGraphManager;

public class GraphRepositoryDumper {

	private LPTGraphManager graphRep;

	private IGraphDumper dumper;

	private boolean usePackageFoldersTree;

	private String rootFolder;

	private String extension;

	/**
	 * The package-folder flag is not set here, so it starts false.
	 */
	public GraphRepositoryDumper(LPTGraphManager gRep, IGraphDumper gdumper, String path, String ext) {
		this.graphRep = gRep;
		this.dumper = gdumper;
		this.extension = ext;
		this.rootFolder = path;
	}

	/**
	 * An IOException from opening or closing one file is printed and the loop continues with the
	 * next graph. A DumperException raised during the dump stops the remaining graphs.
	 */
	public void dump() {
		Collection graphs = graphRep.getGraphs();
		
		Iterator iter = graphs.iterator();
		
		/** Go through each graph and dump it */
		while (iter.hasNext()) {
			LPTGraph graph = (LPTGraph) iter.next();
			dumpGraph(graph);
		}
	}

	protected void dumpGraph(LPTGraph graph) {
		// The name is <class>_<subsignature>.<extension>, e.g. "a.B_void f(int).dot", so classes
		// of different packages and overloads get separate files.
		String fileName = rootFolder + "/"
				+ graph.getMethod().getDeclaringClass().getName() + "_"
				+ graph.getMethod().getSubSignature() + "." + extension;

		// Each file is closed before the next graph is dumped. The dumper is left holding the last
		// closed writer.
		try (FileWriter fwriter = new FileWriter(fileName)) {
			this.dumper.setWriter(fwriter);
			this.dumper.dump(graph);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public LPTGraphManager getGraphRep() {
		return graphRep;
	}

	public String getRootFolder() {
		return rootFolder;
	}

	public boolean isUsePackageFoldersTree() {
		return usePackageFoldersTree;
	}

	public void setGraphRep(LPTGraphManager manager) {
		graphRep = manager;
	}

	public void setRootFolder(String string) {
		rootFolder = string;
	}

	public void setUsePackageFoldersTree(boolean b) {
		usePackageFoldersTree = b;
	}

}
