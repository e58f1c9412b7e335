/*
 * Holds one two-value flag per Local, starting at B and raised to T through update, with each
 * change printed.
 */
package elrelin.analysis.fastescape.properties;

import java.util.HashMap;

import soot.G;
import soot.Local;

public class IsDereferenced {
    private IsDereferenced() {
    }

    private static HashMap map = new HashMap();

    public static final String TOP = "T";
    public static final String BOTTOM = "B";

    /**
     * With only B and T in play, two different inputs always include B, so the result is the other
     * input: sup(B, T) and sup(T, B) are both T. The last branch returns T for any other pair of
     * different values.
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
            r = TOP;
        }

        return r;
    }

    public static boolean update(Local v, String constraint) {
        boolean changed = false;

        if (!map.containsKey(v)) {
            throw new RuntimeException("ISD: Unknown Local: " + v);
        }

        String bound = sup((String) map.get(v), constraint);

        // The value put returns is compared with the new bound, so raising B to T reports true and
        // a second T reports false.
        if (!map.put(v, bound).equals(bound)) {
            G.v().out.println("ISD: " + v + " -> " + bound);
            changed = true;
        }

        return changed;
    }

    public static String get(Local v) {
        if (!map.containsKey(v)) {
            throw new RuntimeException("ISD: Unknown Local: " + v);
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
