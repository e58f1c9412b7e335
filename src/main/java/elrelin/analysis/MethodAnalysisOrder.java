/*
 * Supplies the list of methods in the order they should be analysed.
 */
package elrelin.analysis;

import java.util.List;

public interface MethodAnalysisOrder {
  public List getMethods();
}
