package elrelin.analysis.memory.jimple;

import org.dom4j.Element;

/**
 * A site named by the method's signature without angle brackets and the site's offset, for
 * example "A: void m()@12".
 */
public class DeclarativeSiteId extends MethodId {
    private static final long serialVersionUID = 1L;

    public DeclarativeSiteId(final String signature, final int offset) {
        super(new StringBuilder().append(signature).append("@").append(offset).toString());
    }

    public static DeclarativeSiteId fromElement(final Element idElement) {
        return new DeclarativeSiteId(idElement.attributeValue("signature"),
                Integer.parseInt(idElement.attributeValue("offset")));
    }
}
