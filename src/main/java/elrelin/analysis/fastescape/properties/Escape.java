/*
 * Tracks, per Local, a value in a lattice with BOTTOM below RETURNED, STATIC and FIELD, and TOP
 * above them all. Values start at BOTTOM and only move upward through update.
 */
package elrelin.analysis.fastescape.properties;

import java.util.HashMap;

import soot.G;
import soot.Local;

public class Escape {
    public static final String TOP = "TOP     ";
    public static final String BOTTOM = "BOTTOM  ";
    public static final String RETURNED = "RETURNED";
    public static final String STATIC = "STATIC  ";
    public static final String FIELD = "FIELD   ";

    private Escape() {
    }

    /**
     * Least upper bound. Equal inputs give themselves, BOTTOM yields the other input, and any two
     * different non-BOTTOM values give TOP. For example, sup(RETURNED, STATIC) is TOP and
     * sup(BOTTOM, FIELD) is FIELD.
     */
    static String sup(String first, String second) {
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
            r = TOP;
        }

        return r;
    }


    private static HashMap map = new HashMap();

    public static boolean update(Local v, String constraint) {
        boolean changed = false;

        if (!map.containsKey(v)) {
            throw new RuntimeException("ESCAPE: unknown local: " + v);
        }

        String bound = sup((String) map.get(v), constraint);

        // put returns the previous value, and the change flag is set only when that value differs
        // from the new bound.
        if (!map.put(v, bound).equals(bound)) {
            G.v().out.println("ESCAPE: " + v + " -> " + bound);
            changed = true;
        }

        return changed;
    }

    public static String get(Local v) {
        if (!map.containsKey(v)) {
            throw new RuntimeException("ESCAPE: unknown local: " + v);
        }

        return (String) map.get(v);

    }

    public static boolean addLocal(Local v) {
        if (map.containsKey(v)) {
            return false;
        }

        map.put(v, BOTTOM);
        return true;
    }
}
