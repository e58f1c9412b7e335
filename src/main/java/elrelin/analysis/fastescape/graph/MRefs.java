/*
 * Holds one global set of field references between sites. addRefs grows it, and sitesPointedBy and
 * the reachability checks query it, each by scanning the whole set. SiteRef replaces the field of
 * any edge leaving the unknown site with a fixed placeholder, and the unknown-to-unknown edge is
 * never stored.
 */
package elrelin.analysis.fastescape.graph;

import java.util.HashSet;
import java.util.Iterator;

import soot.G;
import soot.SootField;
import soot.SootMethod;

public class MRefs {
    private MRefs() {
    }

    private static HashSet allRefs = new HashSet();

    public static HashSet getAllRefs() {
        return allRefs;
    }


    private static boolean addRef(SootMethod m, Site alpha, SootField f, Site beta) {
        SiteRef ref = new SiteRef(alpha, f, beta);
        if (ref.equals(SiteRef.UNKNOWN_USELESS)) {
            return false;
        }
        if (allRefs.add(ref)) {
            return true;
        }
        return false;
    }


    /**
     * Adds an edge from every site in sites_u through f to every site in sites_v, so {A1, A2} with
     * {A3} gives up to two new edges. The result is true when at least one edge was new, which
     * shows whether the graph grew.
     */
    public static boolean addRefs(HashSet sites_u, Object f, HashSet sites_v) {
        boolean changed = false;

        if (sites_u == null) {
            throw new RuntimeException("MREFS: null pointer for sites_u");
        }

        if (sites_v == null) {
            throw new RuntimeException("MREFS: null pointer for sites_v");
        }

        Iterator suIt = sites_u.iterator();
        while (suIt.hasNext()) {
            Site site_u = (Site) suIt.next();
            Iterator svIt = sites_v.iterator();
            while (svIt.hasNext()) {
                Site site_v = (Site) svIt.next();

                SiteRef ref = new SiteRef(site_u, f, site_v);
                if (ref.equals(SiteRef.UNKNOWN_USELESS)) {
                    continue;
                }

                if (allRefs.add(ref)) {
                    changed = true;
                    G.v().out.println("MREFS: new edge" + ref);
                }
            }
        }

        return changed;
    }

    public static HashSet sitesPointedBy(HashSet sites, SootField f) {
        HashSet ret = new HashSet();

        // Edges out of the unknown site carry the placeholder field, not f, so the loop below
        // never matches them. The unknown site is therefore added here directly.
        if (sites.contains(Site.UNKNOWN)) {
            ret.add(Site.UNKNOWN);
        }

        Iterator srIt = allRefs.iterator();
        while (srIt.hasNext()) {
            SiteRef theRef = (SiteRef) srIt.next();
            if (sites.contains(theRef.getSrc()) && f.equals(theRef.getField())) {
                ret.add(theRef.getDst());
            }
        }

        return ret;
    }

    public static HashSet sitesPointedBy(HashSet sites) {
        HashSet ret = new HashSet();

        if (sites.contains(Site.UNKNOWN)) {
            ret.add(Site.UNKNOWN);
        }

        Iterator srIt = allRefs.iterator();
        while (srIt.hasNext()) {
            SiteRef theRef = (SiteRef) srIt.next();
            if (sites.contains(theRef.getSrc())) {
                ret.add(theRef.getDst());
            }
        }

        return ret;
    }


    public static boolean isReachableFromUnknown(Site s) {
        HashSet sites = new HashSet();
        sites.add(s);
        return isSomeOneReachableFromUnknown(sites);
    }

    static boolean isSomeOneReachableFromUnknown(HashSet sites) {
        if (sites.contains(Site.UNKNOWN)) {
            return true;
        }

        // grow the set backwards along the references until it reaches UNKNOWN or stops changing
        boolean changed = false;
        Iterator srIt = allRefs.iterator();
        while (srIt.hasNext()) {
            SiteRef theRef = (SiteRef) srIt.next();

            if (sites.contains(theRef.getDst())) {
                Site src = theRef.getSrc();
                changed |= sites.add(src);
            }
        }

        // Each pass adds, in place, the source of every edge that points into the set, so the
        // caller's set grows. Recursion ends when UNKNOWN is in the set (true) or a pass adds
        // nothing (false). Example: with edges UNKNOWN->A1 and A1.f->A2, starting from {A2} adds
        // A1 and then UNKNOWN, and the answer is true.
        if (changed) {
            return isSomeOneReachableFromUnknown(sites);
        } else {
            return false;
        }
    }


}
