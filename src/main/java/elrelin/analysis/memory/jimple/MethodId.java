/*
 * A serializable method key whose equality and hash come only from its id string, so two ids built
 * in different ways match whenever their text matches.
 */
package elrelin.analysis.memory.jimple;

import java.io.Serializable;

/**
 * Identifies a method by its class, name and descriptor, for example "Lp/A;.m(I)V".
 */
public class MethodId implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String id;

    public MethodId(final String id) {
        this.id = id;
    }

    /**
     * No dot goes before the descriptor: ("Lp/A;", "m", "(I)V") gives "Lp/A;.m(I)V".
     */
    public MethodId(final String className, final String methodName, final String methodDescription) {
        this(new StringBuilder().append(className).append(".").append(methodName).append(methodDescription).toString());
    }

    @Override
    public boolean equals(Object obj) {
        // Because the check uses instanceof, a DeclarativeSiteId equals any MethodId with the same
        // text.
        return obj instanceof MethodId && id.equals(((MethodId) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
