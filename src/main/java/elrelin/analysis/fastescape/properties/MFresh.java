/*
 * Keeps one value per registered method. It reuses Escape's upper bound and starts at
 * Escape.BOTTOM, so values combine exactly as Escape's per-local values do.
 */
package elrelin.analysis.fastescape.properties;

import java.util.HashMap;

import soot.G;
import soot.SootMethod;

public class MFresh {
    private MFresh() {
    }

    private static HashMap map = new HashMap();


    public static boolean update(SootMethod m, String constraint) {
        boolean changed = false;

        if (!map.containsKey(m)) {
            throw new RuntimeException("MFRESH: unknown method: " + m);
        }

        String bound = Escape.sup((String) map.get(m), constraint);

        // The old value from put is compared with the bound; only a real rise prints and returns
        // true.
        if (!map.put(m, bound).equals(bound)) {
            G.v().out.println("MFRESH: " + m + " -> " + bound);
            changed = true;
        }

        return changed;
    }

    public static String get(SootMethod m) {
        if (!map.containsKey(m)) {
            throw new RuntimeException("MFRESH: unknown method: " + m);
        }

        return (String) map.get(m);

    }

    public static boolean addMethod(SootMethod m) {
        if (map.containsKey(m)) {
            return false;
        }

        map.put(m, Escape.BOTTOM);
        return true;
    }
}
