package pi;

/**
 * Target of PIMainTest: System.arraycopy from a source typed Object.
 */
public class ObjectCopy {

    public static void main(String[] args) {
        copy(new Object[1], new Object[1]);
    }

    static void copy(Object src, Object dst) {
        System.arraycopy(src, 0, dst, 0, 1);
    }
}
