package elrelin.analysis.fastescape.graph;

/**
 * It is a reference from a site (src) through one of
 * his fields (field) to another site (dst).
 */
public class SiteRef {

    /**
     * DO NOT USE RETURNED OBJECT TO ALTER IT!
     *
     * @return The source site of the reference
     */
    public Site getSrc() {
        return src;
    }

    private Site src;

    /**
     * DO NOT USE RETURNED OBJECT TO ALTER IT!
     *
     * @return the field through which the edge is connected
     */
    public Object getField() {
        return field;
    }

    private Object field;

    /**
     * DO NOT USE RETURNED OBJECT TO ALTER IT!
     *
     * @return the destination site of the reference
     */

    public Site getDst() {
        return dst;
    }

    private Site dst;

    /**
     * Field given to every reference leaving UNKNOWN, whatever field was passed in.
     */
    public static final String unknownField = "<unknownField>";

    /**
     * This value is used to avoid proliferation of references to the
     * unknown site.
     */
    static final SiteRef UNKNOWN_USELESS = new SiteRef(Site.UNKNOWN, unknownField, Site.UNKNOWN);

    /**
     * For any other source, field must not be null, because equals and hashCode call it directly.
     */
    public SiteRef(Site src, Object field, Site dst) {
        this.src = src;

        // Normalising the field makes all references from UNKNOWN to one destination equal, and
        // makes UNKNOWN to UNKNOWN always equal UNKNOWN_USELESS.
        if (src.equals(Site.UNKNOWN)) {
            this.field = unknownField;
        } else {
            this.field = field;
        }

        this.dst = dst;
    }


    public String toString() {
        return "{[" + src + "]." + field + "->[" + dst + "]}";
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof SiteRef)) {
            return false;
        }

        SiteRef other = (SiteRef) obj;
        return src.equals(other.src) && field.equals(other.field) && dst.equals(other.dst);
    }

    public int hashCode() {
        // Sum of the three hashes, consistent with equals.
        return src.hashCode() + field.hashCode() + dst.hashCode();
    }

}
