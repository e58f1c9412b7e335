/*
 * Contract for an analysis run once per method after receiving options.
 */
package elrelin.analysis;

import java.util.Map;

import soot.SootMethod;

public interface IMethodAnalysis {

  void setOptions(Map options);

  void analyze(SootMethod m);

}
