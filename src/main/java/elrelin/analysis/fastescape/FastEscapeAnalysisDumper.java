/*
 * Writes a text report of the fast escape analysis results. It visits each application class that
 * has methods in FastEscapeAnalysis's reachable set. For each such method it prints the MFresh and
 * MSites values, and for every reference-typed local of the active body it prints the Escape, Def,
 * IsDereferenced, UsedAsParameter, FieldUse and Sites properties. Method headers go both to Soot's
 * output stream and to a per-class file under results/, while per-local lines go only to that
 * file. It then lists every site from Site.getAllSites on standard output. Because it only reads
 * properties, FastEscapeAnalysis must have run before dump is called.
 */
package elrelin.analysis.fastescape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import elrelin.analysis.fastescape.graph.AllocationSite;
import elrelin.analysis.fastescape.graph.Site;
import elrelin.analysis.fastescape.graph.UnknownSite;
import elrelin.analysis.fastescape.properties.Def;
import elrelin.analysis.fastescape.properties.Escape;
import elrelin.analysis.fastescape.properties.FieldUse;
import elrelin.analysis.fastescape.properties.IsDereferenced;
import elrelin.analysis.fastescape.properties.MFresh;
import elrelin.analysis.fastescape.properties.MSites;
import elrelin.analysis.fastescape.properties.Sites;
import elrelin.analysis.fastescape.properties.UsedAsParameter;
import elrelin.util.JimpleUtil;

import soot.Body;
import soot.G;
import soot.Local;
import soot.RefLikeType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.jimple.Stmt;
import soot.util.Chain;

class FastEscapeAnalysisDumper
{
    /**
     * Built eagerly when the class loads; with the constructor private, v() is the only way to
     * reach it.
     */
    private static FastEscapeAnalysisDumper instance =
        new FastEscapeAnalysisDumper();

    private FastEscapeAnalysisDumper() {}

	/**
	 * The only way to obtain the singleton instance of this class.
	 * @return the singleton instance.
	 */
    public static FastEscapeAnalysisDumper v() {return instance;}

    void dump()
    {
        G.v().out.println("======================================== Elrelin Fast Escape Analysis Dumper");

		// The boolean result of mkdir is ignored; if the directory is missing, opening the file
		// below throws and the catch prints the stack trace.
		new File("results").mkdir();

    	Iterator clIt = Scene.v().getApplicationClasses().iterator();
        while( clIt.hasNext() )
        {
            SootClass c = (SootClass)clIt.next();
            G.v().out.println("========== "+c);

			// Works on a copy, so retainAll leaves the class's own method list untouched while
			// keeping only reachable methods.
			List cMethods = new ArrayList(c.getMethods());
			cMethods.retainAll( FastEscapeAnalysis.v().reachable_methods );

			Iterator mIt = cMethods.iterator();
			// A class with no reachable methods gets no result file at all.
			if( !mIt.hasNext() ) {G.v().out.println(c+" has no reachable methods"); continue;}

			PrintStream out = null;
			try
			{
	    		// One file per class, named from the class's toString, for example
	    		// results/<class>.result; an existing file is overwritten.
	    		FileOutputStream fout = new FileOutputStream("results/"+c+".result");
	    		out = new PrintStream(fout);

				while( mIt.hasNext() )
				{
            		SootMethod m = (SootMethod)mIt.next();
                	// A method without an active body has no locals to report, so it writes
                	// nothing, not even a header.
                	if( !m.hasActiveBody() ) continue;

					G.v().out.println("===== "+m+
						" -> "+MFresh.get(m)
					);
					out.println("===== "+m+
						" -> "+MFresh.get(m)
					);

					G.v().out.println("msites: "+MSites.get(m));
					out.println("msites: "+MSites.get(m));

                	Body body = m.getActiveBody();
                	Chain locals = body.getLocals();
	                Iterator lIt = locals.iterator();
	                while( lIt.hasNext() )
	                {
	                	Local l = (Local)lIt.next();

						// Only locals of reference-like type are reported; primitive locals are
						// skipped.
						if( !(l.getType() instanceof RefLikeType) ) continue;

						String ligne = l+" ->\t"+
							" escape: "+Escape.get(l)+
							" def: "+Def.get(l)+
							" isD: "+IsDereferenced.get(l)+
							" uaP: "+UsedAsParameter.get(l)+
							" fieldUse: "+FieldUse.get(l)+
							" sites: "+Sites.get(l)
                            ;

						Stmt s = null;
                        if( s != null )
						{
	                        int pos = JimpleUtil.getBytecodeOffsetForStatement(s);
				    	    int ln = JimpleUtil.getLineNumberForStatement(s);
                        	ligne = "pos: "+pos+" ln:"+ln+"\t"+ligne;
						}

						// Per-local lines go only to the class file, not to the console.
						out.println(ligne);
					}

				}

			}
			catch(Throwable t) { t.printStackTrace(); }
			finally { if( out != null ) out.close(); }
        }

		/////////////////////////////////////////////////////////////////////
        // DUMP DES SITES
        /////////////////////////////////////////////////////////////////////
		G.v().out.println("========== sites");

        Iterator sIt = Site.getAllSites();
        while( sIt.hasNext() )
        {
            Site s = (Site)sIt.next();

            // UnknownSite entries are printed by name only and skipped before the cast below.
            if( s instanceof UnknownSite )
            {
				System.out.println("site "+s.toString());
				continue;
            }

			// Any site that is not an UnknownSite is assumed to be an AllocationSite, whose
			// statement gives the source file and line.
			AllocationSite as = (AllocationSite)s;
            System.out.println("site "+as.toString()+
				": "+
				JimpleUtil.getSourceFileForStatement(as.getStmt())+
				":"+
				JimpleUtil.getLineNumberForStatement(as.getStmt())+
				" "+
				"\t"+as.toJimpleString()
			);
        }

    }

}
