package elrelin.main;

import elrelin.analysis.fastescape.RegionAnalysis;

import soot.G;
import soot.Main;
import soot.PackManager;
import soot.Transform;

//Fast Escape
public class RAMain
{
    
  public static void main(String[] args)
  {
    // With no arguments it prints usage and exits with status 0.
    if ( args.length == 0 )
      {
	G.v().out.println("Syntax: Main [soot options] ClassToAnalyze");
	System.exit(0);
      }
        
    // Fixed options go first, then the user's arguments, then the extra classes. For example, one
    // argument gives 20 + 1 + 8 = 29 entries.
    String[] optsDefault = {
      "-ws",
      "-app",
      "-f","S",
      "-keep-line-number",
	
      "-keep-bytecode-offset",
	
      "-src-prec","class",
	
      //No eliminar dead assignments
      "-p","jb.dae","off",
	
      //No eliminar unused local variables
      "-p","jb.ule","off",

      "-p","cg","verbose:true",
      "-p","jb","use-original-names:true",
    };

    String[] additionnalClasses = {
      // Hardcoded stuff
      "java.lang.Object",
      "java.lang.String",
      "java.lang.StringBuffer",
      "java.lang.Integer",
      "java.lang.Number",
      "java.io.PrintStream",
      "java.io.Writer",
      "java.io.CharArrayWriter",
    };

	// Copy array
    String[] opts = new String[ optsDefault.length + args.length + additionnalClasses.length ];
        
    for (int i = 0; i < optsDefault.length; i++)
      opts[i] = optsDefault[i];

    for (int i = 0; i < args.length; i++)
      opts[i+ optsDefault.length ] = args[i];

    for (int i = 0; i < additionnalClasses.length; i++)
      opts[i+ optsDefault.length + args.length ] = additionnalClasses[i];

    // Must be registered before Main.main runs the packs.
    PackManager.v().getPack("wstp").add(new Transform("wstp.RegionAnalysis",RegionAnalysis.v()));
		
    Main.main( opts );
  }
}
