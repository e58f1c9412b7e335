/*
 * Per-method analysis whose analyze returns methods to queue again, or null.
 */
package elrelin.analysis;

import java.util.Map;
import java.util.Set;

import soot.SootMethod;

public interface IFixedPointMethodAnalysis {

  public abstract void setOptions(Map options);

  Set analyze(SootMethod m);

}
