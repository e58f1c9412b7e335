/*
 * Associates each registered Local with a set of Locals, grown one at a time by addUse or in bulk
 * by update. addLocal must run first; the other methods throw otherwise.
 */
package elrelin.analysis.fastescape.properties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import soot.G;
import soot.Local;

public class FieldUse {
    private FieldUse() {
    }

    private static HashMap map = new HashMap();

    public static boolean addUse(Local v, Local u) {
        if (!map.containsKey(v)) {
            throw new RuntimeException("FIELDUSE: Unknown Local: " + v);
        }

        HashSet copy_v = (HashSet) map.get(v);
        // Only a newly added local is printed and reported as a change.
        if (copy_v.add(u)) {
            G.v().out.println("FIELDUSE: " + v + " -> " + copy_v);
            return true;
        }
        return false;
    }

    public static HashSet get(Local v) {
        if (!map.containsKey(v)) {
            throw new RuntimeException("FIELDUSE: Unknown Local: " + v);
        }

        return (HashSet) map.get(v);
    }

    public static boolean update(Local v, HashSet uses) {
        boolean changed = false;
        if (!map.containsKey(v)) {
            throw new RuntimeException("FIELDUSE: Unknown Local: " + v);
        }

        HashSet fielduse_v = (HashSet) map.get(v);


        // Merges the given locals without logging and returns true if any was new. Every element
        // of uses must be a Local, or the cast fails.
        Iterator uIt = uses.iterator();
        while (uIt.hasNext()) {
            Local u = (Local) uIt.next();
            changed |= fielduse_v.add(u);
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

}
