/*
 * Site id string made of a method id followed by "@" and a bytecode offset. It can be built from
 * another method id, from a class name, method name and description, or from an XML element that
 * carries those values as attributes.
 */
package elrelin.analysis.memory.jimple;

import org.dom4j.Element;

public class JimpleSiteId extends MethodId {
    private static final long serialVersionUID = -5432736392318943629L;

    public JimpleSiteId(final MethodId methodId, final int offset) {
        super(new StringBuilder().append(methodId.id).append("@").append(offset).toString());
    }
    
    public JimpleSiteId(final String className, final String methodName, final String methodDescription, final int offset) {
        super(className, methodName, methodDescription);
        // The superclass constructor sets id from the method parts, so the offset suffix can only
        // be appended after it.
        this.id = new StringBuilder().append(this.id).append("@").append(offset).toString();
    }
    
    public static JimpleSiteId fromElement(final Element idElement) {
        final String className = idElement.attribute("class").getStringValue();
        final String methodName = idElement.attribute("method-name").getStringValue();
        final String methodDescription = idElement.attribute("method-description").getStringValue();
        // A bytecode-offset value that is not an integer makes parseInt throw
        // NumberFormatException.
        final int bytecode = Integer.parseInt(idElement.attribute("bytecode-offset").getStringValue());
        return new JimpleSiteId(className, methodName, methodDescription, bytecode);
    }
}
