package elrelin.analysis.fastescape.graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The root of a class hierachy used to represent memory locations.
 * A subclass of this one defines a specific category of sites.
 */
public abstract class Site {

    /**
     * The only object that represents the unknown site.
     */
    public static final UnknownSite UNKNOWN = UnknownSite.v();

    /**
     * Shared one-element set holding UNKNOWN; adding to it changes it for every user.
     */
    public static final HashSet SingletonUNKNOWN = new HashSet();

    static {
        SingletonUNKNOWN.add(UNKNOWN);
    }

    // a list with all sites
    static ArrayList allSites = new ArrayList();

    static {
        // Index 0 is reserved for UNKNOWN, so allocation sites print as A1, A2 and so on.
        allSites.add(UNKNOWN);  // the very first element is the unknown site
    }


    public String toString() {
        // A site not in allSites prints as A-1.
        return "A" + allSites.indexOf(this);
    }

    public static Iterator getAllSites() {
        return allSites.iterator();
    }

}
