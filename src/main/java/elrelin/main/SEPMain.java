/*
 * Runs whole-program Soot over application classes, with -include-all and Jimple output, and adds
 * the StaticEscapePrinter instance from v() as the wjtp.sep phase.
 */
package elrelin.main;

import elrelin.misc.StaticEscapePrinter;

public class SEPMain extends AbstractLauncher
{
  @Override
protected void init() 
  {
    addDefaultOpt("-w");
    addDefaultOpt("-app");
    addDefaultOpt("-include-all");
    addDefaultOpt("-f");
    addDefaultOpt("jimple");
    addDefaultOpt("-keep-line-number");
    addDefaultOpt("-keep-bytecode-offset");

    insertTransformer("wjtp", "wjtp.sep", StaticEscapePrinter.v());		
  }

  public static void main( String[] args )
  {
    new SEPMain().start(args);
  }

}
