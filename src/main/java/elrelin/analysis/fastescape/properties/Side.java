/*
 * Stores one of BOTTOM, INSIDE or OUTSIDE per Local, starting at BOTTOM and changed only through
 * update.
 */
package elrelin.analysis.fastescape.properties;

import java.util.HashMap;

import soot.G;
import soot.Local;

public class Side {
    private Side() {
    }

    private static HashMap map = new HashMap();


    public static final String BOTTOM = "BOTTOM";
    public static final String OUTSIDE = "OUTSIDE";
    public static final String INSIDE = "INSIDE";

    /**
     * Upper bound with BOTTOM as identity. Any two different non-BOTTOM values give OUTSIDE, so
     * sup(INSIDE, OUTSIDE) and sup(OUTSIDE, INSIDE) are both OUTSIDE, and joining can never move a
     * local away from OUTSIDE.
     */
    private static String sup(String first, String second) {
        if (first == null || second == null) {
            throw new NullPointerException("Upper Bound not defined on null");
        }

        String r;
        if (first.equals(second)) {
            r = first;
        } else if (first.equals(BOTTOM)) {
            r = second;
        } else if (second.equals(BOTTOM)) {
            r = first;
        } else {
            r = OUTSIDE;
        }

        return r;
    }

    public static boolean addLocal(Local v) {
        if (map.containsKey(v)) {
            return false;
        }

        map.put(v, Side.BOTTOM);
        return true;
    }

    public static boolean update(Local v, String constraint) {
        boolean changed = false;

        if (!map.containsKey(v)) {
            throw new RuntimeException("SIDE: Unknown Local: " + v);
        }

        String bound = sup((String) map.get(v), constraint);

        // The previous value from put is compared with the joined bound. Only a real change is
        // printed and returned as true, for example BOTTOM to INSIDE.
        if (!map.put(v, bound).equals(bound)) {
            G.v().out.println("SIDE: " + v + " -> " + bound);
            changed = true;
        }

        return changed;
    }

    public static String get(Local v) {
        if (!map.containsKey(v)) {
            throw new RuntimeException("SIDE: Unknown Local: " + v);
        }

        return (String) map.get(v);

    }
}
