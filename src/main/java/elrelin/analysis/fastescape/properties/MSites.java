/*
 * Maps each registered method to a growing set of sites, filled by addSite for one site or by
 * update for a whole set. addMethod must come first; the other methods throw for an unregistered
 * method.
 */
package elrelin.analysis.fastescape.properties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import elrelin.analysis.fastescape.graph.Site;

import soot.G;
import soot.SootMethod;

public class MSites {
    private MSites() {
    }

    private static HashMap map = new HashMap();


    public static boolean addSite(SootMethod m, Site s) {
        if (!map.containsKey(m)) {
            throw new RuntimeException("MSITES: Unknown method: " + m);
        }

        HashSet msites_m = (HashSet) map.get(m);
        if (msites_m.add(s)) {
            G.v().out.println("MSITES: " + m + " -> " + msites_m + "(new: " + s + ")");
            return true;
        }
        return false;
    }

    public static HashSet get(SootMethod m) {
        // A registered method always holds a non-null set, so a null result here means the method
        // was never added.
        HashSet r = (HashSet) map.get(m);
        if (r == null) {
            throw new NullPointerException("MSITES: Unknown method: " + m);
        }

        return r;
    }

    public static boolean update(SootMethod m, HashSet sites) {
        boolean changed = false;
        if (!map.containsKey(m)) {
            throw new NullPointerException("MSITES: Unknown method: " + m);
        }

        HashSet msites_m = (HashSet) map.get(m);

        // Unlike addSite, this merge prints nothing. It returns true when any site was new.
        Iterator sIt = sites.iterator();
        while (sIt.hasNext()) {
            Site s = (Site) sIt.next();
            boolean isnew = msites_m.add(s);
            changed |= isnew;
        }
        return changed;
    }

    public static boolean addMethod(SootMethod m) {
        if (map.containsKey(m)) {
            return false;
        }

        map.put(m, new HashSet());

        return true;
    }
}
