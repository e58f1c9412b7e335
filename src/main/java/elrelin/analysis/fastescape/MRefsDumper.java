/*
 * Draws the site reference graph as a Graphviz dot file named after the main class under
 * refsgraph/. Nodes are the sites held by reference-typed locals of every reachable method with an
 * active body. Edges come from MRefs.getAllRefs(), one per SiteRef from source site to destination
 * site, labelled with the field. It only reads results, so FastEscapeAnalysis must have run first.
 */
package elrelin.analysis.fastescape;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import elrelin.analysis.fastescape.graph.MRefs;
import elrelin.analysis.fastescape.graph.Site;
import elrelin.analysis.fastescape.graph.SiteRef;
import elrelin.analysis.fastescape.properties.Sites;

import soot.Body;
import soot.G;
import soot.Local;
import soot.RefLikeType;
import soot.Scene;
import soot.SootMethod;
import soot.util.Chain;
import soot.util.dot.DotGraph;
import soot.util.dot.DotGraphEdge;

class MRefsDumper
{
    private static MRefsDumper instance =
        new MRefsDumper();

    private MRefsDumper() {}

	/**
	 * The only way to obtain the singleton instance of this class.
	 * @return the singleton instance.
	 */
    public static MRefsDumper v() {return instance;}

    void dump()
    {
        G.v().out.println("======================================== Elrelin MRefs graph Dumper");

        new File("refsgraph").mkdir();

        // Nodes are identified by the site's toString, so a site held by several locals is drawn
        // once, and edges below attach by the same strings.
        DotGraph canvas = new DotGraph("refsgraph-"+Scene.v().getMainClass().getName());
        canvas.setGraphLabel("Reference Graph for "+Scene.v().getMainClass().getName());
        canvas.setNodeShape("ellipse");

		// add all nodes in the graph
        Iterator mIt = FastEscapeAnalysis.v().reachable_methods.iterator();
        while( mIt.hasNext() )
        {
            SootMethod m = (SootMethod)mIt.next();
            if( !m.hasActiveBody() ) continue;
            Body body = m.getActiveBody();
            Chain locals = body.getLocals();

            Iterator lIt = locals.iterator();
            while( lIt.hasNext() )
            {
                Local l = (Local)lIt.next();
                if( !(l.getType() instanceof RefLikeType) ) continue;

                // The set is iterated directly, so Sites.get must return a set, not null, for
                // every reference-typed local.
                HashSet sites_l = Sites.get(l);
                Iterator sIt = sites_l.iterator();
                while( sIt.hasNext() )
                {
                    Site s = (Site)sIt.next();
                    canvas.drawNode(s.toString());
                }
            }
        }

		// add all edges in the graph
		Iterator srIt = MRefs.getAllRefs().iterator();
		while( srIt.hasNext() )
		{
			SiteRef theRef = (SiteRef)srIt.next();
            DotGraphEdge edge =
                canvas.drawEdge(theRef.getSrc().toString(),theRef.getDst().toString());
            // The label is the field through which the source site refers to the destination site.
            edge.setLabel(theRef.getField().toString());
		}

        new File("refsgraph").mkdir();
		// Layout settings: nodes must not overlap, the page is letter size (8.5 by 11), and the
		// drawing is rotated 90 degrees.
		canvas.setGraphAttribute("overlap","false");
        canvas.setPageSize(8.5, 11);
        canvas.setGraphAttribute("rotate","90");
        // plot writes the whole canvas to refsgraph/<main class>.dot in one step.
        canvas.plot("refsgraph/"+Scene.v().getMainClass().getName()+".dot");

    }

}
