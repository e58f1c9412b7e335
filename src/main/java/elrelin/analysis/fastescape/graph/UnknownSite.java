/*
 * Singleton site for any location the analysis cannot name. Any two UnknownSite objects compare
 * equal, and the hash comes from the fixed "UNKNOWN" string.
 */
package elrelin.analysis.fastescape.graph;

public class UnknownSite extends Site {
    private UnknownSite() {
    }

    private static UnknownSite instance = new UnknownSite();

    private static String unk = "UNKNOWN";

    public static UnknownSite v() {
        return instance;
    }

    public String toString() {
        return unk;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof UnknownSite)) {
            return false;
        }

        UnknownSite other = (UnknownSite) obj;

        return unk.equals(unk);
    }

    public int hashCode() {
        return unk.hashCode();
    }


}
