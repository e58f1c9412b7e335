/*
 * Keeps one label per registered Local, starting at UNDEF and chosen from the string constants
 * below.
 */
package elrelin.analysis.fastescape.properties;

import java.util.HashMap;

import soot.Local;

public class Def {
    public static final String UNDEF = "UNDEF";
    public static final String NEW = "NEW     ";
    public static final String RETVAL = "RETVAL  ";
    public static final String PARAM = "PARAM   ";
    public static final String STATIC = "STATIC  ";
    public static final String COPY = "COPY    ";
    public static final String FIELD = "FIELD   ";
    public static final String PHIEXPR = "PHIEXPR ";
    public static final String CONSTANT = "CONSTANT";


    private Def() {
    }

    private static HashMap map = new HashMap();

    /**
     * Unlike the other property maps, this replaces the value outright instead of joining it. A
     * later put overwrites an earlier one, and any string is accepted.
     */
    public static void put(Local v, String value) {
        if (!map.containsKey(v)) {
            throw new NullPointerException("DEF: unknown local: " + v);
        }

        map.put(v, value);
    }

    public static String get(Local v) {
        if (!map.containsKey(v)) {
            throw new NullPointerException("DEF: unknown local: " + v);
        }

        return (String) map.get(v);
    }

    /**
     * When the local is already present, this returns false and leaves its current label alone.
     */
    public static boolean addLocal(Local v) {
        if (map.containsKey(v)) {
            return false;
        }

        map.put(v, UNDEF);
        return true;
    }

}
