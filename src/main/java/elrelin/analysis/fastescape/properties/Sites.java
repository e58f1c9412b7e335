/*
 * Records, for each registered Local, the set of sites it may refer to, added one at a time with
 * addSite or merged with update. For an unregistered local, those methods and get throw
 * NullPointerException. getAllLocalsForSite answers the reverse question by scanning every entry.
 */
package elrelin.analysis.fastescape.properties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import elrelin.analysis.fastescape.graph.Site;

import soot.G;
import soot.Local;

public class Sites {
    private Sites() {
    }

    private static HashMap map = new HashMap();

    public static boolean addSite(Local v, Site s) {
        if (!map.containsKey(v)) {
            throw new NullPointerException("SITES: Unknown Local: " + v);
        }

        HashSet sites_v = (HashSet) map.get(v);
        // Only a site not already present is printed, together with the whole set, and reported as
        // a change.
        if (sites_v.add(s)) {
            G.v().out.println("SITES: " + v + " -> " + sites_v + "(new: " + s + ")");
            return true;
        }
        return false;
    }

    public static HashSet get(Local v) {
        if (!map.containsKey(v)) {
            throw new NullPointerException("SITES: Unknown Local: " + v);
        }

        return (HashSet) map.get(v);
    }

    public static boolean update(Local v, HashSet sites) {
        boolean changed = false;
        if (!map.containsKey(v)) {
            throw new NullPointerException("SITES: Unknown Local: " + v);
        }

        HashSet sites_v = (HashSet) map.get(v);

        // Merging prints nothing. The result is true if any site was new.
        Iterator sIt = sites.iterator();
        while (sIt.hasNext()) {
            Site s = (Site) sIt.next();
            boolean isnew = sites_v.add(s);
            changed |= isnew;
        }
        return changed;
    }

    public static boolean addLocal(Local v) {
        if (map.containsKey(v)) {
            return false;
        }

        map.put(v, new HashSet());

        return true;
    }

    /**
     * Makes one membership test per registered local. A site held by no local gives an empty set,
     * never null.
     */
    public static HashSet getAllLocalsForSite(Site s) {
        HashSet ret = new HashSet();

        Iterator entryIt = map.entrySet().iterator();
        while (entryIt.hasNext()) {
            Map.Entry me = (Map.Entry) entryIt.next();
            Local l = (Local) me.getKey();
            HashSet sl = (HashSet) me.getValue();
            if (sl.contains(s)) {
                ret.add(l);
            }
        }
        return ret;
    }
}
