/*
 * Maps each Local to a growing set of sites, held in one static map. addLocal must come first; for
 * an unregistered local, get and update throw NullPointerException. update only adds sites and
 * reports whether any was new, while get returns the stored set itself.
 */
package elrelin.analysis.fastescape.properties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import elrelin.analysis.fastescape.graph.Site;

import soot.G;
import soot.Local;

public class CapturedSites {
    private CapturedSites() {
    }

    private static HashMap map = new HashMap();

    public static HashSet get(Local v) {
        if (!map.containsKey(v)) {
            throw new NullPointerException("CAPTUREDSITES: Unknown Local: " + v);
        }

        return (HashSet) map.get(v);
    }

    public static boolean update(Local v, HashSet capturedsites) {
        boolean changed = false;
        if (!map.containsKey(v)) {
            throw new NullPointerException("CAPTUREDSITES: Unknown Local: " + v);
        }

        HashSet capturedsites_v = (HashSet) map.get(v);

        Iterator sIt = capturedsites.iterator();
        while (sIt.hasNext()) {
            Site s = (Site) sIt.next();
            boolean isnew = capturedsites_v.add(s);
            changed |= isnew;
        }
        return changed;
    }

    /**
     * Calling this again for the same local returns false and keeps the existing set.
     */
    public static boolean addLocal(Local v) {
        if (map.containsKey(v)) {
            return false;
        }

        G.v().out.println("CAPTUREDSITES: new local " + v);

        map.put(v, new HashSet());

        return true;
    }
}
