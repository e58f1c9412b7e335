/*
 * Dumps each method's graph, looked up from the LPTGraphManager singleton, through a pluggable
 * IGraphDumper. The dumper must be set, and must already hold its writer, before analyze runs.
 */
package elrelin.analysis.localpointsto.graph.dumpers;

import java.util.Map;

import elrelin.analysis.IMethodAnalysis;
import elrelin.analysis.localpointsto.graph.LPTGraph;
import elrelin.analysis.localpointsto.graph.LPTGraphManager;

import soot.SootMethod;

public class DumperTransformer implements IMethodAnalysis {

	protected IGraphDumper strategyDumper;

	public void analyze(SootMethod m) {
		LPTGraph lm = LPTGraphManager.v().getGraphForMethod(m);
		strategyDumper.dump(lm);
	}

	/**
	 * Options are ignored.
	 */
	public void setOptions(Map options) {
	}

	public IGraphDumper getStrategyDumper() {
		return strategyDumper;
	}

	public void setStrategyDumper(IGraphDumper strategyDumper) {
		this.strategyDumper = strategyDumper;
	}

}
