package elrelin.analysis.fastescape;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import elrelin.analysis.fastescape.graph.MRefs;
import elrelin.analysis.fastescape.graph.Site;
import elrelin.analysis.fastescape.graph.SiteRef;
import elrelin.analysis.fastescape.properties.CapturedSites;
import elrelin.analysis.fastescape.properties.Def;
import elrelin.analysis.fastescape.properties.Side;
import elrelin.analysis.fastescape.properties.Sites;
import elrelin.util.JimpleUtil;
import elrelin.util.Worklist;

import soot.Body;
import soot.G;
import soot.Local;
import soot.RefLikeType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.util.Chain;

/**
 * For each INSIDE reference local defined by an allocation or a returned value in a reachable
 * method, records in CapturedSites the sites captured along with each of its sites.
 */
class RegionInference
{
    private static RegionInference instance =
        new RegionInference();
    private Worklist worklist;

    private RegionInference() {worklist = new Worklist();}

    /**
	 * The only way to obtain the singleton instance of this class.
	 * @return the singleton instance.
	 */
    public static RegionInference v() {return instance;}

    protected void doAnalysis()
    {
        G.v().out.println("======================================== Elrelin Region Inference");

        Iterator clIt = Scene.v().getApplicationClasses().iterator();
        while( clIt.hasNext() )
        {
            SootClass c = (SootClass)clIt.next();
            if( !c.isApplicationClass() ) continue;

            // skip classes from java.* packages
            if( c.getName().startsWith("java.") ) continue;

            // process methods if any is reachable
            G.v().out.println("========== "+c);

            List cMethods = new ArrayList(c.getMethods());
            cMethods.retainAll( FastEscapeAnalysis.v().reachable_methods );

            Iterator mIt = cMethods.iterator();

            G.v().out.println("REGION INFERENCE: methods="+cMethods);

            if( !mIt.hasNext() ) {G.v().out.println(c+" has no reachable methods"); continue;}

            while( mIt.hasNext() )
            {
                SootMethod theMethod = (SootMethod)mIt.next();

                G.v().out.println("===== "+theMethod);

                // Every reachable method is expected to have an active body here; unlike the
                // dumpers, nothing checks hasActiveBody first.
                Body body = theMethod.getActiveBody();
                Chain locals = body.getLocals();

                Iterator lIt = locals.iterator();
                while( lIt.hasNext() )
                {
                    Local l = (Local)lIt.next();

                    // Runs for every local, before the filters below, because ScopedInfoXMLDumper
                    // later asks CapturedSites for the sites of every local.
                    CapturedSites.addLocal(l);

                    // consider only local variables (inside) that hold
                    // allocations sites

                    // TODO: also consider
                    // var h (with side INSIDE) pointed to by a
                    // caller of this method. That is, results from
                    // stitching>>

                    // consider only allocation sites

                    // TODO: also consider
                    // sites for 'h' as defined above

                    if( !(l.getType() instanceof RefLikeType) ) continue;
                    if( !Side.get(l).equals(Side.INSIDE) ) continue;
                    if( !Def.get(l).equals(Def.NEW) &&
                        !Def.get(l).equals(Def.RETVAL) ) continue;

                    // who is captured with allocation sites <D,m,l,k> ?

                    Iterator sIt = Sites.get(l).iterator();
                    while( sIt.hasNext() )
                    {
                        Site theInsideSite =
                            (Site)sIt.next();
                        CapturedSites.update(
                            l,capturedWith(l,theInsideSite)
                        );
                    }
                }
            }
        }

        G.v().out.println("======================================== Region Inference Done");
    }

    /**
     * Returns the sites captured with alpha: every site reachable from alpha through MRefs, minus
     * those also referenced from outside that set or held by a local of l's method. Alpha itself
     * is never removed.
     */
    static HashSet capturedWith(Local l, Site alpha)
    {
        HashSet candidates = new HashSet();
        candidates.add(alpha);

        G.v().out.println("Who is captured with site "+alpha+" of "+l+" ?");

        // 1st phase: obtain all the sites that may be
        // reachable from candidates in <Delta>

        while( candidates.addAll( MRefs.sitesPointedBy(candidates) ) );
        G.v().out.println("all sites reachable from "+alpha+" : "
            +candidates);

        // 2nd phase:
        //   given a site k belonging to candidates,
        //   remove it if it is pointed to by a site k'
        //   not belonging to candidates

        boolean fixedpoint=false;
        // Removing one site makes its outgoing references come from outside the set, so the scan
        // over all references repeats until a pass removes nothing.
        while( !fixedpoint )
        {
            fixedpoint=true;

            Iterator srIt = MRefs.getAllRefs().iterator();
            while( srIt.hasNext() )
            {
                SiteRef theRef = (SiteRef)srIt.next();
                Site kp = theRef.getSrc();
                Site k = theRef.getDst();

                // only references to a candidate matter
                if( !candidates.contains(k) ) continue;

                G.v().out.println("looking at site "+k);

                // if candidate is not the origin, but is
                // pointed to from a site not in candidates

                if( !k.equals(alpha) )
                    if( candidates.contains(k) && !( candidates.contains(kp) ) )
                    {
                        fixedpoint=false;
                        // Example: candidates {alpha,a,b} with refs alpha->a, a->b, x->b; b is
                        // dropped on the first pass because x is not a candidate.
                        candidates.remove(k);
                        G.v().out.println("uncapturing: "+k+" (pointed to by "+kp+")");
                    }

                // if candidate is not the origin, but is
                // also held by a local in the method

                if( !k.equals(alpha) )
                {
                    // Any local of the same method holding k removes it, l itself included when l
                    // holds several sites.
                    Iterator lIt = Sites.getAllLocalsForSite(k).iterator();
                    while( lIt.hasNext() )
                    {
                        Local u = (Local)lIt.next();
                        if( JimpleUtil.getMethodForLocal(u).
                            equals(JimpleUtil.getMethodForLocal(l)) )
                        {
                            fixedpoint=false;
                            candidates.remove(k);
                            G.v().out.println("uncapturing "+k+" (also hold by "+u+")");
                        }
                    }
                }

            }
        }

        return candidates;
    }

}
