/*
 * Reads verbosity flags from an option map; only the String "true" enables one, and verbose also
 * enables verbosemethods.
 */
package elrelin.analysis;

import java.util.Map;

public abstract class AbstractMethodAnalysis {
  protected boolean verbosemethods = false;
  protected boolean verbose = false;

  public void setOptions(Map options) {
    this.verbose = "true".equals(options.get("verbose"));
    this.verbosemethods = "true".equals(options.get("verbosemethods"));
    this.verbosemethods |= this.verbose;
  }

}
