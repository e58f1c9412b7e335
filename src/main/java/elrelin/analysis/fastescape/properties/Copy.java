/*
 * Records, for each registered Local, the set of locals added to it with addCopy. A local must go
 * through addLocal before addCopy or get, which throw otherwise.
 */
package elrelin.analysis.fastescape.properties;

import java.util.HashMap;
import java.util.HashSet;

import soot.G;
import soot.Local;

public class Copy {
    private Copy() {
    }

    private static HashMap map = new HashMap();

    public static boolean addCopy(Local v, Local u) {
        if (!map.containsKey(v)) {
            throw new RuntimeException("COPY: Unknown Local: " + v);
        }

        HashSet copy_v = (HashSet) map.get(v);
        // Only a new entry is printed and returns true; repeating the same pair returns false.
        if (copy_v.add(u)) {
            G.v().out.println("COPY: " + v + " -> " + copy_v);
            return true;
        }
        return false;
    }

    public static HashSet get(Local v) {
        if (!map.containsKey(v)) {
            throw new RuntimeException("COPY: Unknown Local: " + v);
        }

        return (HashSet) map.get(v);
    }

    public static boolean addLocal(Local v) {
        if (map.containsKey(v)) {
            return false;
        }

        map.put(v, new HashSet());
        return true;
    }
}
