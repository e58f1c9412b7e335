package elrelin.analysis;

import java.util.Map;

import soot.G;
import soot.SceneTransformer;
import soot.SootClass;
import soot.SootMethod;
import soot.Timer;

/**
 * Base for whole-program transformers. Subclasses call setOptions at the start of each run and
 * wrap every analysed method in reportStartAnalysingMethod and reportEndAnalysingMethod calls.
 */
public abstract class AbstractAnalysis extends SceneTransformer {

  /**
   * Parameter for enabling verbose output
   */
  boolean verbose = false;

  /**
   * Parameter for enabling method-verbose output
   */
  boolean verbosemethods = false;

  /**
   * Parameter for enabling class-verbose output
   */
  boolean verboseclasses = false;

  /**
   * Parameter for enabling time-measurement and time-output
   */
  boolean timemethods = true;

  /**
   * The name of the phase this transformer is applied to
   */
  String phaseName;

  /**
   * Sets the options for the analysis.<br>
   * Supported options:<br>
   * <ul>
   * <li>"verbose": Enables verbose-output by setting verbose-parameter</li>
   * <li>"verbosemethods": Enables method-verbose-output by setting verbosemethods-parameter</li>
   * <li>"verboseclasses": Enables class-verbose-output by setting verboseclasses-parameter</li>
   * </ul>
   * @param phaseName    Name of the phase this transformer is applied to
   * @param options      Map from option-names (String) to option-values (Object)
   */
  public void setOptions(String phaseName, Map options) {
    this.phaseName = phaseName;
    // Only the String "true" turns an option on. A missing key or any other value, including a
    // Boolean, leaves it off.
    this.verbose = "true".equals(options.get("verbose"));
    this.verbosemethods = "true".equals(options.get("verbosemethods"));
    this.verboseclasses = "true".equals(options.get("verboseclasses"));
    // This must stay before the next statement so that verbose also reaches verboseclasses.
    // Verbose implies verbosemethods, which implies verboseclasses.
    this.verbosemethods |= this.verbose;
    this.verboseclasses |= this.verbosemethods;
  }

  public void reportStartAnalysingClass(SootClass c) {
    if (this.verboseclasses) {
      G.v().out.println(new StringBuilder("(").append(phaseName).append(")Analyzing ").append(c.getName()).append("... ")
          .toString());
    }
  }

  /**
   * Callback functions called if a class is finished
   * @param c    The class that has just been analyzed
   */
  public void reportEndAnalysingClass(SootClass c) {
  }


  /**
   * Timer measuring the time for analysing the current method
   */
  Timer methodtimer = null;

  /**
   * Callback function for notifying the start of analysing a method
   * @param m            The current method
   */
  public void reportStartAnalysingMethod(SootMethod m) {
    if (!this.verbosemethods) {
      return;
    }
    G.v().out.print(new StringBuilder("(").append(phaseName).append(")Analyzing ").toString());
    G.v().out.print(m + "... ");
    if (!this.timemethods) {
      return;
    }
    // The timer is created only here, and only when both verbosemethods and timemethods are set.
    // reportEndAnalysingMethod relies on this call having come first for the same method.
    methodtimer = new Timer(m.toString());
    methodtimer.start();
  }

  /**
   * Callback function for notifying the end of analysing a method
   * @param m            The current method
   */
  public void reportEndAnalysingMethod(SootMethod m) {
    float time;
    if (!this.verbosemethods) {
      return;
    }
    if (!this.timemethods) {
      G.v().out.println("done");
    } else {
      methodtimer.end();
      // Converts the timer reading to seconds, so a reading of 2500 is printed as 2.5s.
      time = methodtimer.getTime() / 1000.0f;
      G.v().out.println(new StringBuilder("done in ").append(time).append("s").toString());
    }
  }

}
