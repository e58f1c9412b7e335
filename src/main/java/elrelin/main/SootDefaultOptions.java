/*
 * Adds the Soot options shared by several launchers to the given launcher: whole-program Jimple
 * output, jdk.* excluded without bodies, a Spark call graph that starts from entry points only,
 * and six jb cleanup phases turned off.
 */
package elrelin.main;

public class SootDefaultOptions {

  public void addOptions( AbstractLauncher launcher )
  {
    launcher.addDefaultOpt("-w");
    launcher.addDefaultOpt("-f", "j");
      
    launcher.addDefaultOpt("-app");
    launcher.addDefaultOpt("-no-bodies-for-excluded");
    launcher.addDefaultOpt("-x", "jdk.*");
      
    launcher.addDefaultOpt("-keep-line-number");    
    launcher.addDefaultOpt("-keep-bytecode-offset"); 

    launcher.addDefaultOpt("-p","jb","use-original-names:true");
    launcher.addDefaultOpt("-p","cg","verbose:false");
    launcher.addDefaultOpt("-p","cg","all-reachable:false");
    launcher.addDefaultOpt("-p","cg.spark","enabled:true");

    launcher.addDefaultOpt("-p", "jb.ulp", "enabled:true");
    // With these jb phases off, Soot keeps locals, copies, nops, dead assignments and unreachable
    // code that it would otherwise merge or drop.
    launcher.addDefaultOpt("-p", "jb.a", "enabled:false");
    launcher.addDefaultOpt("-p", "jb.ne", "enabled:false");
    launcher.addDefaultOpt("-p", "jb.uce", "enabled:false");
    launcher.addDefaultOpt("-p", "jb.cp", "enabled:false");
    launcher.addDefaultOpt("-p", "jb.ule", "enabled:false");
    launcher.addDefaultOpt("-p", "jb.dae", "enabled:false");
  }
}
